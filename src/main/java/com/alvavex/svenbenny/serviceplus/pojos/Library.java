/*
 * Holds a library response: entitled and available issue ids, subscription product ids, banners,
 * active and expired products with expiry strings, categories of issue ids, and featured content.
 * Most getters return the stored lists as they are, while the active and expired getters build new
 * id lists on each call. Missing data is met differently per getter: featured content gives null
 * or -1, active products give an empty list, and expired products and expiry lookups give null.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Library {

	private boolean isUpToDate = false;
	
    private List<Long> entitlements;
    private List<Long> available_issues;
    private List<Long> available_subscription_products;
    private List<Banner> banners;
    private List<SubscriptionProduct> active_subscription_products;
    private List<ExpiredProduct> expired_products;
    /**
     * Maps each category name to the ids of the issues in it.
     */
    private HashMap<String, List<Long>> categories;
    private FeaturedContent featured_content;
    private int banner_display_time;

    public List<Long> getAvailableIssues() {
        return available_issues;
    }

    public List<Long> getEntitlements() {
        return entitlements;
    }

    public String getFeaturedContentType(){
        return featured_content != null ? featured_content.content_type : null;
    }

    /**
     * Gives -1 when there is no featured content, so check hasFeaturedContent first.
     */
    public long getFeaturedContentId(){
        return featured_content != null ? featured_content.id : -1;
    }

    public boolean hasFeaturedContent() {
        return featured_content != null;
    }

    public List<Long> getAvailableSubscriptionProducts() {
        return available_subscription_products;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<Long> getActiveSubscriptionProducts() {
        List<Long> subscriptionProductIds = new ArrayList<>();
        // Without active subscription products the list is empty.
        if (active_subscription_products == null) {
            return subscriptionProductIds;
        }
        for (SubscriptionProduct product : active_subscription_products) {
            subscriptionProductIds.add(product.id);
        }
        return subscriptionProductIds;
    }

    /**
     * Returns expires_at of the first active product whose id equals productId, or null when none
     * matches or no active products were loaded.
     */
    public String getSubscriptionExpiryDate(int productId) {
        if (active_subscription_products == null) {
            return null;
        }
        for (SubscriptionProduct product : active_subscription_products) {
            if (product.id == productId) {
                return product.expires_at;
            }
        }
        return null;
    }

    /**
     * Gives null rather than an empty list when no expired products were loaded.
     */
    public List<Long> getExpiredProducts() {
        if (expired_products != null) {
            List<Long> expiredProduct = new ArrayList<>();
            for (ExpiredProduct product : expired_products) {
                expiredProduct.add(product.issue_id);
            }
            return expiredProduct;
        }
        return null;
    }

    public String getExpiredProductExpiryDate(long issueId) {
        if (expired_products != null) {
            for (ExpiredProduct product : expired_products) {
                if (product.issue_id == issueId) {
                    return product.expires_at;
                }
            }
        }
        return null;
    }

    /**
     * Names come in HashMap key order, which is unspecified; the list is empty when there are no
     * categories.
     */
    public List<String> getCategories() {
        List<String> cats = new ArrayList<>();
        if (categories != null)
            cats.addAll(categories.keySet());
        return cats;
    }

    /**
     * Needs categories to be set; an unknown name gives null.
     */
    public List<Long> getIssuesInCategory (String category) {
        return categories.get(category);
    }

    public int getBannerDisplayTime() {
        return banner_display_time;
    }
	
    static final class SubscriptionProduct {
        long id;
        String expires_at;
    }

    static final class ExpiredProduct {
        long issue_id;
        String expires_at;
    }

    static final class FeaturedContent {
        String content_type;
        long id;
    }
}
