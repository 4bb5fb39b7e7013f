/*
 * Value holder for one captured field that can be written to a Parcel. writeToParcel emits id,
 * value, type name and column in that order, so reading must follow the same order. CREATOR is an
 * ItemParcelCreator, whose code decides how the fields are rebuilt.
 */
package com.draterio.mworkorder.mmaint;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One field of a captured serial row: view id, value, value type and table column.
 */
final class ParcelableItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new ItemParcelCreator();

	private int id;
	private String value;
	private Class type;
	private String column;

	ParcelableItem() {
	}

	ParcelableItem(int id, String value, Class type, String column) {
		this.id = id;
		this.value = value;
		this.type = type;
		this.column = column;
	}

	public final int getId() {
		return id;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(value);
		// A Class object cannot be written to a Parcel, so the type travels as its fully qualified
		// name, or as null when unset.
		dest.writeString(type == null ? null : type.getName());
		dest.writeString(column);
	}
}
