// Stand-in for Play services' availability check (GooglePlayServicesUtil under its obfuscated name
// d_2): Play services are present and up to date here.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class d_2 {
    private d_2() {
    }

    /** isGooglePlayServicesAvailable */
    public static int a(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** isUserRecoverableError */
    public static boolean a(int errorCode) {
        return errorCode != ConnectionResult.SUCCESS;
    }

    /** getErrorDialog */
    public static Dialog a(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Error " + errorCode).create();
    }
}
