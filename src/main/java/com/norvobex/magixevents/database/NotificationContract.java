/*
 * Holds the table and column names that DBManager uses to write and read stored notifications, so
 * both sides agree on one schema.
 */
package com.norvobex.magixevents.database;

public final class NotificationContract {

    public NotificationContract() {
    }

    /**
     * Only holds constants; being abstract, it is never instantiated.
     */
    public static abstract class NotificationEntry {
        public static final String TABLE_NAME = "notification";
        public static final String COLUMN_NAME_ENTRY_ID = "entryid";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_BODY = "body";
        public static final String COLUMN_NAME_IMAGE_URL = "imageurl";
        public static final String COLUMN_NAME_NOW = "now";

    }
}
