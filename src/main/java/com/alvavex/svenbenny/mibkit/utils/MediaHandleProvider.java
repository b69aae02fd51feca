package com.alvavex.svenbenny.mibkit.utils;

/**
 * Hands out media handles whose players the provider releases when it goes away.
 */
public interface MediaHandleProvider {
	MediaHandle getMediaHandle();
}
