package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;
import android.util.Pair;

import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class SlideParser$3 implements ElementListener {

	@Override
	public final void end() {		
		// Images are collected first because removing them while iterating over current.items
		// would throw ConcurrentModificationException.
		ArrayList arrayList = new ArrayList();
		for ( AbstractBlockItem item : SlideParser.current.items ) {
			if ( ImageBlock.class.isInstance( item ) ) {
				arrayList.add( item );
			}
		}
		// each image is moved into its own block inside the stack
		for ( int i = 0; i < arrayList.size(); i++ ) {
			Block block = new Block();
			((ArrayList) block.items).add( (AbstractBlockItem) arrayList.get( i ) );
			Pair dimensions = SlideParser.defaultSlotSize();
			block.width = ((Integer) dimensions.first).intValue();
			block.height = ((Integer) dimensions.second).intValue();
			SlideParser.currentStack.addBlock( block );
		}
		// The images are then swapped out for the stack, which is appended after all remaining
		// items.
		SlideParser.current.items.removeAll( arrayList );
		SlideParser.current.items.add( SlideParser.currentStack );
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.currentStack = SlideParser.readStack( attributes );
	}
}
