package com.alvavex.svenbenny.mibkit.ui;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.Alignment;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ClickableAreaBlock;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one Block as a dialog. Image items are stretched to the block size, clickable areas are
 * placed by their own rectangle, and any other item gets the block size.
 */
public final class BlockFragment extends DialogFragment {

	/**
	 * Helper to instantiate a BlockFragment
	 * 
	 * @param b {@link com.alvavex.svenbenny.mibkit.model.Block} which should be displayed
	 * @return new {@link BlockFragment} with the {@link com.alvavex.svenbenny.mibkit.model.Block} set as argument
	 */
	public static BlockFragment newInstance(Block b, boolean dualLayout) {
        BlockFragment fragment = new BlockFragment();

        Bundle args = new Bundle();

        // The height and width stored here feed the size test in onCreateView. The full Block is
        // also stored under "block" and drives the layout.
        args.putString("id", b.id);

        args.putInt("margin-left", b.marginLeft);
        args.putInt("margin-top", b.marginTop);
        args.putInt("margin-right", b.marginRight);
        args.putInt("margin-bottom", b.marginBottom);

        args.putInt("height", b.height);
        args.putInt("width", b.width);

        args.putString("path", b.settings.path);

        args.putBoolean("centered", b.settings.centered);

        args.putBoolean("closebox-enabled", b.settings.closeboxEnabled);
        args.putBoolean("initially-visible", b.settings.initiallyVisible);

        args.putParcelable("block", b);

        args.putBoolean("dual-layout", dualLayout);

        fragment.setArguments(args);
        return fragment;
	}

    /**
     * On restore, a popup opened with the "dual-layout" flag dismisses itself. A fresh start with
     * a null state skips this.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        if (state != null && getArguments() != null && getArguments().getBoolean("dual-layout", false)) {
            dismissAllowingStateLoss();
        }
    }
	
	/**
	 * Read all properties from given {@link com.alvavex.svenbenny.mibkit.model.Block}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		// The block is read back only from the parcel stored by newInstance. A fragment not built
		// through newInstance has no block here.
		Block block = getArguments().getParcelable("block");
		FrameLayout root = new FrameLayout(getActivity());

		List<View> clickableViews = new ArrayList<>();
		
		//Position, dimension and render all subviews
		for(AbstractBlockItem subviewProvider : block.items){
			if(ImageBlock.class.isInstance(subviewProvider)){				
				
				ImageView imageView = ( (ImageBlock) subviewProvider ).createImageView(getActivity());
				// Only the margin on the aligned side is subtracted. Example: width 500, RIGHT
				// alignment, marginRight 20 gives 480. With no alignment the full size is kept.
				int width = block.width;
				int height = block.height;
				
				//Subtract the margin on the aligned side if an alignment is set
				if(block.horizontalAlignment != null)
					width -=  block.horizontalAlignment ==  Alignment.RIGHT ? block.marginRight : block.marginLeft;
				
				if(block.verticalAlignment != null)
					height -= block.verticalAlignment == Alignment.BOTTOM ? block.marginBottom : block.marginTop;
				
				//Size the view
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);				
															
				//Avoid the IllegalStateException
				if(imageView.getParent() != null)
					((ViewGroup)imageView.getParent()).removeView(imageView);
				
				root.addView(imageView, params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				
				// The image is loaded by URI after the view is attached and set to FIT_XY, so it
				// fills the computed size.
				ImageLoader.getInstance().displayImage(subviewProvider.getUri().toString(), imageView);
			} else if (ClickableAreaBlock.class.isInstance(subviewProvider)) {
				ClickableAreaBlock clickView = (ClickableAreaBlock) subviewProvider;
				View rectangleView = clickView.createView(getActivity());

				// Clickable areas ignore the block size and margins and use their own
				// left/top/width/height.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(clickView.width, clickView.height);
				params.leftMargin = clickView.left;
				params.topMargin = clickView.top;

				if(rectangleView.getParent() != null)
					((ViewGroup) rectangleView.getParent()).removeView(rectangleView);

				root.addView(rectangleView, params);

				// These views are collected so they can be raised above every other item after the
				// loop, whatever their order in items.
				clickableViews.add(rectangleView);
			} else {
				View view = subviewProvider.createView(getActivity());
				int width = block.width;
				int height = block.height;

				//Subtract the margin on the aligned side if an alignment is set
				if(block.horizontalAlignment != null)
					width -=  block.horizontalAlignment ==  Alignment.RIGHT ? block.marginRight : block.marginLeft;

				if(block.verticalAlignment != null)
					height -= block.verticalAlignment == Alignment.BOTTOM ? block.marginBottom : block.marginTop;

				//Size the view
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
				// The params are set on the view itself because this addView call takes no params.
				view.setLayoutParams(params);

				//Avoid the IllegalStateException
				if(view.getParent() != null)
					((ViewGroup)view.getParent()).removeView(view);

				root.addView(view);
			}
		}

		// Bring clickable views to front so they receive the clicks.
		for (View v : clickableViews)
			v.bringToFront();

		//Set background colour if it is not fully transparent
		if(Color.alpha(block.backgroundColor) != 0){
			// A colour with alpha 0 leaves the root without a background.
			root.setBackgroundColor(block.backgroundColor);
		}
		
		if(getDialog() != null)
			getDialog().setCanceledOnTouchOutside(true);
		
		// Add onClick listener to remove popup
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: a 1080x1920 screen gives 2073600, so the threshold is 1036800. An 800x1400
		// block (1120000) is above it and a tap on the root dismisses. A zero or missing size
		// never dismisses.
		int maxSize = dm.heightPixels * dm.widthPixels;
		int blockSize = getArguments().getInt("height", 0) * getArguments().getInt("width", 0);
		
		// If the block is larger than 50% of the screen add the onclick to the root view
		if (maxSize / 2 < blockSize) {
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		return root;
	}
}
