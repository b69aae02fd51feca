// Stand-in for the Localytics SDK's in-app messaging context: the app context, the callbacks by
// slot, the pending slide-in request and whether a dialog is shown.
package com.localytics.sdk;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class MessagingContext {
    final Context appContext;
    final Map<Integer, Object> callbacks;
    final AtomicBoolean pendingSlideIn = new AtomicBoolean(true);
    boolean dialogShown;

    MessagingContext(Context appContext, Map<Integer, Object> callbacks) {
        this.appContext = appContext;
        this.callbacks = callbacks;
    }

    void setDialogShown(boolean shown) {
        dialogShown = shown;
    }
}
