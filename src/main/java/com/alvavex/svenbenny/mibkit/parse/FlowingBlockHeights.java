/*
 * Collects the height attribute of matched elements into a caller-supplied list, skipping those
 * that carry a hang attribute.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class FlowingBlockHeights implements StartElementListener {
	final ArrayList<Float> heights;

	FlowingBlockHeights( ArrayList<Float> heights ) {
		this.heights = heights;
	}

	@Override
	public final void start( Attributes attributes ) {
		// Any hang attribute, even an empty one, excludes the element, because only a null value
		// lets its height through.
		String hang = attributes.getValue( "hang" );
        if ( hang == null ) {
            this.heights.add( Float.valueOf( attributes.getValue( "height" ) ) );
        }
	}
}
