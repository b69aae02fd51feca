/*
 * Stores the section title read from the attributes and marks it as pending, so that a later block
 * can take it.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SectionStart implements StartElementListener {

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.sectionTitle = SlideParser.readSectionTitle( attributes );
		SlideParser.sectionTitlePending = true;
	}
}
