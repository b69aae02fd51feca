// Stand-in for Play services' UserRecoverableException: an error that an intent could resolve.
package com.google.android.gms.common;

import android.content.Intent;

public class UserRecoverableException extends Exception {
    public UserRecoverableException(String message, Intent intent) {
        super(message);
    }
}
