/*
 * Chart kinds passed to ChartBuilder, which records only line.
 */
package com.draterio.mworkorder.system;

public enum ChartType
{
	line, bar, pie
}
