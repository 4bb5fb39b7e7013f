/*
 * Defines five form layout constants, named by their column and row counts.
 */
package com.dorravo.architecture.constants;

public enum FormLayout
{
    OneColumnTwoRows, OneColumnThreeRows, TwoColumnsThreeRows, TwoColumnsFourRows, TwoColumnsFourRowsPlusOne;
}
