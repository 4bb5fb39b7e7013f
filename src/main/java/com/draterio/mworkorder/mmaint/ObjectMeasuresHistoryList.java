/*
 * Shows the measurement history of one equipment parameter. It reads the selection keys from
 * mActivityDef and queries the joined measurement and parameter rows in ascending registration
 * date order. The query in queryMeasures feeds two paths: loadChart turns the rows into a time
 * chart shown in landscape, and getLastValueFlag decides whether any measurements exist, while a
 * list adapter fills the portrait table. onCreate and onConfigurationChanged switch between the
 * table layout and the chart area by orientation. A long press offers editing the last value only
 * when measurements exist, and it forwards the parameter and test point codes that the latest
 * query stored in fields.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.ChartBuilder;
import com.draterio.mworkorder.system.ChartPoint;
import com.draterio.mworkorder.system.ChartType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/*
 * Screen that shows the measurement history of an object, as a list in portrait mode and as a chart in landscape mode.
 */

public class ObjectMeasuresHistoryList extends CustomizableActivity {

	/** Layout for displaying chart */
	private LinearLayout chartView;

	/** Layout for chart related messages */
	private LinearLayout chartMessageView;
	
	/** Screen orientation enumeration. */
	private Orientation orientation = Orientation.portrait;

     /**
      * Set on each queryMeasures call from the activity keys, null when a key is absent, and read
      * by onContextItemSelected to pass on to the edit screen.
      */
     String parameterCode;
     String testPointId;
	 	
	/** Creates a results cursor for selected measured object. */
	private Cursor queryMeasures() {

		// A missing key stays null, so the matching filter below is
		// skipped for it.
		String mchCode = mActivityDef.keys.get("mch_code") == null ? null : String.valueOf(mActivityDef.keys
				.get("mch_code"));
		String contract = mActivityDef.keys.get("contract") == null ? null : String.valueOf(mActivityDef.keys
				.get("contract"));
		// Unlike mchCode and contract, these two are kept in fields because the context menu
		// handler forwards them.
		parameterCode = mActivityDef.keys.get("parameter_code") == null ? null : String.valueOf(mActivityDef.keys
				.get("parameter_code"));
		testPointId = mActivityDef.keys.get("test_point_id") == null ? null : String.valueOf(mActivityDef.keys
				.get("test_point_id"));
		
		// Joins each measurement to its parameter row on object code, contract, test point and
		// parameter code. The column order value, unit_code, reg_date, remark is what loadChart
		// relies on when it reads indexes 0 and 2.
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append("mobile_object_measurement.").append("value,").append("equipment_object_param.").append("unit_code,").append("mobile_object_measurement.").append("reg_date,").append("mobile_object_measurement.").append("remark from ").append("mobile_object_measurement,").append("equipment_object_param where ").append("mobile_object_measurement.").append("mch_code=").append("equipment_object_param.").append("mch_code and ").append("mobile_object_measurement.").append("testpoint=").append("equipment_object_param.").append("test_point_id and ").append("mobile_object_measurement.").append("contract=").append("equipment_object_param.").append("contract and ").append("mobile_object_measurement.").append("param=").append("equipment_object_param.").append("parameter_code");
		
		// Values are bound as query arguments.
		List<String> args = new ArrayList<String>();

		// Object and contract filter only together: if either one is empty, neither condition is
		// added, so rows for every object that match the other filters come back.
		if(!StringUtils.isNullOrEmpty(mchCode) && !StringUtils.isNullOrEmpty(contract)) {
			sql.append(" and equipment_object_param.mch_code = ?").append(" and equipment_object_param.contract = ?");
			args.add(mchCode);
			args.add(contract);
		}

		if(!StringUtils.isNullOrEmpty(parameterCode)) {
			sql.append(" and equipment_object_param.parameter_code = ?");
			args.add(parameterCode);
		}
		
		// Without a test point the filter is not dropped; instead only parameter rows whose
		// test_point_id is the literal '*' match. Example: with mch_code, contract and
		// parameter_code set and test_point_id missing, args is [mch_code, contract,
		// parameter_code] and the '*' condition is inline.
		if(!StringUtils.isNullOrEmpty(testPointId)) {
			sql.append(" and equipment_object_param.test_point_id = ?");
			args.add(testPointId);
		}else{
			sql.append(" and equipment_object_param.test_point_id = '*'");
		}
		
		// Ascending date order matters, because loadChart takes the first and last points as the
		// earliest and latest.
		sql.append(" order by ");
		sql.append(" mobile_object_measurement.reg_date ").append("asc");

		// With no filters the argument array is null rather than empty.
		Cursor cursor = DatabaseAccess.query(sql.toString(),
				args.isEmpty() ? null : args.toArray(new String[args.size()]));

		// Callers get a cursor already on its first row, or null when nothing matched, so they can
		// loop on isAfterLast without moving first.
		if (cursor != null && cursor.moveToFirst()) {
			return cursor;
		}

		return null;
	}
	
