/*
 * Declares an empty final class with no fields or methods.
 */
package com.alvavex.svenbenny.whitelabelapplication;

public final class EmptyHolder {
}
