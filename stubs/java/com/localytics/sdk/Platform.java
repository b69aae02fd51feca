// Stand-in for the Localytics SDK's platform helper: API level and the store key of an app key.
package com.localytics.sdk;

import android.os.Build;

final class Platform {
    private Platform() {
    }

    static int apiLevel() {
        return Build.VERSION.SDK_INT;
    }

    static String storeKey(String appKey) {
        return appKey;
    }
}
