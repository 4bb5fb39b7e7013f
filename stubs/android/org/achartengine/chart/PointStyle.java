// Stand-in for AChartEngine's PointStyle (real name, as the code uses it); a plain stand-in.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
