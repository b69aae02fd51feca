package com.alvavex.svenbenny.applib.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favorites database: one row per bookmark in the bookmarks table. issue_id is the issue
 * folder, issue_available 1 when that issue is on the device.
 */
final class FavoritesDbHelper extends SQLiteOpenHelper {

    FavoritesDbHelper(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table bookmarks (_id integer primary key autoincrement, issue_id text,"
                + " vertical_id text, vertical_num integer, issue_name text, bookmark_name text,"
                + " issue_available integer)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
