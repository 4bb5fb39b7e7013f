/*
 * Defines three constants for choosing a case conversion: upper, lower or none.
 */
package com.dorravo.architecture.constants;

public enum CaseConversion
{
    UPPER, LOWER, NONE;
}
