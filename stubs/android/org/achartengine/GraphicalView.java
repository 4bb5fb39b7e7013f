// Stand-in for AChartEngine's GraphicalView (real name, as the code uses it); a plain stand-in View that
// holds the chart's data and draws nothing.
package org.achartengine;

import android.content.Context;
import android.view.View;

public class GraphicalView extends View {

    public final org.achartengine.model.XYMultipleSeriesDataset dataset;
    public final org.achartengine.renderer.XYMultipleSeriesRenderer renderer;
    public final String dateFormat;

    public GraphicalView(Context context, org.achartengine.model.XYMultipleSeriesDataset dataset, org.achartengine.renderer.XYMultipleSeriesRenderer renderer, String dateFormat) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.dateFormat = dateFormat;
    }
}
