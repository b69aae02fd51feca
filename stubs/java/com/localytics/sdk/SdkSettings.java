// Stand-in for the Localytics SDK's settings: profile host, database size limit, active flag.
package com.localytics.sdk;

final class SdkSettings {
    static String profilesHost = "localhost";
    static long maxDatabaseSize = 5 * 1024 * 1024;
    static boolean active = true;

    private SdkSettings() {
    }

    static void setActive(boolean isActive) {
        active = isActive;
    }
}
