/*
 * Defines thirteen operation type constants, including data changes and initialization stages.
 */
package com.dorravo.architecture.constants;

public enum OperationType
{
    INSERT, UPDATE, SELECT, DELETE, OTHER, CORRECT_ERROR, TRUNC, INITREQUIRED, INITSTARTED, INITDATA, INITENDED, INITFAILED, PERFORM;
}
