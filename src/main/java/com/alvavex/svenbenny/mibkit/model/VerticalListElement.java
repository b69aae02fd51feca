/*
 * Carries a listed vertical's id and name and parcels them as two strings instead of in serialized
 * form.
 */
package com.alvavex.svenbenny.mibkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A vertical as listed in issue.xml: its id (the folder under verticals/) and its name.
 */
public class VerticalListElement implements Parcelable, Serializable {
	public String id;
	public String name;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		// createFromParcel reads the strings back in this same order, so both sides must change
		// together.
		dest.writeString( id );
		dest.writeString( name );
	}

	public static final Parcelable.Creator<VerticalListElement> CREATOR = new Parcelable.Creator<VerticalListElement>() {
		@Override
		public VerticalListElement createFromParcel( Parcel in ) {
			VerticalListElement element = new VerticalListElement();
			element.id = in.readString();
			element.name = in.readString();
			return element;
		}

		@Override
		public VerticalListElement[] newArray( int size ) {
			return new VerticalListElement[size];
		}
	};
}
