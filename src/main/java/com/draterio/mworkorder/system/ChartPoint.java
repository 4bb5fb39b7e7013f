/*
 * One chart sample: a date on the x axis and the value plotted there.
 */
package com.draterio.mworkorder.system;

import java.util.Date;

public final class ChartPoint
{
	final ChartBuilder chart;
	
	public ChartPoint(ChartBuilder chart)
	{
		this.chart = chart;
	}
	
	public Date date;

	public double value;

}
