package com.alvavex.svenbenny.mibkit.parse;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class SlideParser$13 implements StartElementListener {
	final ArrayList heights;

	SlideParser$13( ArrayList list) {
		this.heights = list;
	}

	@Override
	public final void start( final Attributes attributes ) {
		// Every element adds its height unconditionally; a missing or non-numeric value throws
		// NumberFormatException.
		this.heights.add( Float.valueOf( attributes.getValue( "height" ) ) );
	}
}
