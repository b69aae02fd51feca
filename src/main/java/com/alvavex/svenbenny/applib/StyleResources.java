package com.alvavex.svenbenny.applib;

/**
 * Style ids of the app's library screens.
 */
public final class StyleResources {
    public static final int LicensesPopup = R.style.LicensesPopup;
}
