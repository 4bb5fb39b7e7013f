/*
 * Pairs a column name with its value as text, plus optional type and remoteType that stay null
 * unless the four-argument constructor sets them.
 */
package com.dorravo.architecture.utilities;

/**
 * A column name with the value to write into it.
 */
public class ColumnValue {
    public String name;
    public String value;
    public String type;
    public String remoteType;

    public ColumnValue() {
    }

    public ColumnValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public ColumnValue(String name, int value) {
        this(name, String.valueOf(value));
    }

    public ColumnValue(String name, double value) {
        // String.valueOf keeps the decimal point, so a double 2 is stored as "2.0", not "2".
        this(name, String.valueOf(value));
    }

    public ColumnValue(String name, String value, String type, String remoteType) {
        this(name, value);
        this.type = type;
        this.remoteType = remoteType;
    }
}
