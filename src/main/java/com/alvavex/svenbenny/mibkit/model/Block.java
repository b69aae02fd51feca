package com.alvavex.svenbenny.mibkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A rectangle of a tower or a slide holding items. A block with top -1 flows in its tower; any
 * other top places it at that offset. Left -1 places it by its alignment. Parcelled in serialized
 * form together with its items.
 */
public class Block implements Parcelable, Serializable {
	public String id;
	public int width;
	public int height;
	public int left = -1;
	public int top = -1;
	public int index = -1;
	public int marginLeft;
	public int marginTop;
	public int marginRight;
	public int marginBottom;
	public Alignment horizontalAlignment;
	public Alignment verticalAlignment;
	public int backgroundColor;
	public String sectionTitle;
	public SlideEntry slideEntry;
	public final Settings settings = new Settings();
	public final ArrayList<AbstractBlockItem> items = new ArrayList<AbstractBlockItem>();

	/**
	 * How the block shows as a popup.
	 */
	public static class Settings implements Serializable {
		public String path;
		public boolean centered;
		public boolean closeboxEnabled;
		public boolean initiallyVisible = true;
	}

	/**
	 * Calls the listener for every item, including the items of the blocks of slide shows.
	 */
	public void visitItems( BlockItemListener listener ) {
		for ( AbstractBlockItem item : items ) {
			listener.onBlockItem( item );
			if ( item instanceof SlideShowBlock ) {
				for ( Block block : ((SlideShowBlock) item).blocks ) {
					block.visitItems( listener );
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeSerializable( this );
	}

	public static final Parcelable.Creator<Block> CREATOR = new Parcelable.Creator<Block>() {
		@Override
		public Block createFromParcel( Parcel in ) {
			return (Block) in.readSerializable();
		}

		@Override
		public Block[] newArray( int size ) {
			return new Block[size];
		}
	};
}
