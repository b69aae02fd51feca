package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Tower;
import com.alvavex.svenbenny.mibkit.model.Vertical;

import org.xml.sax.Attributes;

final class TowerBlockElement implements ElementListener {
	final Vertical vertical;
	final int slot;

	TowerBlockElement( Vertical vertical , int slot ) {
		this.vertical = vertical;
		this.slot = slot;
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
		// A section title is taken only by a block whose index is -1; otherwise it stays
		// pending for a later block.
		if ( SlideParser.sectionTitlePending && SlideParser.currentBlock.index == -1 ) {
			SlideParser.currentBlock.sectionTitle = SlideParser.sectionTitle;
			SlideParser.sectionTitlePending = false;
		}
		tower.blocks.add( SlideParser.currentBlock );
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.currentBlock = SlideParser.readBlock( this.vertical, attributes );
	}
}
