/*
 * Shows and removes one ongoing system notification per issue download, fed by the download
 * service's event callbacks. Every call derives the notification id from the issue URL's hashCode,
 * so start, each progress update and the final cancel all act on the same notification. The title
 * names the issue by the name read from its downloaded issue.xml, otherwise by its folder.
 */
package com.alvavex.svenbenny.mibkit.services.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Xml;

import com.alvavex.svenbenny.mibkit.StringIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>The app's notifier: a notification per issue while it downloads, with the
 * verticals done so far.</p>
 *
 */
final class IssueDownloadNotifier extends DownloadNotifier {
  private static final String CHANNEL = "downloads";

  @Override
  public void onDownloadStatus(final Context context, final DownloadEvent event, final int status) {
    // A status of 0 leaves the notification in place; any other status removes it.
    if (status != 0) {
      cancelNotification(context, event.url.hashCode());
    }
  }

  @Override
  public void onDownloadFinished(final Context context, final DownloadEvent event) {
    cancelNotification(context, event.url.hashCode());
  }

  @Override
  public void onDownloadCancelled(final Context context, final DownloadEvent event) {
    cancelNotification(context, event.url.hashCode());
  }

  @Override
  public void onDownloadProgress(final Context context, final DownloadEvent event,
      final long progress, final long max) {
    // The progress text and the bar both use the values cast to int.
    show(context, event.url, context.getString(StringIds.download_notification_placeholder_text_template,
        (int) progress, (int) max), (int) progress, (int) max);
  }

  @Override
  public void onDownloadStart(final Context context, final DownloadEvent event) {
    // Zero progress and max make the bar indeterminate until the first progress call arrives.
    show(context, event.url, null, 0, 0);
  }

  private static void show(final Context context, final String url, final String text,
      final int progress, final int max) {
    final Notification.Builder builder;
    // From Android O a notification needs a channel; creating a channel that already exists has no
    // effect, so this is repeated on every show, with low importance so updates make no sound.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
          .createNotificationChannel(new NotificationChannel(CHANNEL,
              context.getApplicationInfo().loadLabel(context.getPackageManager()),
              NotificationManager.IMPORTANCE_LOW));
      builder = new Notification.Builder(context, CHANNEL);
    } else {
      builder = new Notification.Builder(context);
    }
    builder.setSmallIcon(android.R.drawable.stat_sys_download)
        .setContentTitle(context.getString(StringIds.download_notification_title_template,
            issueName(context, url)))
        .setContentText(text)
        .setProgress(max, progress, max == 0)
        .setOngoing(true);
    showNotification(context, url.hashCode(), builder.build());
  }

  /**
   * @return the name in the issue's issue.xml, else its folder name
   */
  private static String issueName(final Context context, final String url) {
    // Casts the context, so this only works when the notifier is called with the download service
    // itself as the context.
    final IssueDownloadTask task = ((MIBDownloadService) context).issueTasks.get(url);
    if (task == null) {
      // With no task for the URL the title gets an empty name.
      return "";
    }
    try (InputStream in = new FileInputStream(new File(task.downloadDir, "issue.xml"))) {
      final XmlPullParser parser = Xml.newPullParser();
      parser.setInput(in, null);
      // Moves to the root start tag; only that tag's name attribute is read.
      parser.nextTag();
      final String name = parser.getAttributeValue(null, "name");
      if (name != null) {
        return name;
      }
    } catch (IOException | XmlPullParserException e) {
      // Not downloaded yet
    }
    // Reached when the file is missing, unreadable or has no name on its root tag.
    return new File(task.downloadDir).getName();
  }

  @Override
  public void handleIntentExtras(final Bundle extras) {
  }

  @Override
  public JSONObject toJson() {
    // Keeps no state, so an empty object is saved and restoreState has nothing to read.
    return new JSONObject();
  }

  @Override
  public void restoreState(final JSONObject json) {
  }
}
