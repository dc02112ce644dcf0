/*
 * Opens Notification.db and, on first open, creates one table whose names come from
 * NotificationContract.NotificationEntry: an integer primary key plus text columns for title,
 * body, image address and the time text. SQLiteOpenHelper calls onCreate when the file has no
 * stored version yet, and calls onUpgrade when DATABASE_VERSION is higher than the stored one.
 */
package com.norvobex.magixevents.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvobex.magixevents.database.NotificationContract.NotificationEntry;

/**
 * Creates the notification table that DBManager writes and reads.
 */
public class NotificationDbHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Notification.db";

    /**
     * INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so a row inserted without an id
     * gets the next number.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + NotificationEntry.TABLE_NAME + " ("
            + NotificationEntry.COLUMN_NAME_ENTRY_ID + " INTEGER PRIMARY KEY,"
            + NotificationEntry.COLUMN_NAME_TITLE + " TEXT,"
            + NotificationEntry.COLUMN_NAME_BODY + " TEXT,"
            + NotificationEntry.COLUMN_NAME_IMAGE_URL + " TEXT,"
            + NotificationEntry.COLUMN_NAME_NOW + " TEXT)";

    public NotificationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so every stored notification is lost
        // when DATABASE_VERSION is raised.
        db.execSQL("DROP TABLE IF EXISTS " + NotificationEntry.TABLE_NAME);
        onCreate(db);
    }
}
