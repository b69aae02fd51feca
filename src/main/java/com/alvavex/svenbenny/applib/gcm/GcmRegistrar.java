/*
 * A process-wide singleton that follows activities implementing AppConstants. It keeps the
 * device's GCM registration ID registered with Appboy and with the fulfillment service, and it
 * opens and closes Appboy sessions. When such an activity starts and Play Services is available,
 * it loads the stored ID, starts registration and binds FulfillmentService, then tries again once
 * the service's config is loaded. Missing IDs are fetched by GcmIdFetchTask, fulfillment failures
 * are retried after a delay, and a connectivity event over EventBus triggers another attempt. The
 * current activity and the binding flags are shared by all these callbacks.
 */
package com.alvavex.svenbenny.applib.gcm;


import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.appboy.Appboy;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.google.android.gms.common.ConnectionResult;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.events.NetworkConnectivityEvent;
import com.alvavex.svenbenny.applib.utils.NetworkUtils;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.serviceplus.AppConfigListener;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.serviceplus.RegistrationCallback;
import com.alvavex.svenbenny.serviceplus.ServiceBinder;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.greenrobot.event.EventBus;
import java.lang.ref.WeakReference;

public class GcmRegistrar implements Application.ActivityLifecycleCallbacks {

    final static String TAG = GcmRegistrar.class.getSimpleName();

    /**
     * Preference file and keys shared with GcmIdFetchTask, which writes the ID and app version
     * that getStoredRegistrationId reads.
     */
    static final String PREF_REG_ID = "gcm_pref_registration_id";
    static final String PROPERTY_REG_ID = "gcm_registration_id";
    static final String PROPERTY_APP_VERSION = "gcm_appVersion";
    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    String registrationId;
    /**
     * Runs on the main looper after a failed fulfillment registration. It needs a live activity to
     * read preferences. A missing ID is reloaded from storage, not fetched anew, and the retry
     * gives up if storage is empty too.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity == null) {
                AppLogger.warn(TAG,
                        "Context was null when trying to register gcm id");
                return;
            }

            // If we have no registration id, try to get it from saved prefs.
            if (TextUtils.isEmpty(registrationId)) {
                registrationId = getStoredRegistrationId();
                if (TextUtils.isEmpty(registrationId)) {
                    AppLogger.warn(TAG,
                            "Unable to get gcm id, abort registration");
                    return;
                }
            }

            register();
        }
    };
    /**
     * fulfillmentBinder and serviceBound are set only when the connection comes up, while bound is
     * set as soon as bindService is called. So bound can be true while serviceBound is still
     * false.
     */
    ServiceBinder fulfillmentBinder;
    boolean serviceBound;
    Activity activity;
    private boolean bound = false;
    private RegistrationCallback fulfillmentListener =
            new RegistrationCallback() {

                @Override
                public void onRegistered() {
                    AppLogger.debug(TAG,
                            "Successfully registered gcm id.");
                }

                // Schedules a retry after 10000 ms on the main thread.
                @Override
                public void onRegistrationFailed() {
                    AppLogger.debug(TAG,
                            "Failed to register gcm id.");
                    // Retry by posting a runnable to the UI thread
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(retryRunnable, 10000);
                }

            };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            fulfillmentBinder = (ServiceBinder) service;
            serviceBound = true;

