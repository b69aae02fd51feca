package com.alvavex.svenbenny.serviceplus.pojos;

/**
 * Config filled from JSON. Field names use snake_case because they must match the JSON keys;
 * renaming a field breaks parsing.
 */
public final class AppConfig {

	/**
	 * Never read or written in the shown code.
	 */
	private boolean isUpToDate = false;
	
    private boolean test_device;
    private int max_issue_request_size;
    private SubscriptionApi subscription_api;
    private String issue_image_url_template;
    private String subscription_image_url_template;
    private Integrations integrations;
    private LiveWindow live_window;
    private Sharing sharing;
    private String forgotten_password_url;
    private int inclusive_issue_id;
    private boolean progressive_download;

    /**
     * @return Returns whether the current device is a test device.
     */
    public boolean isTestDevice() {
        return test_device;
    }

    /**
     * @return Returns the max number of issue ids in one request to ServicePlus
     */
    public int getMaxIssueRequestSize() {
        return max_issue_request_size;
    }

    /**
     * @return Returns the state of the Subscription Api.
     */
    public String getSubscriptionApiState() {
       // Throws NullPointerException when subscription_api is absent.
       return this.subscription_api.state;
    }

    /**
     * @return Returns true if the subscription api state is not "inactive".
     */
    public boolean isSubscriptionApiEnabled() {
        // Any state other than exactly "inactive" counts as enabled, including an unknown one. A
        // null state throws.
        return !this.subscription_api.state.equals("inactive");
    }

    /**
     * @return Returns the initial launch flag of the my account view.
     */
    public boolean isMyAccountViewInitialLaunch() {
        // Needs both subscription_api and my_account_view to be present; otherwise it throws.
        return this.subscription_api.my_account_view.initial_launch;
    }

    /**
     * @return The width of the my account view
     */
    public int getMyAccountViewWidth() {
        return this.subscription_api.my_account_view.width;
    }

    /**
     * @return The height of the my account view
     */
    public int getMyAccountViewHeight() {
        return this.subscription_api.my_account_view.height;
    }

    /**
     * @return The url to load the my account view.
     */
    public String getMyAccountViewUrl() {
        return this.subscription_api.my_account_view.url;
    }

    /**
     * @return The promotion code
     */
    public String getPromotionCode() {
        // Throws if the promotion block is missing.
        return this.subscription_api.promotion.code;
    }

    /**
     * @return The promotion message
     */
    public String getPromotionMessage() {
        return this.subscription_api.promotion.message;
    }

    /**
     * @return The image url template with parameters <id>, <width> and <height>
     */
    public String getIssueImageUrlTemplate() {
        return this.issue_image_url_template;
    }

    /**
     * @return The image url template for subscriptions
     */
    public String getSubscriptionImageUrlTemplate() {
        return this.subscription_image_url_template;
    }

    /**
     * @return Returns the Localytics api key if available, else null.
     */
    public String getLocalyticsKey() {
    	// Guards only the integration entry. If integrations itself is null, this throws.
    	return integrations.localytics == null ? null : integrations.localytics.key;
    }

    /**
     * @return Returns the Omniture api key if available, else null.
     */
    public String getOmnitureKey() {
        return integrations.omniture == null ? null : integrations.omniture.key;
    }

    /**
     * @return Returns true if offline reporting should be enabled, else false.
     */
    public boolean isOmnitureOfflineReportingEnabled() {
        // Unlike the key getter, there is no null guard here, so a missing omniture block throws.
        return integrations.omniture.offline_reporting;
    }

    /**
     * @return Returns the Omniture tracking server.
     */
    public String getOmnitureTrackingServer() {
        return integrations.omniture.tracking_server;
    }

    /**
     * @return Returns the Flurry api key if available, else null.
     */
    public String getFlurryKey() {
        return integrations.flurry == null ? null : integrations.flurry.key;
    }

    /**
     * @return Returns the Google Analytics api key if available, else null.
     */
    public String getGoogleAnalyticsKey() {
        return integrations.google == null ? null : integrations.google.key;
    }

    /**
     * @return Returns whether AppBoy is enabled or not.
     */
    public boolean isAppBoyEnabled() {
        // The only test is whether the block is present; no field inside it is checked.
        return integrations.appboy != null;
    }

    /**
     * @return Returns the AppBoy api key if available, else null.
     */
    public String getAppBoyKey() {
        return integrations.appboy == null ? null : integrations.appboy.key;
    }

    /**
     * @return Returns whether Fiksu is enabled or not.
     */
    public boolean isFiksuEnabled() {
        // Enabled simply means the fiksu block is present.
        return integrations.fiksu != null;
    }

    /**
     * @return Returns the TapJoy api key
     */
    public String getTapjoyKey() {
        // The tapjoy block must be present; there is no null guard.
        return integrations.tapjoy.key;
    }

    /**
     * @return Returns the TapJoy secret key
     */
    public String getTapjoySecret() {
        return integrations.tapjoy.secret;
    }

    /**
     * @return Returns the TapJoy action id
     */
    public String getTapjoyActionId() {
        return integrations.tapjoy.zactionid;
    }

    /**
     * @return Returns the height of the LiveWindow.
     */
    public int getLiveWindowHeight() {
        // Throws when the live_window block is missing.
        return live_window.height;
    }

    /**
     * @return Returns the width of the LiveWindow.
     */
    public int getLiveWindowWidth() {
        return live_window.width;
    }

    /**
     * @return Returns the Url to load the LiveWindow.
     */
    public String getLiveWindowUrl() {
        return live_window.url;
    }

    /**
     * @return Returns true if the external browser button should be shown on the LiveWindow.
     */
    public boolean showLiveWindowExternalBrowserButton() {
        return live_window.show_external_browser_button;
    }

    /**
     * @return Returns true if sharing is enabled.
     */
    public boolean isSharingEnabled() {
        // Throws when the sharing block is missing.
        return sharing.enabled;
    }

    /**
     * @return Returns true if printing is enabled.
     */
    public boolean isPrintEnabled() {
        return sharing.print_enabled;
    }

    /**
     * @return Returns the sharing url.
     */
    public String getSharingUrl() {
        return sharing.url;
    }

    /**
     * @return Returns the forgotten password URL.
     */
    public String getForgottenPasswordUrl() {
        return forgotten_password_url;
    }

    /**
     * @return Returns the inclusive issue id.
     */
    public int getInclusiveIssueId() {
        return inclusive_issue_id;
    }

    /**
     * @return Returns true if progressive download is allowed.
     */
    public boolean isProgressiveDownloadAllowed() {
        return progressive_download;
    }
	
    static final class SubscriptionApi {
        String state;
        MyAccountView my_account_view;
        Promotion promotion;
    }

    static final class MyAccountView {
        boolean initial_launch;
        int width;
        int height;
        String url;
    }

    static final class Promotion {
        String code;
        String message;
    }

    static final class Integrations {
        Integration localytics;
        Integration omniture;
        Integration flurry;
        Integration google;
        Integration appboy;
        Integration fiksu;
        Integration tapjoy;
    }

    /** One integration's block; each reads only the fields it has. */
    static final class Integration {
        String key;
        boolean offline_reporting;
        String tracking_server;
        String secret;
        String zactionid;
    }

    static final class LiveWindow {
        int height;
        int width;
        String url;
        boolean show_external_browser_button;
    }

    static final class Sharing {
        boolean enabled;
        boolean print_enabled;
        String url;
    }
}
