// Stand-in for the Appboy SDK's entry point: keeps the open session, the push id, the logged
// custom events and the feedback on the device; nothing is sent anywhere.
package com.appboy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class Appboy {
    private static final String TAG = "Appboy";
    private static Appboy instance;
    private Activity sessionActivity;

    private Appboy() {
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    /** Returns true when a new session was opened. */
    public boolean openSession(Activity activity) {
        boolean opened = sessionActivity == null;
        sessionActivity = activity;
        return opened;
    }

    /** Returns true when the session of this activity was closed. */
    public boolean closeSession(Activity activity) {
        if (sessionActivity != activity) {
            return false;
        }
        sessionActivity = null;
        return true;
    }

    public void requestSlideupRefresh() {
    }

    public void registerAppboyGcmMessages(String registrationId) {
        Log.d(TAG, "push id " + registrationId);
    }

    public void logCustomEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public void submitFeedback(String message) {
        Log.d(TAG, "feedback " + message);
    }
}
