// Stand-in for AChartEngine's XYSeriesRenderer (shrunk name as the code uses it; the real name is its
// subclass renderer.XYSeriesRenderer); a plain stand-in: the setters store their values.
package org.achartengine.c;

import org.achartengine.chart.PointStyle;

public class f {

    public PointStyle pointStyle;

    public f() {
    }

    /** setPointStyle. */
    public void a(PointStyle pointStyle) {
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
