/*
 * A LibraryListener that stores every loaded library, a null one included, in the service's
 * library field.
 */
package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.Library;

public final class LibraryAssigner implements LibraryListener {
  final FulfillmentService service;

  public LibraryAssigner(FulfillmentService service) {
    this.service = service;
  }

  @Override
  public final void onLibraryLoaded(Library lib) {
    service.library = lib;
  }
}
