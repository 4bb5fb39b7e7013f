/*
 * Passes each constructor's arguments unchanged to ColumnValue, adding no state or behaviour of
 * its own.
 */
package com.draterio.mworkorder.designer;

import com.dorravo.architecture.utilities.ColumnValue;

public class KeyDataField extends ColumnValue {

	public KeyDataField(String colName, String val) {
		super(colName, val);
	}

	public KeyDataField(String colName, double val) {
		super(colName, val);
	}
	
	public KeyDataField(String colName, int val) {
		super(colName, val);
	}

	public KeyDataField(String name, String value, String type, String remoteType) {
		super(name, value, type, remoteType);
	}
}
