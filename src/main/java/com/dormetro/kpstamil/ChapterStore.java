package com.dormetro.kpstamil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/*
 * The Chapter Manager Class
 * 
 * This class gives access to the Ponniyin Selvan 
 * chapters stored in the database
 * 
 */

public final class ChapterStore {

    // Database fields
    SQLiteDatabase database;
    /**
     * The helper is package-visible so the activities can close it in onDestroy.
     */
    DatabaseHelper helper;
    private Context context;

    public ChapterStore(final Context ctxt) {
        this.context = ctxt;
    }

    /** Return a Cursor positioned on the Section with the given id **/

    public Cursor getChapter(final long viewId) {
        // This returns a cursor already on its first row. The id must exist, because with no match
        // the cursor is empty and reading a column fails.
        final String[] columns = { "chapterno",
                "chaptername",
                "sectionno",
                "sectionname",
                "sectiondesc",
                "bookmark" };
        final String where = "chapterid=" + viewId;
        final Cursor cursor = this.database.query(true,
                "chapters", columns, where, null,
                null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    /**
     * Return a Cursor over the list of all Sections for a chapter in Database
     **/

    public Cursor getChaptersByNumber(final String chapterNo) {
        // chapterid is aliased to _id, the column name CursorAdapter requires. chapterNo goes into
        // the where clause unquoted, so it must be a plain number. Rows come back in ascending id
        // order.
        return this.database.query(
                "chapters",
                new String[] {
                        "chapterid as _id",
                        "chapterno",
                        "chaptername",
                        "sectionno",
                        "sectionname",
                        "sectiondesc",
                        "bookmark" },
                "chapterno=" + chapterNo, null, null,
                null, "chapterid COLLATE NOCASE ASC");
    }

    /** Open the chapter database **/

    public ChapterStore open() {
        this.helper = new DatabaseHelper(this.context);
        this.database = this.helper.getWritableDatabase();
        return this;
    }

    /** Update a Section in Database **/

    public boolean updateChapter(final long rowId, final String chapterNo,
            final String chapterName, final String sectionNo,
            final String sectionName, final String sectionDesc,
            final String bookmark) {
        // Every column is written, so callers must pass the current values of those they keep. The
        // method returns false when no row has that id.
        final ContentValues values = new ContentValues();
        values.put("chapterno", chapterNo);
        values.put("chaptername", chapterName);
        values.put("sectionno", sectionNo);
        values.put("sectionname", sectionName);
        values.put("sectiondesc", sectionDesc);
        values.put("bookmark", bookmark);
        return this.database.update("chapters", values,
                "chapterid=" + rowId, null) > 0;
    }

    /** Return a Cursor over the list of all bookmarked Sections in the database **/

    public Cursor getBookmarks() {
        // Only rows whose bookmark equals 1 are returned, so rows cleared with "" do not match.
        return this.database.query(
                "chapters",
                new String[] {
                        "chapterid as _id",
                        "chapterno",
                        "chaptername",
                        "sectionno",
                        "sectionname",
                        "sectiondesc",
                        "bookmark" },
                "bookmark=1", null, null, null,
                "chapterid COLLATE NOCASE ASC");
    }

}