	/** Displays a chart. Returns true if the chart was added. */
	private boolean loadChart() {
		boolean b = false;
		// A null cursor means there are no rows, so b stays false and showChartLayout shows the
		// message view.
		Cursor rsMeasures = queryMeasures();
		if (rsMeasures != null) {
			// Create chart from measures cursor.
			ChartBuilder chart = new ChartBuilder(this, ChartType.line);

			// Prepare chart data.
			List<ChartPoint> points = new ArrayList<ChartPoint>();
           			
			try {
				String valueString;
				Date regDt;

				// Loop through the cursor.
				while (!rsMeasures.isAfterLast()) {

					// Create point and add results.
					ChartPoint pt = new ChartPoint(chart);
					valueString = rsMeasures.getString(0);

					// Rows missing a value or a registration date are skipped rather than charted
					// as zero.
					if ((!StringUtils.isNullOrEmpty(valueString) && !StringUtils.isNullOrEmpty(rsMeasures.getString(2)))) {

						// The stored date string is reformatted through the app's date-time
						// preferences, then parsed back with the date_time_format pattern to get a
						// Date.
						regDt = Preferences
								.toCalendar(
										"date_time_format",
										Preferences
												.formatDateTime(
														rsMeasures.getString(2),
														NumberFormat
																.getCurrencyInstance()))
								.getTime();

						// Set values for this point.
						double preciseValue = Double
								.parseDouble(valueString);
						// A non-numeric value makes parseDouble throw, and the catch below then
						// ends the whole loop; points added before that row are still charted.
						pt.date = regDt;
						pt.value = preciseValue;
						points.add(pt);
					}
					rsMeasures.moveToNext();
				}
				rsMeasures.close();
			} catch (Exception e) {
				traceError(e);
			}

			// Also reached when every row was skipped, so an empty chart is never added.
			if (points.isEmpty()) {
				return false;
			}

			// Prepare title and labels.
			String title = getResources().getString(
					R.string.MeasureHistoryChartTitle);
			String xLabel = getResources().getString(
					R.string.MeasureHistoryXTitle);
			String yLabel = getResources().getString(
					R.string.MeasureHistoryYTitle);
			// Relies on the ascending reg_date order from queryMeasures.
			ChartPoint minPoint = points.get(0);
			ChartPoint maxPoint = points.get(points.size() - 1);

			// Configure look and feel.
			chart.renderer = new XYMultipleSeriesRenderer();
			chart.renderer.S();
			chart.renderer.c();
			chart.renderer.n();
			chart.renderer.z();
			chart.renderer.ah();
			chart.renderer.E();
			chart.renderer.setChartTitle(title);
			chart.renderer.setXTitle(xLabel);
			chart.renderer.setYTitle(yLabel);
			chart.renderer.s();
			chart.renderer.j();
			chart.renderer.l();

			chart.renderer.h();
			chart.renderer.f();
			chart.renderer.setXLabelsAlign(Paint.Align.RIGHT);
			chart.renderer.setYLabelsAlign(Paint.Align.RIGHT);
			Date minDate = minPoint.date;
			Date maxDate = maxPoint.date;

			// The four margins go to the renderer in the order the renderer's setMargins(int[]) defines.
			int margins[] = { 20, 30, 15, 0 };
			chart.renderer.setMargins(margins);

			// Style series.
			chart.seriesRenderer = new XYSeriesRenderer();
			chart.seriesRenderer.a();
			chart.seriesRenderer.setPointStyle(PointStyle.CIRCLE);
			chart.seriesRenderer.d();
			chart.seriesRenderer.c();
			chart.seriesRenderer.b();
			// The styled series renderer is attached before buildChart runs and before the
			// renderer goes to getTimeChartView.
			chart.renderer.addSeriesRenderer(chart.seriesRenderer);

			// Populate chart with points.
			chart.buildChart(points);

			// The time chart's x-axis labels use the pattern of the user's date_format preference,
			// and the cast assumes that preference yields a SimpleDateFormat.
			String dateFormat = ((SimpleDateFormat) Preferences
					.getDateFormat("date_format")).toPattern();
			GraphicalView view = ChartFactory.getTimeChartView(chart.context,
					chart.dataset, chart.renderer, dateFormat);
			// addView appends, so each successful call adds another chart view to chartView.
			chartView.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			b = true;
		}
		return b;
	}

