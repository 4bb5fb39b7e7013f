// Stand-in for AChartEngine's XYSeriesRenderer (real name, as the code uses it); a plain stand-in: the
// setters store their values.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

    public PointStyle pointStyle;

    public XYSeriesRenderer() {
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    /** A setting the code calls without a value; nothing to store. */
    public void a() {
    }

    /** A setting the code calls without a value; nothing to store. */
    public void b() {
    }

    /** A setting the code calls without a value; nothing to store. */
    public void c() {
    }

    /** A setting the code calls without a value; nothing to store. */
    public void d() {
    }
}
