package com.alvavex.svenbenny.mibkit.events;

import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;

/**
 * Posted when a slide show block scrolls into or out of view.
 */
public final class SlideShowVisibilityEvent {
	private final SlideShowBlock slideShowBlock;
	public final boolean visible;

	public SlideShowVisibilityEvent(SlideShowBlock slideShowBlock, boolean visible) {
		this.slideShowBlock = slideShowBlock;
		this.visible = visible;
	}

	public SlideShowBlock getSlideShowBlock() {
		return slideShowBlock;
	}
}
