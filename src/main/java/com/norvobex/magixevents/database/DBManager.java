/*
 * Stores incoming notifications in a local SQLite table and reads them all back. The constructor
 * opens a writable database, and both addNotification and getAllNotifications close it when they
 * finish. A DBManager therefore serves a single call, and a new instance is needed for each
 * further read or write.
 */
package com.norvobex.magixevents.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.NotificationBean;

import java.util.ArrayList;

public class DBManager {
    private Context context;
    private NotificationDbHelper dbHelper;
    private SQLiteDatabase db;


    /**
     * Opens the database straight away, so building a DBManager creates or upgrades the table
     * through the helper.
     */
    public DBManager(Context context) {
        dbHelper = new NotificationDbHelper(context);
        this.context = context;
        db = dbHelper.getWritableDatabase();
    }

    public void addNotification(NotificationBean notificationBean) {
        ContentValues cv = new ContentValues();
        cv.put(NotificationContract.NotificationEntry.COLUMN_NAME_TITLE, notificationBean.getTitle());
        cv.put(NotificationContract.NotificationEntry.COLUMN_NAME_BODY, notificationBean.getBody());
        cv.put(NotificationContract.NotificationEntry.COLUMN_NAME_IMAGE_URL, notificationBean.getImageUrl());
        cv.put(NotificationContract.NotificationEntry.COLUMN_NAME_NOW, notificationBean.getNow());
        // insert returns the new row id, or -1 when the insert fails; that value is what gets
        // logged.
        long newRowId = db.insert(NotificationContract.NotificationEntry.TABLE_NAME, null, cv);
        App.messageLog("Magix Event", "number of row affected: " + newRowId);
        // Closing here ends this instance's use of the database.
        db.close();
    }


    public ArrayList<NotificationBean> getAllNotifications() {
        ArrayList<NotificationBean> myList = new ArrayList<>();
        // Selects every column of every row without ordering, so the list follows whatever order
        // SQLite returns.
        Cursor dbCursor = db.query(NotificationContract.NotificationEntry.TABLE_NAME, null, null, null, null, null, null);

        // moveToFirst is false for an empty table, so the method returns an empty list.
        if (dbCursor.moveToFirst()) {
            do {
                NotificationBean bean = new NotificationBean();
                // Columns are looked up by name, which only works while the names in
                // NotificationContract match the table.
                bean.setTitle(dbCursor.getString(dbCursor.getColumnIndex(NotificationContract.NotificationEntry.COLUMN_NAME_TITLE)));
                bean.setBody(dbCursor.getString(dbCursor.getColumnIndex(NotificationContract.NotificationEntry.COLUMN_NAME_BODY)));
                bean.setImageUrl(dbCursor.getString(dbCursor.getColumnIndex(NotificationContract.NotificationEntry.COLUMN_NAME_IMAGE_URL)));
                bean.setNow(dbCursor.getString(dbCursor.getColumnIndex(NotificationContract.NotificationEntry.COLUMN_NAME_NOW)));
                myList.add(bean);
            } while (dbCursor.moveToNext());

        }
        if (dbCursor != null && !dbCursor.isClosed()) {
            dbCursor.close();
        }

        try {
            // A close failure is printed and the rows already read are still returned.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myList;
    }

}
