/*
 * Carries an operation type and a map of values, and implements Parcelable so Android can pass it
 * in a Parcel. The values, keys, parameters, keyValues and data fields all refer to one map, and
 * operationType mirrors transactionType. Only transactionType and values are written; on read,
 * TransactionRecordCreator calls the package-visible constructor, which rebuilds the aliases.
 */
package com.dorravo.architecture.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorravo.architecture.constants.OperationType;

import java.util.HashMap;

public final class TransactionRecord implements Parcelable {
/**
 * Android looks up this static field, named CREATOR, to rebuild instances from a parcel.
 */
public static final Parcelable.Creator CREATOR = new TransactionRecordCreator();
public HashMap values;
public HashMap keys;
public HashMap parameters;
public HashMap keyValues;
public HashMap data;
public OperationType transactionType;
public OperationType operationType;

@Override
public final int describeContents() {
    // Returning 0 declares that the parcel holds no special objects such as file descriptors.
    return 0;
}

public TransactionRecord() {
    this.values = new HashMap();
    // All four aliases share the one map, so a put through keys is visible through values and
    // data. transactionType and operationType stay null.
    this.keys = this.parameters = this.keyValues = this.data = this.values;
}

private TransactionRecord(Parcel parcel) {
    // Reads in the same order writeToParcel writes: the type first, then the map.
    this.transactionType = (OperationType) parcel.readSerializable();
    this.values = (HashMap) parcel.readSerializable();
    this.keys = this.parameters = this.keyValues = this.data = this.values;
    this.operationType = this.transactionType;
}

TransactionRecord(Parcel parcel, byte b) {
    // Lets the package-visible creator reach the private parcel constructor; the byte value is not
    // read.
    this(parcel);
}

public TransactionRecord(OperationType operationType, HashMap hashMap) {
    this.transactionType = operationType;
    // The caller's map is kept, not copied, so later changes to it are visible here.
    this.values = hashMap;
    this.keys = this.parameters = this.keyValues = this.data = this.values;
    this.operationType = this.transactionType;
}

@Override
public final String toString() {
    StringBuilder sb = new StringBuilder("Transaction Type: ");
    String str = "";
    // A null type gives "Transaction Type: " with nothing after it; for example, INITSTARTED gives
    // "Transaction Type: initstarted".
    if (this.transactionType != null) {
        switch (this.transactionType) {
            case DELETE:
                str = "delete";
                break;
            case UPDATE:
                str = "update";
                break;
            case INSERT:
                str = "insert";
                break;
            case SELECT:
                str = "select";
                break;
            case OTHER:
                str = "other";
                break;
            case CORRECT_ERROR:
                str = "correct error";
                break;
            case TRUNC:
                str = "trunc";
                break;
            case INITSTARTED:
                str = "initstarted";
                break;
            case INITDATA:
                str = "initdata";
                break;
            case INITENDED:
                str = "initended";
                break;
            case INITFAILED:
                str = "initfailed";
                break;
            case INITREQUIRED:
                str = "initrequired";
                break;
        }
    }
    sb.append(str);
    return sb.toString();
}

@Override
public final void writeToParcel(Parcel parcel, int i) {
    // This order must match the reads in the parcel constructor. Both values use Java
    // serialization, so the map's contents must be Serializable.
    parcel.writeSerializable(this.transactionType);
    parcel.writeSerializable(this.values);
}


}
