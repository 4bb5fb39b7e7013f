package com.dorravo.architecture.forms;

import android.app.Activity;
import android.database.Cursor;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableDescriptor;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.CaseConversion;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.MetrixStrings;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A utility class for populating form controls with data.
 */
public final class FormPopulator {

	/**
	 * Truncates field value to specified limit. The method will find the last whole word to use before hitting the specified number of characters limit.
	 * A value without spaces yields an empty string.
     *
     * @param value The value to truncate.
     * @param maxLength The maximum length of the string.
     * @return The truncated text.
	 */
	private static String truncateWords(String value, int maxLength) {
		// Words are rejoined with a trailing space, so "alpha beta gamma" with a limit of 11 gives
		// "alpha beta " and the caller then appends "...".
		StringBuilder result = new StringBuilder();
		
		// Determine if the value contains spaces.
		if (value.contains(" ")) {
		
			// Break up the value into words.
			String[] valueTokens = value.split(" ");
			
			// Start the loop that will add the words to the string.
			for (int i = 0; i < valueTokens.length; i++) {
				
				// Always add the current word.
				result.append(valueTokens[i]);
				
				// Always add a space.
				result.append(" ");
				
				// Determine if there is a next word.
				if (i < (valueTokens.length - 1)) {
					
					// If the next word added to the current string would make the string
					// exceed the max length then break out.
					if (result.length() + valueTokens[i + 1].length() > maxLength) {
						// The check runs only after a word has been appended, so the first word is
						// always kept even when it alone is longer than the limit.
						break;
					}
				}
			}
		}
		
		// A value without a space returns empty here, so a long single word shows only the "..."
		// the caller adds.
		return result.toString();
	}
	
	/**
	 * Populates a spinner control with the records of a lookup table.
	 *
	 * @param activity The activity that holds the form.
     * @param layout The primary layout of the form.
     * @param view The spinner control to fill.
     * @param lookupDef The table definition for the control's data source.
	 */
	public static void bindLookupQuery(Activity activity, ViewGroup layout, View view, TableDescriptor lookupDef) {
		if (activity == null) {
			throw new IllegalArgumentException("The activity parameter is required.");
		}
		
		if (layout == null) {
			throw new IllegalArgumentException("The layout parameter is required.");
		}
		
		if (view == null) {
			throw new IllegalArgumentException("The view parameter is required.");
		}
		
		if (lookupDef == null) {
			throw new IllegalArgumentException("The lookupDef parameter is required.");
		}
		
		// The query is built by concatenation, so the column and table names in the descriptor go
		// into the SQL unescaped; only the owner value is quoted.
		StringBuilder query = new StringBuilder();
		
		// Start building the query with the select.
		query.append("select ");
		query.append(lookupDef.valueColumn);
		query.append(", ");
		query.append(lookupDef.displayColumn);
		
		// Add the from clause.
		query.append(" from ");
		query.append(lookupDef.tableName);
		
		// Add the filter when a filter column is set.
		if (!StringUtils.isNullOrEmpty(lookupDef.ownerColumn)) {
					
			// The owner column is compared against extraColumn, and escapeLiteral turns a null
			// extraColumn into the text "null" rather than SQL NULL.
			query.append(" where ");
			query.append(lookupDef.ownerColumn);
			query.append(" = ");
			query.append("'");
			query.append(FormQueryBuilder.escapeLiteral(lookupDef.extraColumn));
			query.append("'");
		}
		
		// Determine if we have a sort clause.
		if (lookupDef.rowSource != null && !StringUtils.isNullOrEmpty(lookupDef.rowSource.columnName)) {
			// The sort direction is appended as it stands, so a null direction adds the word
			// "null" to the order by clause.
			query.append(" order by ");
			query.append(lookupDef.rowSource.columnName);
			query.append(" ");
			query.append(lookupDef.rowSource.sortDirection);
		}
				
		// Fill the control with data from the query.
		ViewBinder.bindSpinnerToQuery(activity, view, query.toString());
	}
	
