/*
 * Rebuilds TransactionRecord objects from a parcel and makes typed arrays of them; it is the
 * object held in TransactionRecord.CREATOR.
 */
package com.dorravo.architecture.data;

import android.os.Parcel;
import android.os.Parcelable;

final class TransactionRecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new TransactionRecord(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TransactionRecord[size];
    }
}
