/*
 * Holds five int constants, named for a brand's key, app name and id, a service url and a config
 * fetch message, set statically.
 */
package com.alvavex.svenbenny.serviceplus;

public final class StringResources {

	public static final int brand_api_key;
	public static final int brand_app_name;
	public static final int brand_id;
	public static final int service_plus_url;
	public static final int unable_to_fetch_appconfig;
	
	static {
		brand_api_key = 2131099667;
		brand_app_name = 2131099668;
		brand_id = 2131099670;		
		service_plus_url = 2131099882;
		unable_to_fetch_appconfig = 2131099934;
	}
}
