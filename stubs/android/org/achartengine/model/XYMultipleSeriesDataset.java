// Stand-in for AChartEngine's XYMultipleSeriesDataset (real name, as the code uses it); a plain
// stand-in: holds the series it is given.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    public final List<TimeSeries> series = new ArrayList<TimeSeries>();

    public XYMultipleSeriesDataset() {
    }

    public void addSeries(TimeSeries series) {
        this.series.add(series);
    }
}
