package com.dormetro.kpstamil;

import android.content.Context;

/*
 * The Database Helper Class
 * 
 * This class opens the ponniyinselvan.db
 * SQLite database through its base helper
 * 
 */

public final class DatabaseHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    /**
     * ChapterStore and SettingsStore each build one of these over the same file.
     */
    public DatabaseHelper(final Context context) {
        super(context, "ponniyinselvan.db", null, 1);
        setForcedUpgrade();
    }

}
