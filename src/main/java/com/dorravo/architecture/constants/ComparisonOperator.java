/*
 * Defines five comparison operator constants, from equality to pattern matching.
 */
package com.dorravo.architecture.constants;

public enum ComparisonOperator
{
    EQUALS, NOT_EQUALS, LESS_THAN, GREATER_THAN, LIKE;
}
