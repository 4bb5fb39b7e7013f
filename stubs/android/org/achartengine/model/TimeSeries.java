// Stand-in for AChartEngine's TimeSeries (real name, as the code uses it); a plain stand-in: holds the
// title and the points it is given.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSeries {

    public final String title;
    public final List<Date> dates = new ArrayList<Date>();
    public final List<Double> values = new ArrayList<Double>();

    public TimeSeries(String title) {
        this.title = title;
    }

    public void add(Date date, double value) {
        dates.add(date);
        values.add(value);
    }
}
