// Stand-in for the Localytics SDK's app info: the app key and the application context.
package com.localytics.sdk;

import android.content.Context;

final class AppInfo {
    static String appKey;
    static Context context;

    private AppInfo() {
    }
}
