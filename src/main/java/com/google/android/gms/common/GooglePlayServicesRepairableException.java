/*
 * Exception carrying a message and an Intent through UserRecoverableException, plus an integer
 * status code given at construction.
 */
package com.google.android.gms.common;

import android.content.Intent;

public final class GooglePlayServicesRepairableException extends UserRecoverableException {
    private final int statusCode;

    GooglePlayServicesRepairableException(int statusCode, String message, Intent intent) {
        super(message, intent);
        this.statusCode = statusCode;
    }
}
