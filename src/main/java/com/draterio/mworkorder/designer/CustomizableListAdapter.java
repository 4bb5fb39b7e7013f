/*
 * Adapts the rows of a cursor to inflated list item views; the query behind that cursor comes from
 * the form definition a subclass supplies. start or reQuery registers loader callbacks under
 * cursorId. Each finished load goes through swapCursor, which stores the cursor, sets dataValid
 * and the row-id column, and notifies the list. getView then moves the shared cursor to the row
 * and fills the item's views through an ID-to-view map cached in the view's tag. After that, the
 * customBindView hook runs.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.NumberUtils;
import com.dorravo.architecture.utilities.Preferences;

import java.util.Date;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class CustomizableListAdapter extends BaseAdapter implements Customizable {
	
	// Layout resource inflated for every list item; getLayoutName reports its entry name.
	private int listItemLayoutId;
	// Loader ID that ties the callbacks in start and reQuery to this adapter's loader; each
	// callback ignores loaders with any other ID.
	final int cursorId;
	// True only while swapCursor holds a non-null cursor; getCount, getItem, getItemId and getView
	// all check it first.
	boolean dataValid;
	protected CustomizableActivity activity;
	Cursor cursor;
	private TransactionGroup formDef;
	// Index of the single column whose name contains metrix_row_id, or -1; getItemId and
	// hasStableIds depend on it.
	int metrixRowIdColumnIndex;
	// Set when any DesignerLayout is found while scanning an inflated item; canCustomize returns
	// it.
	private boolean hasCustomizableLayouts;
	
	public CustomizableListAdapter(CustomizableActivity activity, int listItemLayoutId) {
		this.activity = activity;
		this.dataValid = false;
		this.metrixRowIdColumnIndex = -1;
		this.listItemLayoutId = listItemLayoutId;
		// Math.random() is in [0, 1), so the ID falls in 0..999; for example 0.4567 gives 456.
		this.cursorId = (int)(Math.random() * 1000); // pick a random loader ID

		// defineForm is called from this constructor, so a subclass override runs before the
		// subclass's own field initializers and constructor body.
		formDef = defineForm();
		// This throwaway inflation only builds any DesignerLayout against this adapter and sets
		// hasCustomizableLayouts; the view itself is not kept.
		loadCustomizableViews(activity.getLayoutInflater().inflate(listItemLayoutId, null));
	}

	/**
	 * Maps every view with an ID in the list item view hierarchy to that ID
	 * @param M receives the ID to view mappings
	 * @param view root of the hierarchy to map
	 */
	private void mapFields(SparseArray M, View view) {
		// recurse child nodes
		if (view instanceof ViewGroup) {
			// Children are mapped before their parent, so the whole subtree is registered.
			int viewCount = ((ViewGroup) view).getChildCount();
			for (int index = 0; index < viewCount; index++) {
				mapFields(M, ((ViewGroup) view).getChildAt(index));
			}
		}
		
		// don't bother with no resource ID
		if (view.getId() == -1) {
			// An ID of -1 means the view has no ID, so it cannot be looked up by a column id.
			return;

		}
			
		// The map holds one view per ID, so if two views share an ID only one of them can be
		// bound.
		M.append(view.getId(), view);
	}
	
	/**
	 * Do we support customization on this UI instance?
	 * @see Customizable#canCustomize()
	 */
	public boolean canCustomize() {
		return hasCustomizableLayouts;
	}
	
	/**
	 * Form def for transaction/list item type
	 * @return the form definition
	 */
	protected abstract TransactionGroup defineForm();
	
	/**
	 * Finds the cursor column index for the MetrixRowId column. 
	 * There can be several columns containing the metrix_row_id name. 
	 * If that's the case, none of them is used. This method will only return success if there is only one result.
	 * @param cursor to search for metrix_row_id column for
	 * @return the column index, or -1 if not found (or not unique)
	 */
	int findMetrixRowIdColumnIndex(Cursor cursor) {
		// -1 stays the answer if no column matches; a second match also returns -1 at once. For
		// example, columns [a, WORK__METRIX_ROW_ID, b] give 1, while [T1__metrix_row_id,
		// T2__metrix_row_id] give -1.
		int index = -1;
		String[] columnNames = cursor.getColumnNames();
		for (int curIndex=0; curIndex < columnNames.length; curIndex++) {
			if (columnNames[curIndex].toLowerCase().contains("metrix_row_id")) {
				if (index >= 0)
					return -1;
				index = curIndex;
			}
		}
		return index;
	}
	
	public int getCapabilityFlags() {
		return 1;
	}

	public int getCount() {
		int count = 0;
		if (dataValid && cursor != null && !cursor.isClosed())
			count = cursor.getCount();
		return count;
	}
	
	protected String getCustomOrder() {
		return null;
	}

	protected String getCustomWhere() {
		return null;
	}

	public TransactionGroup getFormDef() {
		return formDef;
	}

	public Cursor getItem(int position) {
		Cursor item = null;
		if (dataValid && cursor != null && !cursor.isClosed()) {
			// The returned item is the shared cursor itself, now at position, so a caller must
			// read it before anything moves it again.
			cursor.moveToPosition(position);
			item = cursor;
		}
		return item;
	}

	public long getItemId(int position) {
		long itemId = 0;
		if (dataValid && cursor != null && !cursor.isClosed()) {
			if (metrixRowIdColumnIndex < 0) {
				// With no unique row id column, the position stands in as the ID, and hasStableIds
				// returns false.
				return position;
			}
			if (cursor.moveToPosition(position)) {
				// The row's metrix_row_id value becomes the ID; if the move fails, 0 is returned.
				itemId = cursor.getLong(metrixRowIdColumnIndex);
			}
		}
		return itemId;
	}

	public String getLayoutName() {
		return activity.getResources().getResourceEntryName(listItemLayoutId);
	}
	
	/**
	 * Returns the resource ID of the list item layout resource XML file
	 * @return the resource ID of the list item layout resource XML file
	 */
	int getListItemLayoutId() {
		return listItemLayoutId;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (!dataValid)
			throw new IllegalStateException("this should only be called when the cursor is valid");
		
		// Binding reads the current cursor row, so the cursor must be placed on this position
		// first.
		if (!cursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		
		View listItem;
		SparseArray listItemMap;
		
		if (convertView == null) {
			// A fresh item gets its ID map built once and stored in its tag; recycled views reuse
			// that tag map.
			listItem = newView(activity, parent, position);
			listItemMap = new SparseArray();
			mapFields(listItemMap, listItem);
			listItem.setTag(listItemMap);
		} else {
			listItem = convertView;
			listItemMap = (SparseArray) listItem.getTag();
		}

		bindView(listItem, listItemMap, activity, cursor, position);
		// The subclass hook runs after the default binding, so it can override values that
		// bindView has set.
		customBindView(listItem, listItemMap, activity, cursor);

		return listItem;
	}
	
	public boolean hasStableIds() {
		return metrixRowIdColumnIndex >= 0;
	}

	// Walks the tree depth-first, but does not look inside a DesignerLayout once it has built that
	// layout.
	void loadCustomizableViews(View view) {
		if (view instanceof DesignerLayout) {
			((DesignerLayout) view).buildLayout(this);
			hasCustomizableLayouts = true;
		} else if (view instanceof ViewGroup) {
			for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
				loadCustomizableViews(((ViewGroup) view).getChildAt(index));
			}
		}
	}

	protected void bindView(View view, SparseArray M, Context context, Cursor cursor, int position) { 
		// Every column of every table in the form definition is bound; columns with no matching
		// view or cursor column are skipped.
		for (TableTransaction tbl : getFormDef().records) {
			for (ColumnInfo col : tbl.items) {
				View fld = (View) M.get(col.id);
				
				// bind spinner options
				if (col.lookupValues != null && fld instanceof Spinner) {
					ViewBinder.bindSpinner(activity, fld, col.lookupValues);
				}
				
				if (col.lookupDef != null) {			
					// Any column with a lookupDef aborts binding with an exception, even when no
					// view matches that column.
					throw new RuntimeException("Spinners backed by database queries are not supported in list views");
				}
				
				// set value
				int colIdx = cursor.getColumnIndex(tbl.tableName + "__" + col.columnName);
				if (fld != null && colIdx >= 0) {
					String dbValue = cursor.getString(colIdx);
					try {
						Object dbValueObject;
						if (col.dataType == Integer.TYPE || col.dataType == Double.TYPE) {
							// Integer and double columns are parsed with the column's formatter,
							// and dates with Preferences.parseDate; any other type binds the raw
							// string.
							dbValueObject = NumberUtils.parse(dbValue, col.formatter);
						} else if (col.dataType == Date.class) {
							dbValueObject = Preferences.parseDate(dbValue, col.formatter);
						} else {
							dbValueObject = dbValue;
						}
						
						ViewBinder.bindValue(fld, dbValueObject);
					} catch (Exception e) {
						// A parse or bind failure is shown as a toast, and binding continues with
						// the next column.
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	protected void customBindView(View view, SparseArray<View> M, Context context, Cursor cursor) {
		// override in subclass to implement custom binding logic for fields etc
	}

	View newView(Context context, ViewGroup parent, int position) {
		View view = LayoutInflater.from(context).inflate(listItemLayoutId, parent, false);
		loadCustomizableViews(view);
		return view;
	}
	
	protected void onDataLoaded() {
		
	}

	public void reQuery() {
		final CustomizableListAdapter adapter = this;
		// restartLoader throws away any existing loader with this ID and runs a fresh query, so
		// changed where or order values take effect.
		activity.getSupportLoaderManager().restartLoader(cursorId, Bundle.EMPTY, new LoaderManager.LoaderCallbacks<Cursor>() {
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				Loader<Cursor> returnLoader = null;
				if (id == cursorId) {
					returnLoader = new SimpleCursorLoader(activity.getApplicationContext(), adapter.getFormDef(), adapter.getCustomWhere(), adapter.getCustomOrder());
				}
				return returnLoader;
			}

			public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
				if (loader.getId() == cursorId) {
					swapCursor(cursor);
				}
			}

			public void onLoaderReset(Loader<Cursor> loader) {
				if (loader.getId() == cursorId) {
					swapCursor(null);
				}
			}
		});
	}

	public void start() {
		if (!activity.isInDesignMode()) {
			final CustomizableListAdapter adapter = this;
			// initLoader reuses an existing loader with this ID and its cached cursor if there is
			// one; in design mode no data is loaded.
			activity.getSupportLoaderManager().initLoader(cursorId, Bundle.EMPTY, new LoaderManager.LoaderCallbacks<Cursor>() {
				public Loader<Cursor> onCreateLoader(int id, Bundle args) {
					Loader<Cursor> returnLoader = null;
					if (id == cursorId) {
						returnLoader = new SimpleCursorLoader(activity.getApplicationContext(), adapter.getFormDef(), adapter.getCustomWhere(), adapter.getCustomOrder());
					}
					return returnLoader;
				}

				public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
					if (loader.getId() == cursorId) {
						swapCursor(cursor);
					}
				}

				public void onLoaderReset(Loader<Cursor> loader) {
					if (loader.getId() == cursorId) {
						swapCursor(null);
					}
				}
			});
		}
	}

	public void stop() {
		// Destroying the loader leads to onLoaderReset, which swaps in null and empties the list.
		activity.getSupportLoaderManager().destroyLoader(cursorId);
	}
	
	void swapCursor(Cursor newCursor) {
		// The old cursor is not closed here; SimpleCursorLoader closes a replaced cursor after
		// delivering the new one.
		if (newCursor != cursor) {
			cursor = newCursor;
			if (cursor != null) {
				dataValid = true;
				metrixRowIdColumnIndex = findMetrixRowIdColumnIndex(cursor);
				// notifyDataSetChanged is sent only after the row-id index is updated, so ID
				// lookups during the redraw use the new cursor.
				notifyDataSetChanged();
				onDataLoaded();
			} else {
				dataValid = false;
				metrixRowIdColumnIndex = -1;
				notifyDataSetInvalidated();
			}
		}
	}
}
