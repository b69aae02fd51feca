/*
 * Gives a plain View a minimum height so it takes up space in the layout.
 */
package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.view.View;

/**
 * Empty space of the given height.
 */
public class SpacerBlock extends AbstractBlockItem {
	public int height;

	@Override
	public View createView( Context context ) {
		View view = new View( context );
		view.setMinimumHeight( height );
		return view;
	}
}
