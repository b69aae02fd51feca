// Stand-in for the Appboy in-app message manager (AppboyInAppMessageManager under its obfuscated
// name c_2): holds the activity that in-app messages would be shown in; there are no messages.
package com.appboy.ui.inappmessage;

import android.app.Activity;

public final class c_2 {
    private static final c_2 instance = new c_2();
    private Activity activity;

    /** getInstance */
    public static c_2 a() {
        return instance;
    }

    /** registerInAppMessageManager */
    public void c(Activity activity) {
        this.activity = activity;
    }

    /** unregisterInAppMessageManager */
    public void d(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
