// Stand-in for AChartEngine's XYMultipleSeriesRenderer (shrunk name as the code uses it; the real name
// is its subclass renderer.XYMultipleSeriesRenderer); a plain stand-in: the setters store their values.
package org.achartengine.c;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class d {

    public String chartTitle;
    public String xTitle;
    public String yTitle;
    public Paint.Align xLabelsAlign;
    public Paint.Align yLabelsAlign;
    public int[] margins;
    public final List<f> seriesRenderers = new ArrayList<f>();

    public d() {
    }

    /** setChartTitle. */
    public void a(String title) {
        chartTitle = title;
    }

    /** setXTitle. */
    public void b(String title) {
        xTitle = title;
    }

    /** setYTitle. */
    public void c(String title) {
        yTitle = title;
    }

    /** setXLabelsAlign. */
    public void a(Paint.Align align) {
        xLabelsAlign = align;
    }

    /** setYLabelsAlign. */
    public void b(Paint.Align align) {
        yLabelsAlign = align;
    }

    /** setMargins. */
    public void a(int[] margins) {
        this.margins = margins;
    }

    /** addSeriesRenderer. */
    public void a(f renderer) {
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