	/**
	 * Hide the original layout and show the chart, or a message when no chart
	 * could be loaded.
	 */
	private void showChartLayout() {
		mLayout.setVisibility(View.GONE);
		chartView.setVisibility(View.VISIBLE);
		chartMessageView.setVisibility(View.GONE);

		// The chart area stays visible even when loading fails; the message view is then shown as
		// well.
		if (!loadChart()) {
			chartMessageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hide the chart layout and show the original layout. This method is called
	 * when the phone is initialized or rotated to portrait mode.
	 */
	private void showTableLayout() {
		mLayout.setVisibility(View.VISIBLE);
		chartView.setVisibility(View.GONE);
		chartMessageView.setVisibility(View.GONE);
	}
     
	/** Returns "FALSE" when measurements exist, otherwise "TRUE". */
	private String getLastValueFlag(){
		// Runs the full query again on each call. Because queryMeasures returns null when empty,
		// any non-null cursor has at least one row and yields FALSE.
		Cursor rsResults = queryMeasures();
		String txnID="TRUE";
		if (rsResults != null) {
			try {
				while (!rsResults.isAfterLast()) {
					txnID="FALSE";
					rsResults.moveToNext();
					
				}
				rsResults.close();
			} catch (Exception e) {
				traceError(e);
			}
		}
		return txnID;
	}
	
	/**
	 * orientation is set only in onCreate, so customizing stays off for an activity created in
	 * landscape, even after it rotates to portrait without being recreated.
	 */
	@Override
	public boolean canCustomize() {

		if (orientation != Orientation.landscape) {
			return super.canCustomize();
		} else {
			return false;
		}
	}

	/**
	 * Returns a fixed application identifier, the same one used by ObjectMeasuresObjectList and
	 * ObjectMeasuresParameterList.
	 */
	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedobjectmeasurement.SimplifiedObjectMeasurement";
	}
	
	/**
	 * Switches views but leaves the orientation field untouched; an orientation other than
	 * landscape or portrait keeps the current layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showChartLayout();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showTableLayout();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
				
				// Id 2 is the Modify last value item added in onCreateContextMenu.
				case 2:
					Intent i = ActivityNavigator.createActivityIntent(this,
							ObjectMeasures.class, OperationType.UPDATE,
							null);
					// parameterCode and testPointId come from the most recent queryMeasures call.
					// The edit screen opens only when the query still finds measurements;
					// otherwise the selection does nothing.
					i.putExtra("MODIFY_LAST_VALUE", "TRUE");
					i.putExtra("PARAMETER_CODE", parameterCode);
					i.putExtra("TEST_POINT_ID", testPointId);
					if(getLastValueFlag().equals("FALSE")){
						startActivity(i);
					}

				break;

		}
		// true is returned for every item, which marks the selection as handled.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.object_measures_history_list);

		// Square and undefined both map to undefined, and in that case neither layout method below
		// runs, so the views keep their layout defaults.
		switch (getResources().getConfiguration().orientation) {
		case (Configuration.ORIENTATION_UNDEFINED):
			orientation = Orientation.undefined;
			break;
		case (Configuration.ORIENTATION_PORTRAIT):
			orientation = Orientation.portrait;
			break;
		case (Configuration.ORIENTATION_LANDSCAPE):
			orientation = Orientation.landscape;
			break;
		case (Configuration.ORIENTATION_SQUARE):
			orientation = Orientation.undefined;
			break;
		}

		// mLayout and both chart layouts must be assigned before the show methods run, since those
		// methods toggle their visibility.
		mLayout = (ViewGroup) this.findViewById(R.id.table_layout);
		chartView = (LinearLayout) findViewById(R.id.chart);
		chartMessageView = (LinearLayout) findViewById(R.id.chart_message);
		setListAdapter(new ObjectMeasuresAdapter(this, this));

		if (Orientation.landscape == orientation) {
			showChartLayout();
		} else if (Orientation.portrait == orientation) {
			showTableLayout();
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		// Items are added only to an empty menu and only when measurements exist, so a long press
		// with no history adds nothing here. Id 2 ties the item to onContextItemSelected.
		if (menu.size() == 0) {
		if(getLastValueFlag().equals("FALSE")){
			menu.setHeaderTitle(R.string.Actions);
			menu.add(0, 2, 1, R.string.ModifyLastValue);
		
		
		}
	
	}
	
	}

	@Override
	public void onStart() {
		super.onStart();
		helpText = getResources().getString(R.string.ScreenDescriptionWOHist);
		getListAdapter().start();
	}

	@Override
	protected void setListeners() {
		// Registering the list makes long presses call onCreateContextMenu.
		registerForContextMenu(getListView());
	}
}
