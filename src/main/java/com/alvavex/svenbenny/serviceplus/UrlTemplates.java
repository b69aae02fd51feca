package com.alvavex.svenbenny.serviceplus;

/**
 * Static helper for filling image URL templates; it keeps no state.
 */
public final class UrlTemplates {

	// Fills in the <id> placeholder; the width is fixed to 600 and the height is left empty.
	public static String fillTemplate(String template, long id, boolean ispad) {
		// ispad is never read. For id 42, "img/<id>?w=<width>&h=<height>" becomes
		// "img/42?w=600&h=".
		return template.replace("<id>", String.valueOf(id)).replace("<width>", "600").replace("<height>", "");
	}
}
