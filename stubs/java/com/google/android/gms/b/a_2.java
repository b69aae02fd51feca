// Stand-in for Google Cloud Messaging (GoogleCloudMessaging under its obfuscated name
// com.google.android.gms.b.a_2): registering gives this app installation one push id.
package com.google.android.gms.b;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class a_2 {
    private static a_2 instance;
    private final String registrationId = "gcm-" + UUID.randomUUID();

    /** getInstance */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** register */
    public String a(String... senderIds) throws IOException {
        return registrationId;
    }
}
