package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * An image; the view is empty, the caller loads the image from {@link #getUri()}.
 */
public class ImageBlock extends AbstractBlockItem {

	public ImageView createImageView( Context context ) {
		return new ImageView( context );
	}

	@Override
	public View createView( Context context ) {
		return createImageView( context );
	}
}
