/*
 * Declares no members of its own beyond those inherited from Freezable.
 */
package com.google.android.gms.plus.model.people;

public interface CoverPhoto extends com.google.android.gms.common.data.Freezable {
}
