/*
 * Holds the single int identifier of the base web menu.
 */
package com.alvavex.svenbenny.mibkit;

public final class MenuIds {

	public static final int base_web_menu = 2131558400;
}
