/*
 * The two select modes, DISTINCT and ALL, that a column definition can carry.
 */
package com.dorravo.architecture.data;

public enum SelectMode {
    DISTINCT,
    ALL
}
