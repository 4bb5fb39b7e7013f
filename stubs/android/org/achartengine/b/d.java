// Stand-in for AChartEngine's XYMultipleSeriesDataset (shrunk name as the code uses it); a plain
// stand-in: holds the series it is given.
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class d {

    public final List<c> series = new ArrayList<c>();

    public d() {
    }

    /** addSeries. */
    public void a(c series) {
        this.series.add(series);
    }
}
