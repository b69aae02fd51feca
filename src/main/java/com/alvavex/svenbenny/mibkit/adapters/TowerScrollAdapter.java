package com.alvavex.svenbenny.mibkit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvavex.svenbenny.mibkit.listener.VerticalListener;
import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.Alignment;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ClickableAreaBlock;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;
import com.alvavex.svenbenny.mibkit.utils.PageScale;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Places the blocks of a tower in its scrolling column and makes their views. Blocks that are not
 * initially visible are not placed: they are shown as popups from clickable areas.
 */
public final class TowerScrollAdapter {
	private final Context context;
	private final float scaleFactor;
	private final VerticalListener listener;
	private final List<Block> allBlocks;
	private final List<Block> blocks = new ArrayList<Block>();
	private final int[] lefts;
	private final int[] tops;
	private final int contentHeight;

	public TowerScrollAdapter(Context context, float scaleFactor, VerticalListener listener, List<Block> blocks, PageScale pageScale, String version) {
		this.context = context;
		this.scaleFactor = scaleFactor;
		this.listener = listener;
		this.allBlocks = blocks;
		for (Block block : blocks) {
			if (block.settings.initiallyVisible) {
				this.blocks.add(block);
			}
		}
		this.lefts = new int[this.blocks.size()];
		this.tops = new int[this.blocks.size()];
		this.contentHeight = place(this.blocks, pageScale.width, pageScale.sidePadding, lefts, tops);
	}

	/**
	 * Places blocks on a page of the given width: a block with top -1 goes below the blocks that
	 * flowed before it, any other at its top; sideways it goes to its left when it has one, else
	 * to the side it is aligned to, in the middle when centered, else to the left. Fills lefts and tops and returns the height
	 * the blocks take. Example: blocks 100 and 50 high with top -1 get tops 0 and 100, height 150.
	 */
	public static int place(List<Block> blocks, int pageWidth, int sidePadding, int[] lefts, int[] tops) {
		int flow = 0;
		int height = 0;
		for (int i = 0; i < blocks.size(); i++) {
			Block block = blocks.get(i);
			if (block.top == -1) {
				tops[i] = flow;
				flow += block.height;
			} else {
				tops[i] = block.top;
			}
			if (block.left >= 0) {
				lefts[i] = sidePadding + block.left;
			} else if (block.horizontalAlignment == Alignment.RIGHT) {
				lefts[i] = sidePadding + pageWidth - block.width;
			} else if (block.horizontalAlignment == Alignment.CENTER) {
				lefts[i] = sidePadding + (pageWidth - block.width) / 2;
			} else {
				lefts[i] = sidePadding;
			}
			height = Math.max(height, tops[i] + block.height);
		}
		return height;
	}

	public int getCount() {
		return blocks.size();
	}

	public int getContentHeight() {
		return contentHeight;
	}

	public View getView(int position) {
		Block block = blocks.get(position);
		View view = createBlockView(context, block, listener, allBlocks, scaleFactor);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(block.width, block.height);
		params.leftMargin = lefts[position];
		params.topMargin = tops[position];
		view.setLayoutParams(params);
		return view;
	}

	/**
	 * Makes the view of a block: its items inside its rectangle, less the margin on the side it is
	 * aligned to (as a popup shows them), and its clickable areas at their own rectangles on top.
	 * A clickable area with a popup shows the block of that id from blocks through the listener.
	 */
	public static View createBlockView(Context context, Block block, final VerticalListener listener, List<Block> blocks, float scaleFactor) {
		FrameLayout root = new FrameLayout(context);
		List<View> clickableViews = new ArrayList<View>();
		for (AbstractBlockItem item : block.items) {
			if (ClickableAreaBlock.class.isInstance(item)) {
				ClickableAreaBlock clickArea = (ClickableAreaBlock) item;
				View view = clickArea.createView(context);
				final Block popup = findBlock(blocks, clickArea.popup);
				if (popup != null && listener != null) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onShowBlock(popup);
						}
					});
				}
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(clickArea.width, clickArea.height);
				params.leftMargin = clickArea.left;
				params.topMargin = clickArea.top;
				root.addView(view, params);
				clickableViews.add(view);
				continue;
			}
			View view = item.createView(context);
			// media control finds the view of a media block by the block
			view.setTag(item);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(block.width, block.height);
			int horizontal = Gravity.LEFT;
			int vertical = Gravity.TOP;
			if (block.horizontalAlignment == Alignment.RIGHT) {
				params.width -= block.marginRight;
				params.rightMargin = block.marginRight;
				horizontal = Gravity.RIGHT;
			} else if (block.horizontalAlignment != null) {
				params.width -= block.marginLeft;
				params.leftMargin = block.marginLeft;
			}
			if (block.verticalAlignment == Alignment.BOTTOM) {
				params.height -= block.marginBottom;
				params.bottomMargin = block.marginBottom;
				vertical = Gravity.BOTTOM;
			} else if (block.verticalAlignment != null) {
				params.height -= block.marginTop;
				params.topMargin = block.marginTop;
			}
			params.gravity = horizontal | vertical;
			root.addView(view, params);
			if (ImageBlock.class.isInstance(item)) {
				((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(item.getUri().toString(), (ImageView) view);
			} else if (WebView.class.isInstance(view)) {
				((WebView) view).setInitialScale((int) (scaleFactor * 100));
			}
		}
		// Clickable areas go on top so they receive the clicks.
		for (View v : clickableViews) {
			v.bringToFront();
		}
		if (Color.alpha(block.backgroundColor) != 0) {
			root.setBackgroundColor(block.backgroundColor);
		}
		return root;
	}

	private static Block findBlock(List<Block> blocks, String id) {
		if (id != null) {
			for (Block block : blocks) {
				if (id.equals(block.id)) {
					return block;
				}
			}
		}
		return null;
	}
}
