package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class SlideParser$2 implements ElementListener {
	final HashMap map;

	SlideParser$2( HashMap map ) {
		this.map = map;
	}

	@Override
	public final void end() {
		SlideParser.current.slideEntry = SlideParser.currentSlideEntry;
		// A later slide with the same id replaces the earlier entry in the map.
		this.map.put( SlideParser.current.id, SlideParser.current );
		for ( AbstractBlockItem blockItem: SlideParser.current.items ) {
			if ( blockItem instanceof ImageBlock ) {
				// When several images exist, the last one in item order sets the entry's image
				// path.
				SlideParser.currentSlideEntry.imagePath = ((ImageBlock) blockItem).getUri().toString();
			}
		}
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.currentSlideEntry = SlideParser.readSlideEntry( SlideParser.current, attributes );
	}
}
