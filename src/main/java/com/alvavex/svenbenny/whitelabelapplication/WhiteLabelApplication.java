package com.alvavex.svenbenny.whitelabelapplication;

import android.app.Application;

import com.alvavex.svenbenny.applib.gcm.GcmRegistrar;
import com.alvavex.svenbenny.applib.utils.NetworkConnectivityReceiver;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the app: push registration and billing follow the activities, the image loader caches
 * the covers, old issue folders are upgraded, and the {@link LibraryManager} gets its context.
 */
public class WhiteLabelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(GcmRegistrar.getInstance());
        new NetworkConnectivityReceiver(this);
        registerActivityLifecycleCallbacks(WhiteLabelBillingManager.getInstance());

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());

        VersionUpgrader.checkForUpgrade(this);

        LibraryManager.getInstance().context = this;
    }
}
