package com.google.android.gms.common;

import android.content.Intent;

public final class RecoverableErrorException extends IntentException {
    private final int statusCode;

    RecoverableErrorException(int statusCode, String message, Intent intent) {
        super(message, intent);
        this.statusCode = statusCode;
    }
}
