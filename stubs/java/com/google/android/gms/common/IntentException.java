// Stand-in for Play services' UserRecoverableException: an error that an intent could resolve.
package com.google.android.gms.common;

import android.content.Intent;

public class IntentException extends Exception {
    public IntentException(String message, Intent intent) {
        super(message);
    }
}
