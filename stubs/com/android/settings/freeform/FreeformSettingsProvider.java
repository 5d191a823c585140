/*
 * Stand-in for the settings app's freeform provider (another program, not to be had here):
 * content://com.android.settings.freeform.provider with the tables FlashBack_Support_Apps
 * (packageName, switch) and FlashBack_Current_App (packageName), kept in an in-memory database.
 * The start and the tests register it.
 */
package com.android.settings.freeform;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class FreeformSettingsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.settings.freeform.provider";
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE FlashBack_Support_Apps (packageName TEXT PRIMARY KEY, switch INTEGER)");
        database.execSQL("CREATE TABLE FlashBack_Current_App (packageName TEXT)");
        database.execSQL("INSERT INTO FlashBack_Current_App (packageName) VALUES (NULL)");
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!"FlashBack_Support_Apps".equals(table) && !"FlashBack_Current_App".equals(table)) {
            throw new IllegalArgumentException("Unknown table " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        database.insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
