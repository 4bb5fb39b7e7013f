// Stand-in for AChartEngine's ChartFactory (real name, as the code uses it); a plain stand-in: hands
// back a View that holds the chart's data.
package org.achartengine;

import android.content.Context;

public final class ChartFactory {

    private ChartFactory() {
    }

    public static GraphicalView getTimeChartView(Context context, org.achartengine.model.XYMultipleSeriesDataset dataset, org.achartengine.renderer.XYMultipleSeriesRenderer renderer, String format) {
        return new GraphicalView(context, dataset, renderer, format);
    }
}
