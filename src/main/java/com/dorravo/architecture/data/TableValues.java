/*
 * Maps column names to string values for one named table; primaryKeys is the same map, seen
 * through a raw type.
 */
package com.dorravo.architecture.data;

import java.util.HashMap;

public final class TableValues {
    /** Public Properties */
    public HashMap<String, String> columnValues = new HashMap<String, String>();
    public HashMap primaryKeys = columnValues;
    public String tableName;
}
