/*
 * Opens a writable SQLite database whose file name combines the app's store key with a schema key,
 * and reports the store as full once the file reaches the configured maximum size.
 */
package com.localytics.sdk;

import java.io.File;

final class SqliteStore extends BoundedStore
{
  SqliteStore(final String schemaKey)
  {
    database = new SqliteHelper(String.format("com.localytics.android.%s.%s.sqlite", Platform.storeKey(AppInfo.appKey), schemaKey), 1).getWritableDatabase();
  }

  @Override
  final long maxSize()
  {
    return SdkSettings.maxDatabaseSize;
  }

  @Override
  final boolean isFull()
  {
    // Checks only the size of the main database file on disk; if the file does not exist,
    // `length()` returns 0.
    return new File(database.getPath()).length() >= SdkSettings.maxDatabaseSize;
  }
}
