/*
 * Declares an empty final class that has no fields or methods.
 */
package com.alvavex.svenbenny.serviceplus;

public final class EmptyMarker {
}
