// Stand-in for the Localytics SDK's callback type kept in the messaging callback slots.
package com.localytics.sdk;

interface MessagingCallback {
    void call(Object[] params);
}
