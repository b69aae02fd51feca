/*
 * Holds int identifiers of styles and themes for fullscreen fragments, modal popups and their
 * animations, page indicators, the scrubber and the table-of-contents dialog. Each is a
 * compile-time constant, copied into the code that reads it.
 */
package com.alvavex.svenbenny.mibkit;

public final class StyleIds {
    public static final int FullscreenFragment = 2131492964;
    public static final int TextAppearance_TabPageIndicator = 2131492999;
    /**
     * ModalPopup_flip and ModalPopup_zoom sit beside ModalPopup, and PopupFlipAnimation_Window and
     * PopupZoomAnimation_Window further down carry the same flip and zoom names.
     */
    public static final int ModalPopup_flip = 2131492974;
    public static final int Theme_PageIndicatorDefaults = 2131493003;
    public static final int MediaActivityFragment = 2131492972;
    public static final int ModalPopup_zoom = 2131492975;
    public static final int Widget_TabPageIndicator = 2131493013;
    public static final int WebViewFragment = 2131493008;
    public static final int OrientationLockStyle = 2131492981;
    public static final int ModalPopup = 2131492973;
    public static final int ScrubberSeekbarStyle = 2131492991;
    public static final int ScrubberGalleryStyle = 2131492989;
    public static final int ScrubberHandleStyle = 2131492990;
    public static final int ScrubberTitleStyle = 2131492993;
    public static final int TOCAnimationStyle = 2131492996;
    public static final int Widget = 2131493009;
    public static final int ScrubberStyle = 2131492992;
    public static final int Widget_IconPageIndicator = 2131493011;
    public static final int TOCDialogStyle = 2131492997;
    public static final int ScrubberContentStyle = 2131492988;
    /**
     * A separate entry from FullscreenFragment, with its own value.
     */
    public static final int FullscreenFragment_noAnimation = 2131492965;
    public static final int PopupFlipAnimation_Window = 2131492984;
    public static final int PopupZoomAnimation_Window = 2131492985;
}
