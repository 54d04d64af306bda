package com.dormetro.kpstamil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/*
 * The Settings Manager Class
 *
 * This class gives access to the Ponniyin Selvan 
 * settings stored in the database
 *
 */
public final class SettingsStore {

    /**
     * The private Variable declarations
     **/
    DatabaseHelper helper;
    /**
     * database stays null until open() is called.
     */
    private SQLiteDatabase database;
    private Context context;

    /**
     * Constructor for Setting Store
     **/
    public SettingsStore(final Context ctxt) {
        this.context = ctxt;
    }

    /**
     * Create the contentvalues map for setting fields
     **/
    private static ContentValues buildValues(String fsize, String rmode,
                                             String lread) {
        ContentValues values = new ContentValues();
        values.put("fsize", fsize);
        values.put("rmode", rmode);
        values.put("lread", lread);
        return values;
    }

    /**
     * Return a Cursor positioned on the Setting with the given id
     **/
    public Cursor getSettings(final long userId) {
        // This returns a cursor already on its first row. The id must exist, since with no match
        // reading a column fails, and both activities only ask for id 1.
        final Cursor cursor = this.database.query(true,
                "settings", new String[]{
                        "fsize", "rmode",
                        "lread"},
                "settingid=" + userId, null, null, null, null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Open the setting database
     **/
    public SettingsStore open() {
        // open() must be called before any query or update.
        this.helper = new DatabaseHelper(this.context);
        this.database = this.helper.getWritableDatabase();
        return this;
    }

    /**
     * Update a Setting in the SQLite Database
     **/
    public boolean updateSettings(final long rowId, String fsize, String rmode,
                                  String lread) {
        // All three columns are written, so callers pass the current values of those they are not
        // changing. The method returns false when no row has that id.
        ContentValues values = buildValues(fsize, rmode, lread);
        return this.database.update("settings", values,
                "settingid=" + rowId, null) > 0;
    }
}
