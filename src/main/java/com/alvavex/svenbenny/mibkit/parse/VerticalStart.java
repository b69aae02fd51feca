/*
 * Fills the given vertical from the element's attributes and derives layout dimensions from its
 * size, storing them in SlideParser.dimensions.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.StartElementListener;

import com.alvavex.svenbenny.mibkit.model.Vertical;
import com.alvavex.svenbenny.mibkit.utils.Dimensions;

import org.xml.sax.Attributes;

final class VerticalStart implements StartElementListener {
	final Vertical vertical;

	VerticalStart( Vertical vertical ) {
		this.vertical = vertical;
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.readVertical( this.vertical, attributes );
		// Computed after readVertical so it uses the width and height just read; the result is
		// shared static state for later reads.
		SlideParser.dimensions = Dimensions.compute( this.vertical.width, this.vertical.height );
	}
}
