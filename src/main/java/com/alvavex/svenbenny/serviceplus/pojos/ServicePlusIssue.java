/*
 * Holds one issue's data as read from its fields, plus two flags, entitled and up to date, that
 * start false and are changed through their setters. getProductIdentifier looks a key up in the
 * product identifier map and gives null for an unknown key, but needs that map to be set.
 * getPreviewImages returns the stored image list itself.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ServicePlusIssue {

	private boolean isEntitled = false;
	private boolean isUpToDate = false;	

	private long id;
	private String additional_file_url;
	private int mib_id;
	private String released_at;
	private String title;
	private String description;
	private ArrayList<String> preview_images;
	private String content_url;
	private HashMap<String, String> product_identifiers;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getReleaseDate() {
		return released_at;
	}

	public String getContentUrl() {
		return content_url;
	}

	public int getMibId() {
		return mib_id;
	}

	public List<String> getPreviewImages() {
		return preview_images;
	}

	public String getAdditionalFileUrl() {
		return additional_file_url;
	}

	public String getProductIdentifier(String key) {
		return product_identifiers.get(key);
	}
	
	public boolean isEntitled() {
		return isEntitled;
	}

	public void setEntitled(boolean isEntitled) {
		this.isEntitled = isEntitled;
	}

	public boolean isUpToDate() {
		return isUpToDate;
	}

	public void setUpToDate(boolean isUpToDate) {
		this.isUpToDate = isUpToDate;
	}	
}
