// Stand-in for the Localytics SDK's upload task: the tasks to send by key, the identity and the
// send step.
package com.localytics.sdk;

import java.util.TreeMap;

abstract class UploadTask {
    final Identity identity;
    final TreeMap<Integer, Object> tasks;
    final String endpoint;

    UploadTask(Identity identity, TreeMap<Integer, Object> tasks, String endpoint) {
        this.identity = identity;
        this.tasks = tasks;
        this.endpoint = endpoint;
    }

    abstract int upload();

    String appKey() {
        return identity.appKey;
    }

    boolean send(int type, String url, String body, int attempt) throws Exception {
        return Http.client.post(url, body);
    }
}
