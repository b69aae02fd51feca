package com.alvavex.svenbenny.mibkit.parse;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SlideParser$7 implements StartElementListener {

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.pendingValue = SlideParser.readPendingValue( attributes );
		// The flag tells the next matching tower block to take this value.
		SlideParser.pendingFlag = true;
	}
}
