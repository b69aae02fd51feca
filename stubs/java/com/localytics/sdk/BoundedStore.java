// Stand-in for the Localytics SDK's size-bounded store: an SQLite database with a maximum size.
package com.localytics.sdk;

import android.database.sqlite.SQLiteDatabase;

abstract class BoundedStore {
    SQLiteDatabase database;

    abstract long maxSize();

    abstract boolean isFull();
}
