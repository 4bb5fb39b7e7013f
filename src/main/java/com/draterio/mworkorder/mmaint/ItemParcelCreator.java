/*
 * Parcelable creator that produces ParcelableItem objects and typed ParcelableItem arrays for the
 * Android parcel framework.
 */
package com.draterio.mworkorder.mmaint;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		ParcelableItem part = new ParcelableItem();
		return part;
	}

	@Override
	public final Object[] newArray(int size) {
		// Returns an array of the requested size with every slot null, as Parcelable.Creator
		// expects.
		return new ParcelableItem[size];
	}
}
