// Stand-in for AChartEngine's XYMultipleSeriesRenderer (real name, as the code uses it); the code also
// names this class by its shrunk name c.d, which holds the members.
package org.achartengine.renderer;

public class XYMultipleSeriesRenderer extends org.achartengine.c.d {

    public XYMultipleSeriesRenderer() {
    }
}
