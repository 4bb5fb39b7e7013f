/*
 * Turns ChartPoint values into an achartengine dataset that holds one time series, plotting each
 * point's date against its value in list order.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public final class ChartBuilder
{
	private ChartType chartType;



	public ChartBuilder(Activity activity, ChartType chartType)
	{
		context = activity;

		// Determine the type of Chart
		if (chartType == ChartType.line)
		{
			// Only line is recorded, so passing bar or pie leaves chartType null.
			this.chartType = ChartType.line;
		}
	}

	public final org.achartengine.model.XYMultipleSeriesDataset buildChart(List<ChartPoint> chartData)
	{
		// Each call replaces dataset, and an earlier result keeps its old series. An empty list
		// gives a series with no points.
		dataset = new org.achartengine.model.XYMultipleSeriesDataset();
		org.achartengine.model.TimeSeries series = new org.achartengine.model.TimeSeries("Reg. date vs last Val");

		for (ChartPoint chartPointData : chartData)
		{
			series.add(chartPointData.date, chartPointData.value);
		}

		dataset.addSeries(series);

		return dataset;
	}

	public Context context;

	public org.achartengine.model.XYMultipleSeriesDataset dataset;

	public org.achartengine.renderer.XYMultipleSeriesRenderer renderer;

	public org.achartengine.renderer.XYSeriesRenderer seriesRenderer;
}
