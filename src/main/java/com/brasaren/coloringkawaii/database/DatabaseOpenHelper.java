/*
 * Opens PaintData.db at version 1 through SQLiteAssetHelper, which provides the database from the
 * app's packaged assets.
 */
package com.brasaren.coloringkawaii.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "PaintData.db";
    private static final int DATABASE_VERSION = 1;

    DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
