// Stand-in for AChartEngine's XYMultipleSeriesRenderer (real name, as the code uses it; in the real
// library some of these setters come from its superclass DefaultRenderer); a plain stand-in: the
// setters store their values.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

    public String chartTitle;
    public String xTitle;
    public String yTitle;
    public Paint.Align xLabelsAlign;
    public Paint.Align yLabelsAlign;
    public int[] margins;
    public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

    public XYMultipleSeriesRenderer() {
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    // Settings the code calls without a value; nothing to store.

    public void c() {
    }

    public void f() {
    }

    public void h() {
    }

    public void j() {
    }

    public void l() {
    }

    public void n() {
    }

    public void s() {
    }

    public void z() {
    }

    public void E() {
    }

    public void S() {
    }

    public void ah() {
    }
}
