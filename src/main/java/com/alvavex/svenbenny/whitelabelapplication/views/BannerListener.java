package com.alvavex.svenbenny.whitelabelapplication.views;

/**
 * Told when the user holds a banner (hide: stop rotating) and lets it go (show: rotate again).
 */
public interface BannerListener {
    void onShow();

    void onHide();
}
