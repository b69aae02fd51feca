/*
 * Builds the swipe view as a HorizontalScrollView around a LinearLayout row, with one FrameLayout
 * per block sized to that block. Each item's view is created recursively by its own createView, so
 * nested slide shows build their own rows.
 */
package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A row of blocks that is swiped through sideways (a stack or slide show).
 */
public class SlideShowBlock extends AbstractBlockItem {
	public final ArrayList<Block> blocks = new ArrayList<Block>();

	public void addBlock( Block block ) {
		blocks.add( block );
	}

	@Override
	public View createView( Context context ) {
		HorizontalScrollView view = new HorizontalScrollView( context );
		LinearLayout row = new LinearLayout( context );
		for ( Block block : blocks ) {
			FrameLayout frame = new FrameLayout( context );
			for ( AbstractBlockItem item : block.items ) {
				View itemView = item.createView( context );
				// Every item view fills the whole block size, so several items of one block are
				// stacked on top of each other.
				frame.addView( itemView, new FrameLayout.LayoutParams( block.width, block.height ) );
				if ( item instanceof ImageBlock ) {
					((ImageView) itemView).setScaleType( ImageView.ScaleType.FIT_XY );
					// Images are stretched to fill the frame, and the source string goes to the
					// loader without parsing.
					ImageLoader.getInstance().displayImage( item.source, (ImageView) itemView );
				}
			}
			row.addView( frame, new LinearLayout.LayoutParams( block.width, block.height ) );
		}
		view.addView( row );
		return view;
	}
}
