/*
 * Defines three result status constants: one success and two error kinds.
 */
package com.dorravo.architecture.constants;

public enum ResultStatus
{
    SUCCESSFUL, ERROR, ERROR_WITH_CONTINUE;
}
