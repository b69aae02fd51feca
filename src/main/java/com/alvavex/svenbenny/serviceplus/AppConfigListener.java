/*
 * Declares a callback that receives a loaded AppConfig through onConfigLoaded.
 */
package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;

public interface AppConfigListener {

	public void onConfigLoaded(AppConfig config);
}