            // When the config is already loaded, registration runs at once. Otherwise a one-time
            // listener removes itself on its first callback and then registers, so later config
            // loads do not register again.
            if (fulfillmentBinder.service.appConfigLoaded) {
                registerIfNeeded();
            } else {
                fulfillmentBinder.service.addAppConfigListener(new AppConfigListener() {
                    @Override
                    public void onConfigLoaded(AppConfig appConfig) {
                        fulfillmentBinder.service.removeAppConfigListener(this);
                        registerIfNeeded();
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            fulfillmentBinder = null;
            serviceBound = false;
        }
    };
    private boolean sessionOpened;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    private volatile static GcmRegistrar instance;

    /**
     * Subscribes to EventBus so that onEvent receives connectivity events.
     */
    private GcmRegistrar() {
        EventBus.getDefault().register(this);
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static GcmRegistrar getInstance() {
        if (instance == null) {
            synchronized (GcmRegistrar.class) {
                if (instance == null) {
                    instance = new GcmRegistrar();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only activities implementing AppConstants are handled; in each callback that does work,
        // other activities are ignored.
        if (activity instanceof AppConstants) {
            if (checkPlayServices(activity)) {
                // The activity and stored ID are set first because registerIfNeeded uses both. The
                // service is bound afterwards, and onServiceConnected calls registerIfNeeded again
                // once the service is reachable.
                this.activity = activity;
                registrationId = getStoredRegistrationId();
                registerIfNeeded();

                Intent fulfillmentServiceIntent = new Intent(activity, FulfillmentService.class);
                activity.bindService(fulfillmentServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                bound = true;
            }

            if (AppConstants.appboyEnabled) {
                // The returned flag decides in onActivityResumed whether to ask for a slideup
                // refresh.
                sessionOpened = Appboy.getInstance(activity).openSession(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof AppConstants) {
            // Checked again on each resume so the Play Services dialog can reappear; the result is
            // not used here.
            checkPlayServices(activity);
            if (AppConstants.appboyEnabled) {
                AppboyInAppMessageManager.getInstance().registerInAppMessageManager(activity);
                if (sessionOpened) {
                    Appboy.getInstance(activity).requestSlideupRefresh();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof AppConstants && AppConstants.appboyEnabled) {
            // Unregister for in-app messages
            AppboyInAppMessageManager.getInstance().unregisterInAppMessageManager(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof AppConstants) {
            if (AppConstants.appboyEnabled) {
                // Close the Appboy session for this activity
                Appboy.getInstance(activity).closeSession(activity);
            }
            // Unbinds only when the start bound the service, connected or not; the unbind clears
            // both flags.
            if (bound) {
                activity.unbindService(serviceConnection);
                bound = false;
                serviceBound = false;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof AppConstants) {
            // Removes this object from the application's lifecycle callbacks and drops the
            // activity reference, so later work such as the retry sees null.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            this.activity = null;
        }
    }

    /**
     * Returns true only for SUCCESS. Otherwise it shows the recoverable-error dialog or logs, then
     * returns false, which stops onActivityStarted from storing the activity or binding.
     */
    private static boolean checkPlayServices(Activity ctx) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, ctx,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                AppLogger.debug(TAG,
                        "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string, never null, when nothing is stored or when the ID was saved under a
     * different version code. For example, an ID saved at version 12 and read at version 13 gives
     * "". Requires activity to be set.
     */
    final String getStoredRegistrationId() {
        final SharedPreferences prefs = activity.
                getSharedPreferences(PREF_REG_ID, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            AppLogger.debug(TAG, "Registration not found.");
            registrationId = "";
        } else {
            // Check if app was updated; if so, it must clear the registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(activity);
            if (registeredVersion != currentVersion) {
                AppLogger.debug(TAG, "App version changed.");
                registrationId = "";
            }
        }
        return registrationId;
    }

    /**
     * Reads this package's versionCode; a missing package turns into an unchecked
     * RuntimeException.
     */
    static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Called by EventBus for each posted NetworkConnectivityEvent, following its onEvent naming
     * convention.
     */
    public void onEvent(NetworkConnectivityEvent event) {
        // Only acts after a service bind was started, while its screen is there, and the network is
        // back.
        if (bound && event.hasConnection && activity != null) {
            registerIfNeeded();
        }
    }

    // Use registrationId to register GCM id to all necessary service
    public void register() {
        // Nothing is sent without an ID; the log message shows the empty or null value.
        if (TextUtils.isEmpty(registrationId)) {
            AppLogger.debug(TAG,
                    "Registration id was empty(" + registrationId + "), unable to register with backend.");
            return;
        }

        // Appboy registration does not depend on the service binding, so it runs on every call
        // that has an ID.
        if (AppConstants.appboyEnabled) {
            // Register the gcm id to appboy
            Appboy.getInstance(activity).registerAppboyGcmMessages(registrationId);
        }

        // With push on and the service connected, the ID goes to the fulfillment service, whose
        // failure callback schedules the retry. Otherwise a connectivity event asking for a
        // broadcast receiver is posted only when the device is offline, so that onEvent can try
        // again once the network returns. When the device is online but not connected to the
        // service, nothing is posted.
        if (AppConstants.pushEnabled && serviceBound) {
            // Register the gcm id with fulfillment service
            fulfillmentBinder.service.postGcmRegistration(registrationId, fulfillmentListener);
        } else if ((!NetworkUtils.isNetworkAvailable(activity))) {
            // Start a network connectivity broadcast receiver to register gcm
            // with fulfillment as soon as the device has network connection.
            NetworkConnectivityEvent networkEvent = new NetworkConnectivityEvent();
            networkEvent.startBroadcastReceiver = true;
            EventBus.getDefault().post(networkEvent);
        }
    }

    /**
     * When no ID is held, a new one is fetched in the background and the task then calls register;
     * otherwise the held ID is registered at once.
     */
    void registerIfNeeded() {
        // If we have no registration id, try to get it from GCM.
        if (TextUtils.isEmpty(registrationId)) {
            // Try to register with google gcm, registration success/failure is taken care by
            // the async task
            GcmIdFetchTask task = new GcmIdFetchTask(this);
            // The task reads the activity through this weak reference; if activity is null here,
            // the task does nothing.
            task.activityRef = new WeakReference<Activity>(activity);
            task.execute();
        } else {
            register();
        }
    }

}
