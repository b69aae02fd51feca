/*
 * Collects the height attribute of each matched element, in document order, into the list passed
 * in by the caller.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class BlockHeights implements StartElementListener {
	final ArrayList<Float> heights;

	BlockHeights( ArrayList<Float> heights ) {
		this.heights = heights;
	}

	@Override
	public final void start( final Attributes attributes ) {
		// Float.valueOf throws NumberFormatException on a non-numeric height and
		// NullPointerException when the attribute is absent.
		this.heights.add( Float.valueOf( attributes.getValue( "height" ) ) );
	}
}
