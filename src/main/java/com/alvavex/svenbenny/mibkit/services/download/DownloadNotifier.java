package com.alvavex.svenbenny.mibkit.services.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * <p>Base class for a download notifier. Implementing this class allows an application
 * to attach a notifier to a download.</p>
 *
 */
public abstract class DownloadNotifier {
  /**
   * <p>Show a {@link android.app.Notification} with the specified id.</p>
   *
   * @param context Instance of a {@link android.content.Context}
   * @param id Id of the notification
   * @param notification {@link android.app.Notification} instance
   */
  public static void showNotification(final Context context, final int id, final Notification notification) {
    final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The fixed tag keeps these notifications separate from others in the app that use the same
    // id.
    notificationManager.notify("MIBDownloadService", id, notification);
  }

  /**
   * <p>Cancel the notification associated with the specified id.</p>
   *
   * @param context Instance of a {@link android.content.Context}
   * @param id Id of the notification
   */
  public static void cancelNotification(final Context context, final int id) {
    final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Uses the same tag as showNotification, so only notifications posted through it are
    // cancelled.
    notificationManager.cancel("MIBDownloadService", id);
  }

  /**
   * <p>Convenience method to create a {@link android.app.PendingIntent} using the provided
   * id for the request code and the passed in extras for the {@link android.content.Intent}
   * instance.</p>
   *
   * @param context Instance of a {@link android.content.Context}
   * @param id Id to use as the request code for the pending intent
   * @param extras Bundle containing any extras to send through the pending
   *               intent instance.
   * @return Instance of new {@link android.app.PendingIntent}.
   */
  public static PendingIntent createPendingIntent(final Context context, final int id, final Bundle extras) {
    // FLAG_UPDATE_CURRENT gives the intent of an id the latest extras; the request code id keeps
    // intents with different ids distinct.
    return PendingIntent.getBroadcast(context, id,
        new Intent(MIBDownloadService.getBroadcastAction(context)).putExtras(extras),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * <p>Called when the service receives a download state information
   * for one of the items in it's download queue.</p>
   *
   * @param context Instance of a {@link android.content.Context}
   * @param event Download event information
   * @param status Status of the current download
   */
  public abstract void onDownloadStatus(final Context context, final DownloadEvent event,
                                        final int status);

  /**
   * <p>Called when a download is finished.</p>
   *
   * @param context Instance of a {@link android.content.Context}
   * @param event Download event information
   */
  public abstract void onDownloadFinished(final Context context, final DownloadEvent event);

  /**
   * <p>Called when a download is cancelled.</p>
   *
   * @param context Instance of a {@link android.content.Context}
   * @param event Download event information
   */
  public abstract void onDownloadCancelled(final Context context, final DownloadEvent event);

  /**
   * <p>Called when the service receives download progress information
   * for one of the active downloads.</p>
   *
   * @param context Instance of a {@link android.content.Context}
   * @param event Download event information
   * @param progress Current progress received
   * @param max Max progress data expected
   */
  public abstract void onDownloadProgress(final Context context, final DownloadEvent event,
                                          final long progress, final long max);

  /**
   * <p>Called when the service starts a new download.</p>
   *
   * @param context Instance of a {@link android.content.Context}
   * @param event Download event information
   */
  public abstract void onDownloadStart(final Context context, final DownloadEvent event);

  /**
   * <p>Handles the extras of an {@link android.content.Intent} sent through a pending
   * intent created with {@link #createPendingIntent}.</p>
   *
   * @param extras The extras passed in by the application's pending intent instance.
   */
  public abstract void handleIntentExtras(final Bundle extras);

  /**
   * <p>Returns a {@link org.json.JSONObject} representation of this notifier instance's
   * state.</p>
   *
   * @return A {@link org.json.JSONObject} instance
   */
  public abstract JSONObject toJson();

  /**
   * <p>Restores the internal state using a {@link org.json.JSONObject}
   * snapshot.</p>
   *
   * @param json Contains the state to restore
   */
  public abstract void restoreState(final JSONObject json);
}
