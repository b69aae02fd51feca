package com.alvavex.svenbenny.mibkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvavex.svenbenny.mibkit.utils.PlaylistItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A loaded issue.xml: the issue's folder, its page size, its verticals in reading order, the
 * table of contents vertical and the audio playlist. Parcelled in serialized form.
 */
public class MIBIssue implements Parcelable, Serializable {
	public String issueId;
	public String issuePath;
	public String issueName;
	public String version;
	public String brandName;
	public int width;
	public int height;
	/** Size of the table of contents; -1 when it is taken from the toc vertical. */
	public int tocWidth = -1;
	public int tocHeight = -1;
	public boolean compact;
	public int displayMode;
	public int orientation;
	public VerticalListElement toc;
	public final ArrayList<VerticalListElement> verticals = new ArrayList<VerticalListElement>();
	public final ArrayList<PlaylistItem> playlistItems = new ArrayList<PlaylistItem>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeSerializable( this );
	}

	public static final Parcelable.Creator<MIBIssue> CREATOR = new Parcelable.Creator<MIBIssue>() {
		@Override
		public MIBIssue createFromParcel( Parcel in ) {
			return (MIBIssue) in.readSerializable();
		}

		@Override
		public MIBIssue[] newArray( int size ) {
			return new MIBIssue[size];
		}
	};
}
