/*
 * Runs GCM registration off the main thread for GcmRegistrar. It collects the sender IDs of
 * whichever backends are switched on and asks Google Cloud Messaging for a registration ID. It
 * then hands that ID to the registrar to pass to those backends. Finally it stores the ID in
 * preferences with the app version code, so later starts can reuse it until the version changes.
 */
package com.alvavex.svenbenny.applib.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.R;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class GcmIdFetchTask extends AsyncTask {
    /**
     * Set by the caller before execute. Being weak, it does not keep the activity alive; when the
     * activity is already gone the task does nothing.
     */
    WeakReference<Activity> activityRef;
    final GcmRegistrar gcmRegistrar;

    GcmIdFetchTask(GcmRegistrar gcmRegistrar) {
        this.gcmRegistrar = gcmRegistrar;
    }

    @Override
    protected final Void doInBackground(Object... params) {
        Activity activity = activityRef.get();
        if (activity != null) {
            String appboySenderId = activity
                    .getResources().getString(R.string.com_appboy_push_gcm_sender_id);
            String senderId = activity.getResources()
                    .getString(R.string.push_gcm_sender_id);

            // We may want to register with two different backends, ensure that each of their
            // respective senderIds are registered.
            List<String> senderIds = new ArrayList<String>();
            // The contains checks keep a single entry when both flags are on and both resources
            // hold the same ID, so "X" and "X" give ["X"].
            if (AppConstants.appboyEnabled) {
                if (!senderIds.contains(appboySenderId)) {
                    senderIds.add(appboySenderId);
                }
            }
            if (AppConstants.pushEnabled) {
                if (!senderIds.contains(senderId)) {
                    senderIds.add(senderId);
                }
            }

            if (senderIds.isEmpty()) {
                AppLogger.warn(GcmRegistrar.TAG,
                        "No senderIds available");
            } else {
                try {
                    // register blocks on network I/O, which is why it runs here. On IOException
                    // the assignment is skipped and registrationId keeps its previous value.
                    gcmRegistrar.registrationId = GoogleCloudMessaging
                            .getInstance(activity).register(senderIds.toArray(new String[senderIds.size()]));
                } catch (IOException e) {
                    AppLogger.error(GcmRegistrar.TAG,
                            "Unable to register gcm", e);
                }
                gcmRegistrar.register();

                // Store the registration id together with the current app version
                String regId = gcmRegistrar.registrationId;
                // Uses the registrar's current activity, which may differ from the one in
                // activityRef, or be null if that activity was destroyed meanwhile.
                if (gcmRegistrar.activity != null) {
                    SharedPreferences prefs = gcmRegistrar.activity
                            .getSharedPreferences(GcmRegistrar.PREF_REG_ID, Context.MODE_PRIVATE);
                    int appVersion = GcmRegistrar.getAppVersion(gcmRegistrar.activity);
                    AppLogger.debug(GcmRegistrar.TAG, "Saving regId on app version " + appVersion);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(GcmRegistrar.PROPERTY_REG_ID, regId);
                    editor.putInt(GcmRegistrar.PROPERTY_APP_VERSION, appVersion);
                    editor.apply();
                }
            }
        }
        return null;
    }
}
