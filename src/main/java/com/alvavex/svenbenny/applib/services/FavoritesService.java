/*
 * Stores bookmarks in the favorites database and tells bound clients to reload whenever the rows
 * change. A client binds and sends what 1 with a replyTo Messenger, and from then on gets what 4
 * after each change. While the service exists, the reader calls the same methods directly through
 * SlideShowFragment.bookmarkManager. A row with a null vertical_id stands for the whole issue; any
 * other row stands for one vertical.
 */
package com.alvavex.svenbenny.applib.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.mibkit.ui.SlideShowFragment;

import java.util.ArrayList;

/**
 * Keeps the bookmarks (favorites) and is the reader's bookmark manager while it runs. Clients talk
 * to it through a Messenger: what 1 registers msg.replyTo, 2 unregisters it, 4 deletes the
 * bookmark named by "issueID" and "verticalID" (or every bookmark of the issue "favoriteName");
 * each change sends what 4 to the registered clients so they reload.
 */
public class FavoritesService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not created.
     */
    private static FavoritesService instance;
    public SQLiteOpenHelper dbHelper;
    /**
     * A client registered twice is kept twice, and one what 2 removes only one of the entries.
     */
    final ArrayList<Messenger> clients = new ArrayList<Messenger>();
    final Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    clients.add(msg.replyTo);
                    // Availability is refreshed before the first notification, so the new client
                    // loads the current download states.
                    updateAvailability();
                    notifyClients();
                    break;
                case 2:
                    clients.remove(msg.replyTo);
                    break;
                case 4:
                    String issueId = msg.getData().getString("favoriteName");
                    // favoriteName takes precedence over issueID and deletes every row of that
                    // issue, both the whole-issue row and all vertical bookmarks.
                    if (issueId != null) {
                        dbHelper.getWritableDatabase().delete("bookmarks", "issue_id = ?",
                                new String[]{issueId});
                        notifyClients();
                    } else {
                        removeBookmark(msg.getData().getString("issueID"),
                                msg.getData().getString("verticalID"));
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    });

    public static FavoritesService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new FavoritesDbHelper(this);
        instance = this;
        // From here on the reader adds and checks bookmarks by direct calls on this instance.
        SlideShowFragment.bookmarkManager = this;
    }

    @Override
    public void onDestroy() {
        // The reader's hook and the static instance are dropped before the database closes, so
        // neither hands out a closed helper.
        SlideShowFragment.bookmarkManager = null;
        instance = null;
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Bookmarks a vertical (verticalId null: the whole issue) under verticalName, once.
     */
    public void addBookmark(String issueId, String verticalId, String issueName, String verticalName,
                            int verticalNum, boolean issueAvailable) {
        // Deleting the same issue and vertical first keeps at most one row per pair; adding it
        // again replaces the names and the availability.
        delete(issueId, verticalId);
        ContentValues values = new ContentValues();
        values.put("issue_id", issueId);
        values.put("vertical_id", verticalId);
        values.put("vertical_num", verticalNum);
        values.put("issue_name", issueName);
        values.put("bookmark_name", verticalName);
        values.put("issue_available", issueAvailable ? 1 : 0);
        dbHelper.getWritableDatabase().insert("bookmarks", null, values);
        notifyClients();
    }

    public void removeBookmark(String issueId, String verticalId) {
        delete(issueId, verticalId);
        notifyClients();
    }

    /** Whether the whole issue is bookmarked, as its star does. */
    public boolean isFavorite(String issueId) {
        // Only the row with a null vertical_id counts, so bookmarking one vertical does not star
        // the issue.
        return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "bookmarks",
                "issue_id = ? and vertical_id is null", new String[]{issueId}) > 0;
    }

    /** Whether the vertical is bookmarked, as its bookmark icon shows. */
    public boolean isBookmarked(String issueId, String verticalId) {
        return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "bookmarks",
                "issue_id = ? and vertical_id = ?", new String[]{issueId, verticalId}) > 0;
    }

    private void delete(String issueId, String verticalId) {
        // SQL equality never matches null, so a null verticalId has to be matched with "is null".
        if (verticalId == null) {
            dbHelper.getWritableDatabase().delete("bookmarks",
                    "issue_id = ? and vertical_id is null", new String[]{issueId});
        } else {
            dbHelper.getWritableDatabase().delete("bookmarks",
                    "issue_id = ? and vertical_id = ?", new String[]{issueId, verticalId});
        }
    }

    /**
     * Marks each bookmark's issue available when it is downloaded, unavailable otherwise.
     */
    final void updateAvailability() {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "select distinct issue_id from bookmarks", null);
        try {
            while (cursor.moveToNext()) {
                String issueId = cursor.getString(0);
                ContentValues values = new ContentValues();
                // Every row of an issue gets the same flag; e.g. three bookmarks of a downloaded
                // issue all become 1.
                values.put("issue_available", MIBDownloadService.isDownloaded(issueId) ? 1 : 0);
                dbHelper.getWritableDatabase().update("bookmarks", values, "issue_id = ?",
                        new String[]{issueId});
            }
        } finally {
            cursor.close();
        }
    }

    final void notifyClients() {
        // Walks backwards so that removing a dead client at i does not shift a client not yet
        // notified into i.
        for (int i = clients.size() - 1; i >= 0; i--) {
            try {
                // what 4 tells the client to reload; it is not the delete request.
                clients.get(i).send(Message.obtain(null, 4));
            } catch (RemoteException e) {
                // The client is gone
                clients.remove(i);
            }
        }
    }
}
