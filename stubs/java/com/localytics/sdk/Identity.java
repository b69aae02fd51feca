// Stand-in for the Localytics SDK's identity of the uploading app: its app key.
package com.localytics.sdk;

final class Identity {
    final String appKey;

    Identity(String appKey) {
        this.appKey = appKey;
    }
}
