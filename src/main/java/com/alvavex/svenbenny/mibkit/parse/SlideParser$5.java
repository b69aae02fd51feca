package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Tower;
import com.alvavex.svenbenny.mibkit.model.Vertical;

import org.xml.sax.Attributes;

final class SlideParser$5 implements ElementListener {
	final Vertical vertical;
	final int slot;

	SlideParser$5( Vertical vertical , int i ) {
		this.vertical = vertical;
		this.slot = i;
	}

	@Override
	public final void end() {
		// slot 2 uses the secondary tower when the vertical has one
		Tower tower;
		// Without a secondary, every slot, including 2, goes to the primary tower, which is
		// created on first use.
		if ( this.vertical.hasSecondary ) {
			if ( this.slot == 2 ) {
				tower = this.vertical.secondaryTower;
			} else {
				tower = this.vertical.primaryTower;
			}
			if ( tower == null ) {
				tower = new Tower();
				if ( this.slot == 2 ) {
					this.vertical.secondaryTower = tower;
				} else {
					this.vertical.primaryTower = tower;
				}
			}
		} else {
			tower = this.vertical.primaryTower;
			if ( tower == null ) {
				tower = new Tower();
				this.vertical.primaryTower = tower;
			}
		}
		// A pending value is consumed only by a block whose index is -1; otherwise it stays
		// pending for a later block.
		if ( SlideParser.pendingFlag && SlideParser.current.index == -1 ) {
			SlideParser.current.pendingValue = SlideParser.pendingValue;
			SlideParser.pendingFlag = false;
		}
		tower.blocks.add( SlideParser.current );
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.current = SlideParser.readTowerItem( this.vertical, attributes );
	}
}