	/**
	 * Populates the form controls from the first row of the cursor.
	 *
	 * @param activity The activity that holds the form.
     * @param layout The primary layout of the form.
     * @param formDef The form definition.
     * @param cursor The cursor containing the form record.
	 */
	private static void fillFormFromCursor(Activity activity, ViewGroup layout, TransactionGroup formDef, Cursor cursor) {
		// A null cursor or one with no rows leaves the controls as cleared and does not replace
		// the stored original values.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Holds all of the original values, keyed by table and column so that the same
				// column name in different tables does not overwrite another value.
				Map<String, String> originalValues = new HashMap<String, String>();
				
				for (TableTransaction rec : formDef.records) {
					for (ColumnInfo column: rec.items) {
						// The value is read outside the try, so an exception from loadRealValue
						// skips the finally block and ends the whole fill.
						String value = column.loadRealValue(cursor, rec.tableName);
						
						// Always record the loaded value, even if an exception is encountered.
						try {
							if (column.maximumCharacters > 0) {
								// Fields with a character limit get the full value, while the displayed
								// text is truncated to whole words.
								ViewBinder.setFieldValue(column, layout, value);
								
								// Let the activity handle focus changes and clicks on the control.
								android.view.View view = ViewBinder.getControlById(column.id, layout);
								
								if (view instanceof EditText) {
									if (activity instanceof View.OnFocusChangeListener) {
										((EditText)view).setOnFocusChangeListener((View.OnFocusChangeListener)activity);
									}
									
									if (activity instanceof View.OnClickListener) {
										((EditText)view).setOnClickListener((View.OnClickListener)activity);
									}
								} else if (view instanceof TextView) {
									if (activity instanceof View.OnFocusChangeListener) {
										((TextView)view).setOnFocusChangeListener((View.OnFocusChangeListener)activity);
									}
									
									if (activity instanceof View.OnClickListener) {
										((TextView)view).setOnClickListener((View.OnClickListener)activity);
									}
								}
								
								// Only the displayed control text is shortened; the field value
								// set above keeps the full text, so saving does not lose the cut
								// part.
								ViewBinder.setControlValue(column, layout, value != null && value.length() > column.maximumCharacters ? (truncateWords(value, column.maximumCharacters) + "...") : value);
							} else {
								ViewBinder.setControlValue(column, layout, value);
							}
						} catch (Exception ex) {
							// A failure on one column is shown and the loop goes on with the next
							// column.
							Toast.makeText(layout.getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
						} finally {
							// Keys are "table.column", so the same column name in two tables keeps
							// separate original values.
							originalValues.put(rec.tableName + "." + column.columnName, value);
						}
					}
				}
				
				// Place a copy of the original values in the stored settings.
				AppState.SettingsValues.put("MetrixLayoutOriginalValues", originalValues);
			}
		}
	}
	
	/**
	 * Clears all text field values from the form.
	 *
     * @param layout The primary layout of the form.
     * @param formDef The form definition.
	 */
	private static void clearFormValues(ViewGroup layout, TransactionGroup formDef) {	
		for (TableTransaction rec : formDef.records) {
			for (ColumnInfo column: rec.items) {										
				try {
					ViewBinder.setControlValue(column, layout, "");
				} catch (Exception ex) {
					// Ignore the error so that a missing control does not stop the rest.
				}
			}
		}
	}
	
	/**
	 * Populates a metrix layout for editing.
	 *
	 * @param activity The activity that holds the form.
     * @param layout The primary layout of the form.
     * @param formDef The form definition.
     * @return True when the operation was successful, otherwise false.
	 */
	public static boolean populateForm(Activity activity, ViewGroup layout, TransactionGroup formDef) {					
		// A null form definition returns false with no exception; the activity and layout are
		// checked only when a definition is given.
		boolean result = true;
		
		if (formDef != null) {
			if (activity == null) {
				throw new IllegalArgumentException("The activity parameter is required.");
			}
			
			if (layout == null) {
				throw new IllegalArgumentException("The layout parameter is required.");
			}
			
			// Force the form values to be empty.
			clearFormValues(layout, formDef);
			
			// Setup the lookups for all LOV spinner controls.
			setupLookups(activity, layout, formDef);
			
			// Mark all required items with an indicator.
			markRequiredFields(layout, formDef);
			
			// Force the case based on the settings for each field.
			applyForceCase(layout, formDef);
			
			// Determine if there are any records to be processed.
			if (formDef.records != null && formDef.records.size() > 0) {

				// If this is an insert then populate all the primary keys with the next value.
				// (Otherwise the existing values are loaded.)
				if (formDef.records.get(0).type == OperationType.INSERT) {
					// Only the first record's type decides the mode; with an INSERT first, no
					// select is run even if later records are updates.
					fillPrimaryKeys(layout, formDef);
				} else if (formDef.records.get(0).type == OperationType.UPDATE || formDef.records.get(0).type == OperationType.CORRECT_ERROR || formDef.records.get(0).type == OperationType.SELECT) {
					// Build the query from the screen layout and definition.
					String sql = FormQueryBuilder.buildSelectSql(layout, formDef);
	
					Cursor cursor = null;
	
					try {				
						// Load the record and populate the form with its values.
						cursor = DatabaseAccess.query(sql,(String[]) null);
						
						// Filling happens inside the try, so an exception while binding is also
						// reported as a failure and still closes the cursor.
						fillFormFromCursor(activity, layout, formDef, cursor);
					} catch (Exception ex) {
						result = false;
						
						// Any error ends with result false and a message, and the cursor is still
						// closed in the finally block.
						Toast.makeText(activity.getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		} else {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Populates all LOV and related tables spinner controls.
	 *
	 * @param activity The activity that holds the form.
     * @param layout The primary layout for the form.
     * @param formDef The representation of the form definition.
	 */
	private static void setupLookups(Activity activity, ViewGroup layout, TransactionGroup formDef) {
		// The filtered lookups loop below also runs only when there is at least one record.
		if (formDef.records != null && formDef.records.size() != 0) {
			for (TableTransaction rec : formDef.records) {								
				// A lookup table definition takes precedence over a list of lookup values.
				for (ColumnInfo column: rec.items) {
					// A column with a lookup table is never bound to its value list, even when the
					// table control is not a spinner.
					if (column.lookupDef != null && !StringUtils.isNullOrEmpty(column.lookupDef.tableName)) {
						View control = ViewBinder.getControl(column, layout);
						
						if (control instanceof Spinner) {
							bindLookupQuery(activity, layout, control, column.lookupDef);
						}
					} else if (column.lookupValues != null && column.lookupValues.size() > 0) {
						// Bind the flat list of lookup values.
						View control = ViewBinder.getControl(column, layout);
						
						if (control instanceof Spinner) {
							ViewBinder.bindSpinnerToValues(activity, control, column.lookupValues);
						}
					}
				}
			}
	
			// Bind the filtered lookups to their controls.
			for (TableDescriptor lookupDef : formDef.filteredRecords) {				
				// Get the control that represents the column lookup.
				android.view.View control = ViewBinder.getControlById(Integer.valueOf(lookupDef.sortOrder), layout);
				
				// There is no Spinner check here, and a missing control reaches bindLookupQuery as
				// null and throws there.
				bindLookupQuery(activity, layout, control, lookupDef);						
			}
		}
	}
	
	/**
	 * Populates all primary keys for new records with the next value.
	 *
     * @param layout The primary layout for the form.
     * @param formDef The representation of the form definition.
	 */
	private static void fillPrimaryKeys(ViewGroup layout, TransactionGroup formDef) {
		int newId;
		
		for (TableTransaction rec : formDef.records) {				
			// Each pending insert gets its own new primary key.
			if (rec.type == OperationType.INSERT) {
				String tableName = rec.tableName;
				// executeStatement is called once per insert record, so every primary key column
				// in that record gets the same new id.
				newId = DatabaseAccess.getAdapter(DbTarget.PRIMARY).executeStatement(tableName);

				for (ColumnInfo column: rec.items) {
					if (column.primaryKey) {
						try {
							// A missing control for one key is skipped so that the remaining keys
							// are still filled.
							ViewBinder.setControlValue(column, layout, String.valueOf(newId));
						} catch (Exception ex) {
							// Ignore the error so that a missing control does not stop the rest.
						}
					}
				}
			}
		}
	}
	
	/**
	 * Used to set force case text fields based on DTD settings.
	 *
     * @param layout The primary layout for the form.
     * @param formDef The representation of the form definition.
	 */
	private static void applyForceCase(ViewGroup layout, TransactionGroup formDef) {
		for (TableTransaction rec : formDef.records) {								
			for (ColumnInfo column: rec.items) {
				// If there is a case conversion setting then apply it to all text fields.
				if (column.forceCase != CaseConversion.NONE) {
					// If uppercase then turn on all caps. The Android filter only
					// applies to edit text fields.
					if (column.forceCase == CaseConversion.UPPER) {
						View control = ViewBinder.getControl(column, layout);
						
						// setFilters replaces any filters already on the field, such as a length
						// filter.
						if (control instanceof EditText) {
							((EditText)control).setFilters(new InputFilter[] { new InputFilter.AllCaps() });
						}
					}
					
					// If lowercase then convert all entered text to lower case.
					if (column.forceCase == CaseConversion.LOWER) {
						View control = ViewBinder.getControl(column, layout);
						
						if (control instanceof EditText) {
							((EditText)control).setFilters(new InputFilter[] { new InputFilter() {
								@Override
								public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
									// Returning the changed text in place of the input keeps typed
									// and pasted text in lower case.
									return source.subSequence(start, end).toString().toLowerCase();
								}
							} });
						}
					}
				}
			}
		}
	}
	
	/**
	 * Marks all required field text edit controls with the required hint.
	 *
     * @param layout The primary layout for the form.
     * @param formDef The representation of the form definition.
	 */
	private static void markRequiredFields(ViewGroup layout, TransactionGroup formDef) {
		if (layout == null) {
			throw new IllegalArgumentException("The layout parameter is required.");
		}
		
		if (formDef == null) {
			throw new IllegalArgumentException("The metrixFormDef parameter is required.");
		}
		
		// formDef.records is iterated without a null check, unlike populateForm and setupLookups.
		for (TableTransaction rec : formDef.records) {								
			for (ColumnInfo column: rec.items) {
				if (column.isEntryRequired()) {
					View control = ViewBinder.getControl(column, layout);

					if (control instanceof EditText) {
						((EditText)control).setHint(MetrixStrings.Required);
					}
				}
			}
		}
	}
}
