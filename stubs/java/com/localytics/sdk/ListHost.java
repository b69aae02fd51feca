// Stand-in for the Localytics SDK's host of the cancel list: gives the resources of its context.
package com.localytics.sdk;

import android.content.Context;
import android.content.res.Resources;

class ListHost {
    private final Context context;

    ListHost(Context context) {
        this.context = context;
    }

    Resources resources() {
        return context.getResources();
    }
}
