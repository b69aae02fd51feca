package com.alvavex.svenbenny.mibkit.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Height and width of an issue page (or of a part of it), in issue units or pixels.
 */
public final class IssueSize implements Parcelable {
	public int height;
	public int width;

	public IssueSize(int height, int width) {
		this.height = height;
		this.width = width;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(height);
		dest.writeInt(width);
	}

	public static final Parcelable.Creator<IssueSize> CREATOR = new Parcelable.Creator<IssueSize>() {
		@Override
		public IssueSize createFromParcel(Parcel in) {
			return new IssueSize(in.readInt(), in.readInt());
		}

		@Override
		public IssueSize[] newArray(int size) {
			return new IssueSize[size];
		}
	};
}
