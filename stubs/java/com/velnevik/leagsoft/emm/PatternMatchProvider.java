package com.velnevik.leagsoft.emm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the pattern provider of the EMM main app (com.velnevik.leagsoft.emm), authority
 * com.velnevik.ui.patternlock.match, that com.velnevik.ui.pattern.LockDBHelper calls. It keeps the
 * table password(pattern_id UNIQUE, pattern_password, is_open) in SQLite. Tests and the start
 * register it as an installed app's provider (see the test helper com.velnevik.leagsoft.emm.EmmApp).
 */
public class PatternMatchProvider extends ContentProvider {
    public static final String AUTHORITY = "com.velnevik.ui.patternlock.match";
    private static final String TABLE = "password";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "emm_pattern.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (pattern_id TEXT UNIQUE, pattern_password TEXT, is_open INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** A pattern_id already present is a conflict: nothing is written and null comes back. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return row == -1 ? null : ContentUris.withAppendedId(uri, row);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + TABLE;
    }
}
