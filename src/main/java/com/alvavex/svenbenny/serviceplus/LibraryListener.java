package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.Library;

/**
 * Receives the Library once it has loaded.
 */
public interface LibraryListener {

	public void onLibraryLoaded(Library library);
}
