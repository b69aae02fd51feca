package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import de.greenrobot.event.EventBus;

/**
 * A transparent rectangle of a block that opens a link, jumps to a vertical or shows a popup block.
 */
public class ClickableAreaBlock extends AbstractBlockItem {
	public int left;
	public int top;
	public int width;
	public int height;
	/** Vertical position to jump to, -1 for none. */
	public int jump = -1;
	/** Id of the block shown as popup, or null. */
	public String popup;

	@Override
	public View createView( final Context context ) {
		View view = new View( context );
		view.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				if ( source != null ) {
					context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( source ) ) );
				} else if ( jump >= 0 ) {
					JumpEvent event = new JumpEvent();
					event.mVerticalPosition = jump;
					EventBus.getDefault().post( event );
				}
			}
		} );
		return view;
	}
}
