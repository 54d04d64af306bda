package com.dormetro.kpstamil;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/*
 * The Database Helper Class
 * 
 * This class opens the ponniyinselvan.db
 * SQLite database through its base helper
 * 
 */

public final class DatabaseHelper extends SQLiteAssetHelper {

    /**
     * ChapterStore and SettingsStore each build one of these over the same file.
     */
    public DatabaseHelper(final Context context) {
        super(context, "ponniyinselvan.db", null, 1);
        setForcedUpgrade();
    }

}
