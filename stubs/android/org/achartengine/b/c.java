// Stand-in for AChartEngine's TimeSeries (shrunk name as the code uses it); a plain stand-in: holds the
// title and the points it is given.
package org.achartengine.b;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class c {

    public final String title;
    public final List<Date> dates = new ArrayList<Date>();
    public final List<Double> values = new ArrayList<Double>();

    public c(String title) {
        this.title = title;
    }

    /** add. */
    public void a(Date date, double value) {
        dates.add(date);
        values.add(value);
    }
}
