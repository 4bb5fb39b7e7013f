/*
 * Defines three join type constants: equals, left outer and inner.
 */
package com.dorravo.architecture.constants;

public enum JoinType
{
    EQUALS, LEFT_OUTER, INNER;
}
