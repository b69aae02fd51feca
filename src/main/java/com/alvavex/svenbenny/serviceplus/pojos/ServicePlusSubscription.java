/*
 * Holds one subscription's data: id, title, description, availability, whether it shows in the
 * issues grid, secondary images, and image width and height kept as strings. The up-to-date flag
 * starts false and is changed through setUpToDate.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ServicePlusSubscription {

	private boolean isUpToDate = false;	
	
    private long id;
    private String title;
    private String description;
    private HashMap<String, String> product_identifiers;
    private boolean available;
    private boolean display_in_issues_grid;
    private ArrayList<String> secondary_images;
    private String image_width;
    private String image_height;

    public long getId(){
        return this.id;
    }

    public String getTitle(){
        return this.title;
    }

    public String getDescription(){
        return this.description;
    }

    /**
     * Gives null for an unknown key; the product identifier map must be set, otherwise the lookup
     * throws NullPointerException.
     */
    public String getProductIdentifier(String key) {
        return product_identifiers.get(key);
    }

    public boolean isAvailable(){
        return this.available;
    }

    public boolean displayInIssuesGrid() {
        return this.display_in_issues_grid;
    }

    public List<String> getSecondaryImages() {
        return secondary_images;
    }

    public String getImageWidth() {
        return image_width;
    }

    public String getImageHeight() {
        return image_height;
    }

	public boolean isUpToDate() {
		return isUpToDate;
	}

	public void setUpToDate(boolean isUpToDate) {
		this.isUpToDate = isUpToDate;
	}	
}
