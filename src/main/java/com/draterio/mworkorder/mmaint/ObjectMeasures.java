/*
 * Lets the user enter a measured value for one parameter of an equipment object, identified by
 * mch_code and contract. In normal mode the screen pages through the object's
 * equipment_object_param rows one at a time. countRows and getMetrixRowId apply the same filter,
 * so a 1-based position in selectedRowNo maps to a metrix_row_id that defineForm uses to pick the
 * displayed row. In modify mode, set by an intent extra, one parameter named by intent extras is
 * shown and its newest measurement row is updated instead of inserting a new one. saveMeasurement
 * fills key fields, checks the value, saves the form and then pushes the new last_value to
 * equipment_object_param. The filter choice lives in AppState.SettingsValues, shared with other
 * screens; the context menu changes it and relaunches the screen.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.MeasurementParamTypeEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ObjectMeasures extends CustomizableActivity implements View.OnClickListener
{

	/**
	 * Direction codes for navigate; they are compared only with each other, so their exact values
	 * do not matter beyond being distinct.
	 */
	private byte directionNext = 1;

	private byte directionPrevious = 2;

	/**
	 * Sentinel for "no row selected". Integer.MIN_VALUE can never be a 1-based position, and
	 * getMetrixRowId also returns it when a position has no matching row.
	 */
	private int invalidRowNo = Integer.MIN_VALUE;

	private String emptyString = "";

	/**
	 * 1-based position of the displayed parameter within the filtered equipment_object_param rows.
	 * It is saved in onSaveInstanceState and restored in onCreate.
	 */
	private int selectedRowNo = invalidRowNo;

	/**
	 * metrix_row_id of the row at selectedRowNo, used as a filter in defineForm. It stays at
	 * invalidRowNo until defineForm or navigate resolves it.
	 */
	private int selectedMetrixRowId = invalidRowNo;

	/**
	 * Equipment object key, used together with contract in every query. It comes from intent
	 * extras, or from ValueLookup when either extra is empty.
	 */
	private String mchCode;

	private String contract;

	/**
	 * Test point from the intent extras, replaced by "*" when empty. It is used only as a
	 * modify-mode filter in defineForm.
	 */
	private String testPointId;

	/**
	 * Parameter from the intent extras. It scopes getMaxValueSeq, loadPreviousValue and the
	 * modify-mode form filter.
	 */
	private String parameterCode;

	private ImageView leftArrow;

	private ImageView rightArrow;

	private Button measuresButton;

	private Button saveButton;

	private Button nextButton;

	private TextView title;

	/**
	 * Set in onCreate from the TEST_PNT or PARAM filter choice. A non-empty value adds a condition
	 * in getFilterClause.
	 */
	private String testPointFilter = emptyString;

	private String parameterFilter = emptyString;

	/**
	 * Clause last used by getMetrixRowId. That method resets it to empty when a today filter
	 * matches no rows.
	 */
	private String filterClause;

	private TextView testPointDescLabel;

	private TextView descriptionView;

	private TextView locationLabel;

	private TextView locationView;

	/**
	 * The mobile_object_measurement transaction built in defineForm: an INSERT in normal mode and
	 * an UPDATE in modify mode.
	 */
	private TableTransaction measurementQuery;

	/**
	 * Value and reg_date of the second-newest measurement (by value_seq) for the parameter, filled
	 * by loadPreviousValue. In modify mode previousValue is the lower bound a new value must
	 * reach.
	 */
	private String previousValue;

	private String previousRegDate;

	/**
	 * Fixed application name string reported to CustomizableActivity; it does not depend on mode
	 * or data.
	 */
	@Override
	protected String getIfsAppName()
	{
		return "ifs.mobile.client.simplifiedobjectmeasurement.SimplifiedObjectMeasurement";
	}

	/**
	 * The form is reported as editable in both normal and modify mode.
	 */
	@Override
	protected boolean isDataEditable()
	{
		return true;
	}

	/**
	 * True when the MODIFY_LAST_VALUE extra is exactly "TRUE". It selects the layout, the form
	 * transactions, the visible buttons and the validation rules.
	 */
	private boolean modifyMode;

	/**
	 * Wraps a value in SQL quotes with embedded quotes escaped, for the clauses built by
	 * concatenation. String.valueOf turns null into the text "null" first, so a null key is
	 * matched as that literal string and not as SQL NULL.
	 */
	private static String quote(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Maps a 1-based position to the metrix_row_id of that row in the filtered list by walking the
	 * cursor. The query has no order by clause, so positions follow the order the database
	 * returns. countRows must use the same filter for positions and totals to agree. The method
	 * returns invalidRowNo when rowNo is below 1 or past the end, and also on error.
	 */
	private int getMetrixRowId(int rowNo)
	{		

		Cursor cursor = null;
		
		try
		{
			int result = invalidRowNo;

			// The clause is also stored in the field as a side effect, so a later empty-result
			// fallback is visible there.
			filterClause = getFilterClause();
			cursor = DatabaseAccess.query("select count(mch_code) from equipment_object_param " + "where mch_code = ? " + "and contract= ? " + filterClause, new String[] { String.valueOf(mchCode), String.valueOf(contract) });
			// A null or empty cursor counts as zero rows.
			int totalRows = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
			if (cursor != null)
				cursor.close();
			// When a today filter matches nothing, it is dropped so paging falls back to all rows
			// of the object; countRows applies the same fallback. For example, with
			// HIDE_TODAY_DATA and every parameter already measured today the count is 0, so all
			// rows are paged instead.
			if (("HIDE_TODAY_DATA".equals(AppState.SettingsValues.get("Obj_Measures_Filter")) || "SHOW_TODAY_DATA".equals(AppState.SettingsValues.get("Obj_Measures_Filter"))) && totalRows == 0)
			{
				filterClause = emptyString;
			}
			
			cursor = DatabaseAccess.query("select metrix_row_id from equipment_object_param " + "where mch_code = ? " + "and contract= ? " + filterClause, new String[] { String.valueOf(mchCode), String.valueOf(contract) });
			
			if (cursor != null && cursor.moveToFirst()) 
			{

				int count = 1;

				while (!cursor.isAfterLast())
				{
					// metrix_row_id is read as a double and truncated to an int.
					int currentRowNo = (int) cursor.getDouble(0);

					// count starts at 1 to match the 1-based positions, so rowNo 3 returns the id
					// on the third cursor row.
					if (rowNo == count)
					{
						return currentRowNo;
					}
					count++;
					cursor.moveToNext();
				}
			}

			// Reached only when the cursor ran out before position rowNo, leaving result at
			// invalidRowNo.
			return result;
		} 
		catch (Exception e)
		{
			traceError(e);
		}
		finally
		{
			cursor.close();			
		}

		return invalidRowNo;
	}

	/**
	 * Returns the highest value_seq. With modify true the search is limited to this object,
	 * contract and parameter, which locates the row to update; with false it covers the whole
	 * table, and the caller adds one to make a new key. If there are no rows, max() returns NULL
	 * and the result stays 0. For example, with sequences 4 and 7 for this parameter and 9
	 * elsewhere, modify gives 7 and insert gives 9, which becomes 10.
	 */
	private int getMaxValueSeq(boolean modify)
	{
		Cursor cursor = null;
		int result = 0;
		String whereClause = null;
		String maxValue = null;

		try
		{
			whereClause = "where mch_code = ?" + " and contract = ? " + "and param = ?";

			
			if (modify)
			{
				cursor = DatabaseAccess.query("select max(value_seq) from mobile_object_measurement " + whereClause, new String[] { String.valueOf(mchCode), String.valueOf(contract), String.valueOf(parameterCode) });

			}
			else
			{
				cursor = DatabaseAccess.query("select max(value_seq) from mobile_object_measurement ", (String[]) null);

			}

			if (cursor != null && cursor.moveToFirst())
			{
				// The aggregate returns a single row; the loop keeps the last string it reads.
				while (!cursor.isAfterLast())
				{
					maxValue = cursor.getString(0);
					cursor.moveToNext();
				}
			}

		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		if (!StringUtils.isNullOrEmpty(maxValue))
		{
			result = Integer.parseInt(maxValue);
		}

		return result;
	}

	/**
	 * Reads this parameter's measurements newest first by value_seq and keeps the second row,
	 * which is the value before the one being modified. For example, seq 5 = 120 and seq 4 = 100
	 * gives previousValue 100. With fewer than two rows both fields keep their earlier values,
	 * which are null on first load.
	 */
	private void loadPreviousValue()
	{
		Cursor cursor = null;
		int count = 1;

		try
		{
			// Ordering by value_seq desc puts the row that modify mode overwrites first, so it is
			// skipped.
			cursor = DatabaseAccess.query("select value,reg_date from mobile_object_measurement " + "where mch_code = ? " + "and contract = ? " + "and param = ? order by value_seq desc", new String[] { String.valueOf(mchCode), String.valueOf(contract), String.valueOf(parameterCode) });

			if (cursor != null && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					if (count == 2)
					{
						previousValue = cursor.getString(0);
						previousRegDate = cursor.getString(1);
						cursor.close();
						break;
					}
					count = count + 1;
					cursor.moveToNext();
				}
			}
		} catch (Exception e)
		{
			traceError(e);
		}
		finally
		{
			cursor.close();			
		}
	}

	/**
	 * Moves the selection one step while keeping it within 1..countRows(); a request at either end
	 * does nothing. For example, at row 3 of 3, next is ignored. After a move the metrix_row_id is
	 * resolved again for the new position, and the screen reloads through onStart.
	 */
	private void navigate(byte direction)
	{
		try
		{
			int totalRows = countRows();

			if (direction == directionNext && selectedRowNo < totalRows)
			{
				selectedRowNo = selectedRowNo + 1;

				selectedMetrixRowId = getMetrixRowId(selectedRowNo);
				// The old form definition, filtered on the previous metrix_row_id, is dropped so
				// it is not reused.
				mFormDef = null;
				onStart();
			}
			else if (direction == directionPrevious && selectedRowNo > 1)
			{
				selectedRowNo = selectedRowNo - 1;

				selectedMetrixRowId = getMetrixRowId(selectedRowNo);

				mFormDef = null;
				onStart();
			}
		} catch (Exception e)
		{
			traceError(e);
		}
	}

	private void openScreen(Class screen)
	{
		startActivity(ActivityNavigator.createIntent(this, screen));
	}

	/**
	 * Fills the key fields, checks the entered value, saves the form through UpdateManager and
	 * then updates the parameter's last_value. It returns true only when the checks pass and
	 * saveForm reports SUCCESSFUL. Any exception in the outer block shows a data error toast and
	 * returns false; this also covers non-numeric text in the value fields, which fails
	 * Double.parseDouble.
	 */
	private boolean saveMeasurement()
	{
		try
		{

			// Under HIDE_TODAY_DATA the row just measured is filtered out after the save, so the
			// selection is reset; defineForm then starts again from position 1.
			if ("HIDE_TODAY_DATA".equals(AppState.SettingsValues.get("Obj_Measures_Filter")))
			{
				selectedMetrixRowId = invalidRowNo;
			}
			try
			{
				// Modify mode reuses this parameter's newest value_seq, matching the UPDATE filter
				// in defineForm. Insert mode takes the table-wide maximum plus one, so a table
				// maximum of 9 gives the new row 10.
				if (modifyMode)
				{
					int maxValueSeq = getMaxValueSeq(modifyMode);					
					ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__value_seq), mLayout, String.valueOf(maxValueSeq));

				}
				else
				{
					int count = getMaxValueSeq(modifyMode);
					count++;
					ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__value_seq), mLayout, String.valueOf(count));
					
					// A new row is saved with empty obj_id and obj_version.
					ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__obj_id), mLayout, null);
					ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__obj_version), mLayout, null);
				}

				ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__mch_code), mLayout, mchCode);
				ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__contract), mLayout, contract);
				// param is copied from the parameter_code of the displayed equipment_object_param
				// row.
				ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__param), mLayout, ViewBinder.getControlValue(Integer.valueOf(R.id.equipment_object_param__parameter_code), mLayout));

				if (StringUtils.isNullOrEmpty(ViewBinder.getControlValue(Integer.valueOf(R.id.equipment_object_test_pnt__test_point_id), mLayout)))
				{
					// "*" marks a measurement with no test point, the same placeholder onCreate
					// uses for a missing TEST_POINT_ID.
					ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__testpoint), mLayout, "*");
				}
				else
				{
					ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__testpoint), mLayout, ViewBinder.getControlValue(Integer.valueOf(R.id.equipment_object_test_pnt__test_point_id), mLayout));
				}
				
				 ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__reg_date), mLayout, Preferences.formatNow("date_time_format_with_seconds"));

				String personId = WorkOrderUtils.getPersonId();

				if (!StringUtils.isNullOrEmpty(personId))
				{
					ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__identity), mLayout, personId);
				}              
			}
			catch (Exception e)
			{
				// Failures while filling fields are only traced; validation and saving still go
				// ahead with whatever values were set.
				traceError(e);
			}

			String currentValue = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_object_measurement__value), mLayout);
			// Stays true unless one of the checks below rejects the value; only then is the form
			// saved.
			boolean flag = true;
			if (modifyMode)
			{
				// In modify mode the new value may not fall below the previous one. For example,
				// with previous 100 and entry 95, a toast is shown and nothing is saved. The check
				// is skipped when either value is empty.
				if (!StringUtils.isNullOrEmpty(previousValue) && !StringUtils.isNullOrEmpty(currentValue))
				{
					if (Double.parseDouble(currentValue) < Double.parseDouble(previousValue))
					{
						Toast.makeText(this, getResources().getString(R.string.ObjectMeasuresModifyError), Toast.LENGTH_LONG).show();
						flag = false;
					}
				}
			}
			else
			{
				double lastValue;

				// Only the accumulated parameter type is checked in insert mode. The value must be
				// present and at least the last value, with an empty last value counting as 0. For
				// example, with a last value of 250, 240 is rejected and 250 is accepted. Other
				// types pass without checks.
				if (MeasurementParamTypeEnumeration.accumulated.getValue().equals(ViewBinder.getControlValue(Integer.valueOf(R.id.measurement_parameter__measurement_param_type), mLayout)))
				{
					String lastValueText = ViewBinder.getControlValue(Integer.valueOf(R.id.equipment_object_param__last_value), mLayout);
					lastValue = StringUtils.isNullOrEmpty(lastValueText) ? 0 : Double.parseDouble(lastValueText);

					if (StringUtils.isNullOrEmpty(currentValue))
					{
						Toast.makeText(this, getResources().getString(R.string.ObjectMeasuresExist), Toast.LENGTH_LONG).show();
						flag = false;
					}
					else if (!StringUtils.isNullOrEmpty(currentValue) && (Double.parseDouble(currentValue) < lastValue))
					{
						Toast.makeText(this, getResources().getString(R.string.ObjectMeasuresSaveError), Toast.LENGTH_LONG).show();
						flag = false;
					}
				}
			}

			if (flag)
			{
				// The saved measurement is keyed on value_seq, the number set above.
				SyncKey mobileObjectMeasurementKey = SyncKey.create("mobile_object_measurement", "value_seq");
				
				if (UpdateManager.saveForm(this, mLayout, mFormDef, mobileObjectMeasurementKey, false, null, false, "Mobile Object Measurement") == ResultStatus.SUCCESSFUL)
				{
					ArrayList<ColumnExpression> expressions = new ArrayList<ColumnExpression>();
					ArrayList<ColumnExpression> tempExpressions = null;
					String metrixRowID = null;

					SyncKey woKey = SyncKey.create("equipment_object_param", "wo_no");

					tempExpressions = new ArrayList<ColumnExpression>();

					String testPointId = ViewBinder.getControlValue(Integer.valueOf(R.id.equipment_object_test_pnt__test_point_id), mLayout);
					String parameterCode = ViewBinder.getControlValue(Integer.valueOf(R.id.equipment_object_param__parameter_code), mLayout);


					// Finds the equipment_object_param row for the measured parameter. The
					// test_point_id condition is added only when a test point is shown.
					if (StringUtils.isNullOrEmpty(testPointId))
					{
						metrixRowID = DatabaseAccess.queryValue("equipment_object_param", "metrix_row_id", "mch_code = " + quote(mchCode) + " AND contract = " + quote(contract) + " AND parameter_code = " + quote(parameterCode));
					}
					else
					{
						metrixRowID = DatabaseAccess.queryValue("equipment_object_param", "metrix_row_id", "mch_code = " + quote(mchCode) + " AND contract = " + quote(contract) + " AND test_point_id = " + quote(testPointId) + " AND parameter_code = " + quote(parameterCode));
					}

					// Update keyed by metrix_row_id that sets last_value to the saved value and
					// reg_date to now. The next insert-mode check on accumulated parameters then
					// compares against this value.
					ColumnExpression expression = new ColumnExpression("equipment_object_param", OperationType.UPDATE, "metrix_row_id = " + metrixRowID);

					expression.values.add(new ColumnValue("metrix_row_id", metrixRowID));
					expression.values.add(new ColumnValue("last_value", ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_object_measurement__value), mLayout)));
					expression.values.add(new ColumnValue("reg_date", Preferences.formatNowAs("date_time_format", true)));
					tempExpressions.add(expression);

					for (ColumnExpression item : tempExpressions)
					{
						expressions.add(item);
					}

					// Sends the parameter update, then onStart refreshes the screen so it shows
					// the new last value and an empty entry field.
					UpdateManager.sendUpdates(expressions, false, woKey, "equipment_object_param", this);
					onStart();
					Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			Toast.makeText(this, getResources().getString(R.string.DataErrorRouteAction), Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Counts the filtered equipment_object_param rows for the object, using the same filter and
	 * empty-result fallback as getMetrixRowId. It returns invalidRowNo when the count query yields
	 * nothing. When a today filter the user just chose matches nothing, it shows an explanatory
	 * toast once and resets Filter_Invoked, which matters because onStart calls this method twice.
	 */
	private int countRows()
	{
		// Start with an invalid value
		int result = invalidRowNo;

		// Query the DB
		String query = "mch_code = " + quote(mchCode) + " and contract= " + quote(contract) + getFilterClause();
		String count = DatabaseAccess.queryValue("equipment_object_param", "count(mch_code)", query);

		if (!StringUtils.isNullOrEmpty(count))
		{
			result = Integer.parseInt(count);
		}

		if (("HIDE_TODAY_DATA".equals(AppState.SettingsValues.get("Obj_Measures_Filter")) || "SHOW_TODAY_DATA".equals(AppState.SettingsValues.get("Obj_Measures_Filter"))) && result == 0)
		{
			// Query the DB
			query = "mch_code = " + quote(mchCode) + " and contract= " + quote(contract);

			count = DatabaseAccess.queryValue("equipment_object_param", "count(mch_code)", query);

			if (!StringUtils.isNullOrEmpty(count))
			{
				result = Integer.parseInt(count);
			}

			// Filter_Invoked must already be present in SettingsValues when a today filter is
			// active and matches nothing, because toString is called on it. onContextItemSelected
			// sets it whenever a today filter is chosen.
			String userSelected = AppState.SettingsValues.get("Filter_Invoked").toString();

			if ("SHOW_TODAY_DATA".equals(AppState.SettingsValues.get("Obj_Measures_Filter")) && "TRUE".equals(userSelected))
			{
				Toast.makeText(this, getResources().getString(R.string.NoValuesEnteredToday), Toast.LENGTH_LONG).show();

				AppState.SettingsValues.put("Filter_Invoked", "FALSE");
			}

			if ("HIDE_TODAY_DATA".equals(AppState.SettingsValues.get("Obj_Measures_Filter")) && "TRUE".equals(userSelected))
			{
				Toast.makeText(this, getResources().getString(R.string.NoParametersWithoutTodaysValues), Toast.LENGTH_LONG).show();

				AppState.SettingsValues.put("Filter_Invoked", "FALSE");
			}
		}

		return result;
	}

	/**
	 * True when the value field holds any non-empty text. onClick uses it to decide whether a save
	 * is attempted.
	 */
	private boolean hasValue()
	{
        String value = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_object_measurement__value), mLayout);

		if (!StringUtils.isNullOrEmpty(value))
		{
			return true;
		}

		return false;
	}

	/**
	 * Builds the SQL suffix added after the mch_code and contract conditions. Each matching check
	 * replaces the earlier result: a today filter overrides the parameter filter, and the
	 * parameter filter overrides the test point filter. An empty string means no extra condition.
	 */
	private String getFilterClause()
	{

		String result = "";

		if (!StringUtils.isNullOrEmpty(testPointFilter))
		{
			result = " and equipment_object_param.test_point_id = " + quote(testPointFilter);
		}

		if (!StringUtils.isNullOrEmpty(parameterFilter))
		{
			result = " and equipment_object_param.parameter_code = " + quote(parameterFilter);
		}

		if ("SHOW_TODAY_DATA".equals(AppState.SettingsValues.get("Obj_Measures_Filter")))
		{
			// date('now','-1 day') is yesterday's date, so the > comparison keeps rows whose
			// reg_date falls on today or later.
			result = "and (strftime('%Y-%m-%d', reg_date ) > date(" + "'" + "now" + "'" + ", " + "'" + "-" + 1 + " day" + "'))";
		}

		if ("HIDE_TODAY_DATA".equals(AppState.SettingsValues.get("Obj_Measures_Filter")))
		{
			// The opposite of SHOW_TODAY_DATA: it keeps rows never registered (reg_date null) or
			// registered yesterday or earlier.
			result = "and (reg_date is null or strftime('%Y-%m-%d', reg_date ) <= date(" + "'" + "now" + "'" + ", " + "'" + "-" + 1 + " day" + "'))";
		}

		return result;
	}

	/**
	 * Empties the value field so each displayed row and each modify session starts blank. Failures
	 * are only traced.
	 */
	private void clearValue()
	{
		try
		{
		    ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__value), mLayout, "");
		}
		catch (Exception e)
		{
			traceError(e);
		}
	}

	/**
	 * Relaunches this activity so onCreate reads the newly chosen filter from SettingsValues.
	 */
	private void reloadScreen()
	{

		Intent intent = ActivityNavigator.createIntent(this, ObjectMeasures.class);
		ActivityNavigator.launch(this, intent);

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The screen must be started with intent extras; getExtras is dereferenced without a null
		// check.
		String s = getIntent().getExtras().getString("MODIFY_LAST_VALUE");
		if ("TRUE".equals(s))
		{
			modifyMode = true;
		}
		else
		{
			modifyMode = false;
		}

		mchCode = getIntent().getExtras().getString("MCH_CODE");
		contract = getIntent().getExtras().getString("CONTRACT");
		parameterCode = getIntent().getExtras().getString("PARAMETER_CODE");
		testPointId = getIntent().getExtras().getString("TEST_POINT_ID");
		if (TextUtils.isEmpty(testPointId))
		{
			testPointId = "*";
		}

		// If either key is missing, both are taken from ValueLookup so they stay a matching pair.
		if (StringUtils.isNullOrEmpty(mchCode) || StringUtils.isNullOrEmpty(contract))
		{
			mchCode = ValueLookup.lookup("equipment_object", "mch_code");
			contract = ValueLookup.lookup("equipment_object", "contract");
		}

		// Restores the paged position after recreation, such as a rotation.
		if (savedInstanceState != null)
		{
			selectedRowNo = savedInstanceState.getInt("selectedRowNo", selectedRowNo);
			selectedMetrixRowId = savedInstanceState.getInt("selectedMetrixRowId", selectedMetrixRowId);
		}

		if (modifyMode)
		{
			setContentView(R.layout.object_measures_modify);
		}
		else
		{
			setContentView(R.layout.object_measures);
		}

		// mLayout is the root that ViewBinder reads and writes form fields through.
		mLayout = (ViewGroup) this.findViewById(R.id.table_layout);
		title = (TextView) findViewById(R.id.object_measures__title);

		// The arrows, Measures and Next exist only in the normal layout. setListeners and
		// updateLayoutState also touch them only outside modify mode.
		if (!modifyMode)
		{
			leftArrow = (ImageView) findViewById(R.id.mobile_object_measures__left_arrow);
			rightArrow = (ImageView) findViewById(R.id.mobile_object_measures__right_arrow);
			measuresButton = (Button) findViewById(R.id.mobile_object_measures__measures_button);
			nextButton = (Button) findViewById(R.id.next);
		}

		saveButton = (Button) findViewById(R.id.save);
		testPointDescLabel = (TextView) findViewById(R.id.ObjMeasuresTestPointDescLabel);
		descriptionView = (TextView) findViewById(R.id.equipment_object_test_pnt__desciption);
		locationLabel = (TextView) findViewById(R.id.ObjMeasuresLocationLabel);
		locationView = (TextView) findViewById(R.id.equipment_object_test_pnt__location);

		// Get the user-selected Filter values before we get started
		if ("SHOW_ALL".equals(AppState.SettingsValues.get("Obj_Measures_Filter")))
		{
			testPointFilter = emptyString;
			parameterFilter = emptyString;

		}
		else if ("TEST_PNT".equals(AppState.SettingsValues.get("Obj_Measures_Filter")))
		{
			testPointFilter = ValueLookup.lookup("equipment_object_test_pnt", "test_point_id");
			parameterFilter = emptyString;
		}
		else if ("PARAM".equals(AppState.SettingsValues.get("Obj_Measures_Filter")))
		{
			parameterFilter = ValueLookup.lookup("equipment_object_param", "parameter_code");
			testPointFilter = emptyString;
		}
	}

	/**
	 * In normal mode this counts rows, leaves the screen if there are none, sets the "X of Y"
	 * title and the arrow images, and hides empty description and location fields. In modify mode
	 * it loads the previous value into read-only fields and shows only Save.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		if (!modifyMode)
		{
			setupCommandButtons(BUTTON_STYLE_SAVE_NEXT);

			// query the equipment_object_param
			int rows = countRows();

			if (rows == 0)
			{
				if (!StringUtils.isNullOrEmpty(mchCode))
				{
					String objName = String.format(getResources().getString(R.string.NoObjectParamFoundForObject), mchCode);
					Toast.makeText(this, objName, Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.NoObjectParamFound), Toast.LENGTH_LONG).show();
				}
				finish();
			}

			if (selectedRowNo != invalidRowNo)
			{
				// The resource text's X and Y placeholders are replaced with the position and the
				// total, so row 2 of 5 shows 2 and 5.
				String title1 = getResources().getString(R.string.ObjMeasuresRecord);
				title1 = title1.replace("X", String.valueOf(selectedRowNo));

				String takeoutString = String.valueOf(rows);
				title1 = title1.replace("Y", takeoutString);
				title.setText(title1);
			}

			TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
			if (actionBarTitle != null)
			{
				String objTitle = getResources().getString(R.string.Object);
				objTitle += " " + mchCode;
				actionBarTitle.setText(objTitle);
			}

			int  rowCount  = countRows();

			// A green arrow marks a direction that can move. Row 1 of 4 gives a plain left and a
			// green right, row 4 of 4 gives a green left and a plain right, and a single row
			// leaves both plain.
			if (selectedRowNo == 1 && rowCount == 1)
			{
				leftArrow.setImageResource(R.drawable.left_arrow);
				rightArrow.setImageResource(R.drawable.right_arrow);
			}
			else if (selectedRowNo == 1)
			{
				leftArrow.setImageResource(R.drawable.left_arrow);
				rightArrow.setImageResource(R.drawable.right_arrow_green);
			}
			else if (selectedRowNo > 1 && selectedRowNo < rowCount)
			{
				leftArrow.setImageResource(R.drawable.left_arrow_green);
				rightArrow.setImageResource(R.drawable.right_arrow_green);
			}
			else if (selectedRowNo == rowCount)
			{
				leftArrow.setImageResource(R.drawable.left_arrow_green);
				rightArrow.setImageResource(R.drawable.right_arrow);
			}

            clearValue();

			// Check the Test Point Description for a value
			if (StringUtils.isNullOrEmpty(ViewBinder.getControlValue(Integer.valueOf(R.id.equipment_object_test_pnt__desciption), mLayout)))
			{
				testPointDescLabel.setVisibility(View.GONE);
				descriptionView.setVisibility(View.GONE);
			}
			else
			{
				testPointDescLabel.setVisibility(View.VISIBLE);
				descriptionView.setVisibility(View.VISIBLE);
			}

			// Check the Location Description for a value
			if (StringUtils.isNullOrEmpty(ViewBinder.getControlValue(Integer.valueOf(R.id.equipment_object_test_pnt__location), mLayout)))
			{
				locationLabel.setVisibility(View.GONE);
				locationView.setVisibility(View.GONE);
			}

			else
			{
				locationLabel.setVisibility(View.VISIBLE);
				locationView.setVisibility(View.VISIBLE);
			}

			// See where we came from
			Object initialScreen = AppState.SettingsValues.get("Measues_Init_Screen");
			// When the measuring flow started from the home screen, Next is disabled here.
			if (initialScreen != null)
			{
				String from = (String) initialScreen;
				if (from == "HOME")
				{
					// Disable the Next Button
					nextButton.setEnabled(false);
					nextButton.setClickable(false);
				}
			}

			helpText = getResources().getString(R.string.ScreenDescriptionObjectMeasurement);
		}
		else
		{
			if (modifyMode)
			{
				try
				{
					// Failures are ignored, so the screen still opens with empty previous-value
					// fields.
					loadPreviousValue();
					ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__previous_value), mLayout, previousValue);
					ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__previous_reg_date), mLayout, previousRegDate);
				}
				catch (Exception e)
				{

				}
			}
			setupCommandButtons(BUTTON_STYLE_SAVE);
		}
	}

	/**
	 * Save stores the value only when one is entered. Next saves the same way and then returns to
	 * the screen named by Measues_Init_Screen. The arrows save first when a value is present and
	 * move only after a successful save, so a rejected value keeps the user on the current row.
	 */
	@Override
	public void onClick(View v)
	{
		boolean saveSuccessful = false;
		switch (v.getId())
		{
            case R.id.save:
				// Save the record if a value has been entered
				if (hasValue())
				{
					saveSuccessful = saveMeasurement();
				}
				break;

            case R.id.next:
				// Save the record if a value has been entered
				if (hasValue())
				{
					saveSuccessful = saveMeasurement();
				}
				else
				{
					// An empty entry counts as success, so Next just leaves without saving.
					saveSuccessful = true;
				}

				if (saveSuccessful)
				{
					// See where we came from and jump back to the appropriate
					// screen.
					Object initialScreen = AppState.SettingsValues.get("Measues_Init_Screen");
					if (initialScreen != null)
					{
						String from = (String) initialScreen;
						if (from == "HOME")
						{
							openScreen(ObjectMeasuresObjectList.class);
						}
						else if (from == "ROUTE_ACTION")
						{
							openScreen(RouteWorkOrderAction.class);
						}
						else if (from == "ROUTE_PREV")
						{
							openScreen(RouteWorkOrderPreview.class);
						}
						else if (from == "SEP_PREV")
						{
							openScreen(SeparateWorkOrderPreview.class);
						}
						else
						{
							openScreen(WorkOrderActionsList.class);
						}
					}
					else
					{
						openScreen(WorkOrderActionsList.class);
					}
				}
				break;

            case R.id.mobile_object_measures__left_arrow:
				// Save the record if a value has been entered
				if (hasValue())
				{
					saveSuccessful = saveMeasurement();
					if (saveSuccessful)
					{
						navigate(directionPrevious);
					}
				}
				else
				{
					navigate(directionPrevious);
				}
				break;

            case R.id.mobile_object_measures__measures_button:
				// Pass the object keys in the intent and keep them in the
				// shared lookup as well.
				HashMap<String, String> valuesMap = new HashMap<String, String>();
				valuesMap.put("mch_code", mchCode);
				valuesMap.put("contract", contract);

				ValueLookup.store("equipment_object", "mch_code", mchCode);
				ValueLookup.store("equipment_object", "contract", contract);

				startActivity(ActivityNavigator.createIntentWithKeys(this, ObjectInformationTabs.class, OperationType.SELECT, valuesMap));
				break;

            case R.id.mobile_object_measures__right_arrow:
				// Save the record if a value has been entered
				if (hasValue())
				{
					saveSuccessful = saveMeasurement();
					if (saveSuccessful)
					{
						navigate(directionNext);
					}
				}
				else
				{
					navigate(directionNext);
				}
				break;
			// Other views, such as the base class's own buttons, are handled by
			// CustomizableActivity.
			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * Fills the remark field with the created-by text plus the person id, or the modified-by text
	 * in modify mode, where the value field is also cleared. Nothing is set when no person id is
	 * available.
	 */
	@Override
	protected void defaultValues()
	{
		// Get the currently logged in user's name
		String mresource = WorkOrderUtils.getPersonId();

		if (!StringUtils.isNullOrEmpty(mresource))
		{
			String text1 = getResources().getString(R.string.CreatedBy);
			String createdByText = text1 + " " + mresource;

			if (modifyMode)
			{
				createdByText = getResources().getString(R.string.ModifiedBy);
				createdByText += " " + mresource;

				clearValue();
			}

			try
			{
				ViewBinder.setControlValue(Integer.valueOf(R.id.mobile_object_measurement__remark), mLayout, createdByText);
			}
			catch (Exception e)
			{
				traceError(e);
			}
		}
	}

	/**
	 * Builds four transactions in order: the parameter row, then the test point, the measurement
	 * parameter type and the measurement, all joined to equipment_object_param. In normal mode the
	 * parameter row is chosen by metrix_row_id. In modify mode it is chosen by mch_code, contract,
	 * parameter_code and test_point_id.
	 */
	@Override
	protected void defineForm()
	{
		ArrayList<TableTransaction> forms = new ArrayList<TableTransaction>();

		TableTransaction paramQuery = new TableTransaction("equipment_object_param", OperationType.SELECT);
		paramQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.equipment_object_param__unit_code), "unit_code", false, String.class, getDisplayText(R.string.ObjMeasuresUnit)));
		paramQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.equipment_object_param__last_value), "last_value", false, double.class, getDisplayText(R.string.LastValue)));
		paramQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.equipment_object_param__reg_date), "reg_date", false, java.util.Date.class, getDisplayText(R.string.RegDate)));
		paramQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.equipment_object_param__parameter_code), "parameter_code", false, String.class, getDisplayText(R.string.ParameterCode)));

		if (!modifyMode)
		{
			paramQuery.filters.add(new ColumnFilter("mch_code", ComparisonOperator.EQUALS, mchCode, String.class));
			paramQuery.filters.add(new ColumnFilter("contract", ComparisonOperator.EQUALS, contract, String.class));

			// selectedMetrixRowId was already resolved by navigate or restored from saved state.
			if (selectedMetrixRowId != invalidRowNo)
			{
				paramQuery.filters.add(new ColumnFilter("metrix_row_id", ComparisonOperator.EQUALS, String.valueOf(selectedMetrixRowId), double.class));

			}
			else
			{
				// On the first build the first position is selected. If it has no row, no row-id
				// filter is added, so every row of the object matches.
				selectedRowNo = 1;	
				selectedMetrixRowId = getMetrixRowId(selectedRowNo);
				if (selectedMetrixRowId != invalidRowNo && selectedMetrixRowId > 0)
				{
					paramQuery.filters.add(new ColumnFilter("metrix_row_id", ComparisonOperator.EQUALS, String.valueOf(selectedMetrixRowId), double.class));
				}
			}
		}
		else
		{
			paramQuery.filters.add(new ColumnFilter("mch_code", ComparisonOperator.EQUALS, mchCode, String.class));
			paramQuery.filters.add(new ColumnFilter("contract", ComparisonOperator.EQUALS, contract, String.class));
			paramQuery.filters.add(new ColumnFilter("parameter_code", ComparisonOperator.EQUALS, parameterCode, String.class));
			// testPointId is "*" when no test point was passed, the value stored for measurements
			// without one.
			paramQuery.filters.add(new ColumnFilter("test_point_id", ComparisonOperator.EQUALS, testPointId, String.class));
		}

		// Test Points
		TableTransaction testPointQuery = new TableTransaction("equipment_object_test_pnt", OperationType.SELECT);
		testPointQuery.joins.add(new ForeignKeyJoin("equipment_object_param", "contract", "contract", JoinType.LEFT_OUTER));
		testPointQuery.joins.add(new ForeignKeyJoin("equipment_object_param", "mch_code", "mch_code", JoinType.LEFT_OUTER));
		testPointQuery.joins.add(new ForeignKeyJoin("equipment_object_param", "test_point_id", "test_point_id", JoinType.LEFT_OUTER));

		testPointQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.equipment_object_test_pnt__test_point_id), "test_point_id", false, String.class, getDisplayText(R.string.TestPoint)));
		testPointQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.equipment_object_test_pnt__desciption), "description", false, String.class, getDisplayText(R.string.Description)));
		testPointQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.equipment_object_test_pnt__location), "location", false, String.class, getDisplayText(R.string.Location)));

		// Measurement Parameters
		TableTransaction measureParamQuery = new TableTransaction("measurement_parameter", OperationType.SELECT );
		measureParamQuery.joins.add(new ForeignKeyJoin("equipment_object_param", "parameter_code", "parameter_code", JoinType.LEFT_OUTER));

		measureParamQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.measurement_parameter__description), "description", false, String.class, getDisplayText(R.string.ParamDescription)));
		measureParamQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.measurement_parameter__measurement_param_type), "measurement_param_type", false, String.class, getDisplayText(R.string.MeasurementParamType)));

		if (modifyMode)
		{
			measurementQuery = new TableTransaction("mobile_object_measurement",  OperationType.UPDATE);
		}
		else
		{
			measurementQuery = new TableTransaction("mobile_object_measurement", OperationType.INSERT);
		}

		measurementQuery.joins.add(new ForeignKeyJoin("equipment_object_param", "contract", "contract", JoinType.LEFT_OUTER));
		measurementQuery.joins.add(new ForeignKeyJoin("equipment_object_param", "mch_code", "mch_code", JoinType.LEFT_OUTER));


		if (modifyMode)
		{

			// The update targets this parameter's newest value_seq, the same number
			// saveMeasurement writes into the form.
			measurementQuery.filters.add(new ColumnFilter("value_seq", ComparisonOperator.EQUALS, Integer.toString(getMaxValueSeq(modifyMode)), String.class));
			measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__metrix_row_id), "metrix_row_id", false, double.class, "Metrix Row ID"));
		} 
		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__obj_id), "obj_id", false, String.class, getDisplayText(R.string.ObjId)));
		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__obj_version), "obj_version", false, String.class, getDisplayText(R.string.ObjVersion)));
		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__value_seq), "value_seq", true, double.class, true, getDisplayText(R.string.ValueSeq))); 

		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__mch_code), "mch_code", false, String.class, getDisplayText(R.string.ObjectId)));
		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__contract), "contract", false, String.class, getDisplayText(R.string.Contract)));
		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__identity), "identity", false, String.class, getDisplayText(R.string.Identity)));
		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__param), "param", false, String.class, getDisplayText(R.string.Param)));
		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__testpoint), "testpoint", false, String.class, getDisplayText(R.string.TestPoint)));
		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__reg_date), "reg_date", false, java.util.Date.class, getDisplayText(R.string.RegDate)));
		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__value), "value", false, double.class, getDisplayText(R.string.Value)));
		measurementQuery.items.add(new ColumnInfo(Integer.valueOf(R.id.mobile_object_measurement__remark), "remark", false, String.class, getDisplayText(R.string.Remarks)));

		forms.add(paramQuery);
		forms.add(testPointQuery);
		forms.add(measureParamQuery);
		forms.add(measurementQuery);

		mFormDef = new TransactionGroup(forms);
	}

	/**
	 * Keeps the paged position, which onCreate restores, so recreating the activity stays on the
	 * same row.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("selectedRowNo", selectedRowNo);
		outState.putInt("selectedMetrixRowId", selectedMetrixRowId);
	}

	/**
	 * The menu is built only for LinearLayout views. Item 3 only holds the submenu, and ids 1, 2
	 * and 4 to 7 are handled in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v instanceof LinearLayout)
		{
			menu.setHeaderTitle(R.string.Actions);

			menu.add(0, 1, 1, R.string.FindTestPoint);
			menu.add(0, 2, 2, R.string.FindParameter);

			SubMenu sub = menu.addSubMenu(0, 3, 3, R.string.FilterMeasuredValues);
			sub.add(3, 4, 1, R.string.ShowAll);
			sub.add(3, 5, 2, R.string.ShowEnteredToday);
			sub.add(3, 6, 3, R.string.HideEnteredToday);

			menu.add(0, 7, 4, R.string.MeasurementHistory);
		}
	}

	/**
	 * Items 5 and 6 also set Filter_Invoked to TRUE, so countRows can show its no-match toast
	 * once; item 4 does not. The method returns true for every item, including ones passed to
	 * super.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{
			case 1:
				HashMap<String, String> test_valuesMap = new HashMap<String, String>();
				test_valuesMap.put("mch_code", mchCode);
				test_valuesMap.put("contract", contract);
				startActivity(ActivityNavigator.createIntentWithKeys(this, ObjectTestPointList.class, OperationType.SELECT, test_valuesMap));
				break;

			case 2:

				HashMap<String, String> valuesMap = new HashMap<String, String>();
				valuesMap.put("mch_code", mchCode);
				valuesMap.put("contract", contract);
				startActivity(ActivityNavigator.createIntentWithKeys(this, ObjectMeasuresParameterList.class, OperationType.SELECT, valuesMap));
				break;

			case 4:
				AppState.SettingsValues.put("Obj_Measures_Filter", "SHOW_ALL");
				reloadScreen();
				break;
			case 5:
				AppState.SettingsValues.put("Obj_Measures_Filter", "SHOW_TODAY_DATA");
				AppState.SettingsValues.put("Filter_Invoked", "TRUE");
				reloadScreen();
				break;
			case 6:
				AppState.SettingsValues.put("Obj_Measures_Filter", "HIDE_TODAY_DATA");
				AppState.SettingsValues.put("Filter_Invoked", "TRUE");
				reloadScreen();
				break;

			case 7:

				HashMap<String, String> valuesMapHistory = new HashMap<String, String>();
				valuesMapHistory.put("mch_code", mchCode);
				valuesMapHistory.put("contract", contract);
				// History is opened for the test point and parameter currently shown on the form.
				valuesMapHistory.put("test_point_id", ViewBinder.getControlValue(Integer.valueOf(R.id.equipment_object_test_pnt__test_point_id), mLayout));
				valuesMapHistory.put("parameter_code", ViewBinder.getControlValue(Integer.valueOf(R.id.equipment_object_param__parameter_code), mLayout));

				startActivity(ActivityNavigator.createIntentWithKeys(this, ObjectMeasuresHistoryList.class, OperationType.SELECT, valuesMapHistory));
				break;

			default:
				super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * The arrows, Measures and Next get listeners only in normal mode, since the modify layout has
	 * no such views; Save is wired in both modes.
	 */
	@Override
	protected void setListeners()
	{
		if (!modifyMode)
		{
			leftArrow.setOnClickListener(this);
			rightArrow.setOnClickListener(this);
			measuresButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
		}
		saveButton.setOnClickListener(this);
	}

	/**
	 * Outside modify mode the Measures button is disabled when the simplified object information
	 * feature is off.
	 */
	@Override
	protected void updateLayoutState()
	{
		super.updateLayoutState();

		if (!modifyMode && !MobileFeatures.isSimplifiedObjectInformationEnabled())
		{
			// No Simplified Object Information module, so disable the Measures button.
			measuresButton.setEnabled(false);
			measuresButton.setClickable(false);			

		}
	}
}
