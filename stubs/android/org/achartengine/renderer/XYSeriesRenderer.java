// Stand-in for AChartEngine's XYSeriesRenderer (real name, as the code uses it); the code also names
// this class by its shrunk name c.f, which holds the members.
package org.achartengine.renderer;

public class XYSeriesRenderer extends org.achartengine.c.f {

    public XYSeriesRenderer() {
    }
}
