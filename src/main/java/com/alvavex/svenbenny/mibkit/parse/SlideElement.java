/*
 * Reads a slide at start into SlideParser.currentSlide and appends it at end to a deck of the
 * vertical. The deck is chosen by this listener's slot and by whether the vertical has a secondary
 * deck.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Deck;
import com.alvavex.svenbenny.mibkit.model.Vertical;

import org.xml.sax.Attributes;

final class SlideElement implements ElementListener {
	final Vertical vertical;
	/**
	 * Only the value 2 selects the secondary deck; every other value means primary.
	 */
	final int slot;

	SlideElement( Vertical vertical , int slot ) {
		this.vertical = vertical;
		this.slot = slot;
	}

	@Override
	public final void end() {
		// slot 2 uses the secondary deck when the vertical has one
		Deck deck;
		// Without a secondary, every slot, including 2, goes to the primary deck.
		if ( this.vertical.hasSecondary ) {
			if ( this.slot == 2 ) {
				deck = this.vertical.secondaryDeck;
			} else {
				deck = this.vertical.primaryDeck;
			}
			// Decks are created on first use, so a vertical only gets a deck for a slot that
			// actually received a slide.
			if ( deck == null ) {
				deck = new Deck();
				if ( this.slot == 2 ) {
					this.vertical.secondaryDeck = deck;
				} else {
					this.vertical.primaryDeck = deck;
				}
			}
		} else {
			deck = this.vertical.primaryDeck;
			if ( deck == null ) {
				deck = new Deck();
				this.vertical.primaryDeck = deck;
			}
		}
		
		// Adding at end means the slide is filed after its child elements have been parsed into
		// it.
		deck.slides.add( SlideParser.currentSlide );
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.currentSlide = SlideParser.readSlide( attributes );
	}
}
