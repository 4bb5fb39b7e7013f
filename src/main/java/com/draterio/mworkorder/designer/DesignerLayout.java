/*
 * A table of DesignerRow children whose content is built at runtime from a stored template or,
 * failing that, from the rows declared in XML. Outside edit mode, XML rows are not added when
 * inflated but parked in a ChildView list kept in a view tag. buildLayout then asks DesignerLoader
 * for the stored rows, creating rows and editors and binding each field to a column in the
 * activity's form. It falls back to the parked rows only when nothing was loaded. The tag is
 * cleared at the end, so findRow and findProgrammedFieldEditor only find rows while buildLayout
 * runs. Row state is saved and restored in a sub-bundle stored under key.
 */
package com.draterio.mworkorder.designer;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.Toast;

import com.obtanex.uimodel.UiMetaModel;
import com.obtanex.uimodel.UiMetaModelField;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ViewHelper;
import com.draterio.mworkorder.designer.DesignerClientProfile.ConfigSettings;
import com.draterio.mworkorder.designer.DesignerLoader.StoredFieldInfo;
import com.draterio.mworkorder.designer.DesignerLoader.StoredLayout;
import com.draterio.mworkorder.designer.DesignerLoader.StoredRowInfo;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DesignerLayout extends TableLayout {
	/**
	 * Names this layout's entry in the saved Bundle.
	 */
	private final String key;

	public DesignerLayout(Context context) {
		this(context, null);
	}

	public DesignerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		String name = null;
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DesignerLayout);
			// Index 1 of the DesignerLayout styleable supplies an explicit name.
			name = ta.getString(1);
			ta.recycle();
		}
		
		// Without a name, the resource entry name of the view id is used. In edit mode the key can
		// stay null.
		if (name == null && !isInEditMode()) {
			int id = this.getId();
			name = this.getResources().getResourceEntryName(id);
		}
		
		this.key = name;
	}
	
    /**
     * Add the key designer row to the layout. This can be combined with addRow calls. The row
     * must contain the id and will be loaded with the predefined id.
     * 
     * @param row  the row to be added
     */
	@Override
	public void addView(View row, int index, ViewGroup.LayoutParams params) {
		// Only DesignerRow children that have an id are accepted, because rows are later matched
		// to the stored template by id.
		if (!(row instanceof DesignerRow)) {
			throw new RuntimeException(row.getClass().getSimpleName() + " is not allowed here.");
		}
		
		if (row.getId() == View.NO_ID) {
			throw new RuntimeException("View id must be defined for " + row.getClass().getSimpleName());
		}

		// In edit mode rows are shown at once. At runtime they are deferred until buildLayout
		// decides whether the template replaces them.
		if (isInEditMode()) {
			super.addView(row, index, params);
		} else {
			ChildView cv = new ChildView();
			cv.row = (DesignerRow)row;
			cv.index = index;
			cv.params = params;
			
			// The list is created on the first row and keeps the XML order.
			ArrayList<ChildView> list = (ArrayList<ChildView>)super.getTag(R.id.tag_temp_children);
			if (list == null) {
				list = new ArrayList<ChildView>(4);
				super.setTag(R.id.tag_temp_children, list);
			}
			list.add(cv);
		}
	}
	
	/**
	 * Adds a copy of the definition to the first transaction whose table name matches, and returns
	 * that copy. It throws when records is null or no table matches.
	 */
	protected final DesignerColumnDef attachColumnDef(TransactionGroup form, DesignerColumnDef fieldInfo) {
		// create or link with an existing table definition
		String tableName = fieldInfo.getTableName();
		
		if (form.records != null) {
			int size = form.records.size();
			for (int i=0; i<size; i++) {
				TableTransaction tx = (TableTransaction) form.records.get(i);
				if (tx.tableName.equals(tableName)) {
					if (tx.items == null) {
						// easier to check for and make list then in the builders
						tx.items = new ArrayList<ColumnInfo>();
					}
					// The copy, not the caller's object, becomes part of the form.
					DesignerColumnDef ci = fieldInfo.copy();
					tx.items.add(ci);
					return ci;
				}
			}
		}
		
		throw new RuntimeException("Table " + fieldInfo.getTableName() + " was not found in the form definition.");
	}

	/**
	 * Each child is cast to DesignerRow, and all rows read from the same sub-bundle.
	 */
	void restoreInstanceState(Bundle state) {
		Bundle rowState = state.getBundle(key);
		if (rowState != null) {
			int size = this.getChildCount();
			for (int i=0; i<size; i++) {
				((DesignerRow)getChildAt(i)).restoreInstanceState(rowState);
			}
		}
	}

	/**
	 * A fresh sub-bundle replaces any earlier one under key, and every row writes into it.
	 */
	void saveInstanceState(Bundle state) {
		Bundle rowState = new Bundle();
		state.putBundle(key, rowState);
		
		int size = this.getChildCount();
		for (int i=0; i<size; i++) {
			((DesignerRow)getChildAt(i)).saveInstanceState(rowState);
		}
	}
	
	void buildLayout(Customizable activity) {
		if (UiMetaModel.instance == null) {
			UiMetaModel.init(getContext());
		}
		// The list is read before loading the template. Loading may add parked rows through
		// findRow, but the list is still needed for the fallback.
		@SuppressWarnings("unchecked")
		ArrayList<ChildView> list = (ArrayList<ChildView>)super.getTag(R.id.tag_temp_children);
		
		boolean loaded = loadCustomized(activity);
		// The XML rows are used only when the template gave nothing or failed, because a failure
		// clears all views and returns false.
		if (loaded == false && list != null) {
			int size = list.size();
			for (int i=0; i<size; i++) {
				ChildView tmp = list.get(i);
				DesignerRow row = tmp.row.buildLayout(activity, this);
				
				// Rows that end up with no children are dropped.
				if (row.getChildCount() > 0) {
					super.addView(row, tmp.index, tmp.params);
				}
			}
		}
		
		// Clearing the tag ends the deferred-row phase, and later lookups in the list return null.
		super.setTag(R.id.tag_temp_children, null);
	}
	
	final String getKey() {
		return key;
	}
	
	/**
	 * Without params, the row fills the width and wraps its height.
	 */
	final void addRow(DesignerRow row, int index, android.view.ViewGroup.LayoutParams params) {
		if (params == null) {
			params = generateDefaultLayoutParams();
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		super.addView(row, index, params);
	}
	
	/**
	 * createRow passes LayoutParams.FILL_PARENT, which is -1, as the index, and addView treats -1
	 * as appending at the end.
	 */
	DesignerRow newContainer(int index) {
		DesignerRow layout = new DesignerRow(getContext());
		addRow(layout, index, null);
		layout.setId(ViewHelper.nextId());
		return layout;
	}
	
	/**
	 * Called after all stored rows are created, and only when the loader returned a row list.
	 */
	protected void layoutLoaded(StoredLayout form) {
		// by default we do nothing special
	}
	
	/**
	 * A stored row with a valid resId and fields reuses the parked XML row with that id. The row
	 * is added at its declared index and params.
	 */
	protected DesignerRow findRow(StoredRowInfo rowInfo) {
		if (rowInfo == null || rowInfo.resId == View.NO_ID || rowInfo.fields == null) {
			return null;
		}

		// The list is present only while buildLayout is running and XML rows were declared.
		ArrayList<ChildView> list = (ArrayList<ChildView>)super.getTag(R.id.tag_temp_children);
		if (list == null) {
			return null;
		}
		for (ChildView cv : list) {
			if (cv.row.getId() == rowInfo.resId) {
				addRow(cv.row, cv.index, cv.params);
				return cv.row;
			}
		}
		
		return null;
	}
	
	/**
	 * Passed to editor creation, and it also blocks the read-only editor swap in addField.
	 */
	protected boolean isInDesignMode() {
		return false;
	}
	
	/**
	 * Any error is shown as a toast and logged, and partial rows are removed so the fallback
	 * starts from an empty table.
	 */
	private boolean loadCustomized(Customizable activity) {
		boolean designLoaded = false;
		
		try {
			designLoaded = loadCustomizedTemplate(activity);
		} catch (Throwable e) {
			Toast.makeText(getContext(), R.string.designer_template_loading_failed, Toast.LENGTH_LONG).show();
			Logger.getInstance().log(e);
			super.removeAllViews();
		}
		
		return designLoaded;
	}
	
	private boolean loadCustomizedTemplate(Customizable activity) {
		boolean designLoaded = false;

		final DesignerLoader loader = new DesignerLoader(getContext(), activity, this);
		StoredLayout design = loader.loadDesign();
		ArrayList<StoredRowInfo> rows =  loader.getRows(design);
		if (rows != null) {
			ConfigSettings settings = new ConfigSettings().load();
			
			// set to true if anything was added to the designer layout
			int size = rows.size();
			for (int i=0; i<size; i++) {
				StoredRowInfo rowInfo = rows.get(i);
				// Each stored row must carry its own position. For example, indexes 0, 1, 3 fail
				// at the third row.
				if (rowInfo.index != i) {
					throw new RuntimeException("saved template is not valid");
				}

				DesignerRow row = createRow(settings, activity, rowInfo);
				// createRow always returns a row, so any non-empty row list counts as loaded.
				designLoaded |= (row != null);
			}
			
			layoutLoaded(design);
		}
		
		return designLoaded;
	}
	
	/**
	 * Reuses a matching XML row or appends a new container, then adds each stored field in order.
	 */
	protected final DesignerRow createRow(ConfigSettings settings, Customizable activity, StoredRowInfo rowInfo) {
		DesignerRow row = findRow(rowInfo);
		
		if (row == null) {
			 row = newContainer(LayoutParams.FILL_PARENT);
		}
		
		if (rowInfo != null && rowInfo.fields != null) {
			int size = rowInfo.fields.size();
			
			for (int i=0; i<size; i++) {
				StoredFieldInfo fieldInfo = (StoredFieldInfo) rowInfo.fields.get(i);
				addField(settings, activity, row, fieldInfo);
			}
		}
		
		return row;
	}
	
	private void addField(ConfigSettings settings, Customizable activity, DesignerRow row, DesignerLoader.StoredFieldInfo storedField) {
		// if a binding exists find it from existing form transactions
		TransactionGroup form = activity.getFormDef();
		
		ColumnInfo col = findProgrammedColumnDef(form, storedField);
		final ColumnInfo programmedCol = col;
		// programmed is true when ViewHelper.isValidId rejects the stored resId.
		boolean programmed = !ViewHelper.isValidId(storedField.resId);
		
		if (col != null) {
			// An existing column's id is taken back from any non-designer view in the activity
			// that still holds it.
			disassociateHiddenField(activity, col);
		}

		// unprogrammed field, find or create it in the form
		if (col == null && storedField.isBound()) {
			// A bound field with no existing column gets a copy attached to its table. Long
			// columns are capped, so max length 500 with a threshold of 255 sets maximumCharacters
			// to 255.
			DesignerColumnDef fieldInfo = storedField.createColumnDef();
			if (fieldInfo != null) {
				DesignerColumnDef attached = attachColumnDef(form, fieldInfo);
				col = attached;
				if (attached.getMaxLength() > settings.showLargeEditIfLongerThan) {
					attached.maximumCharacters = settings.showLargeEditIfLongerThan;
				}
			}
		} else if (col == null && programmed) {
			col = new DesignerColumnDef(storedField.resId);
		}

		// Every field ends up with a column, using a new id when nothing else applies.
		if (col == null) {
			col = new DesignerColumnDef(ViewHelper.nextId());
		}
		
		DesignerExtraAttributes attrs = getDesignerExtraAttributes(form, col, storedField);
		DesignerField editor = null;
		
		// An editor already declared in the XML rows is reused, found by the matched column's id
		// or else by the stored resId.
		if (programmed || programmedCol != null) {
			int elementId = programmedCol == null ? storedField.resId : programmedCol.id;
			editor = findProgrammedFieldEditor(elementId);
			if (editor != null) {
				editor.applyAttrs(attrs, col);
				// A read-only field gets a new editor of the same type id. Its last-but-one
				// argument is true when capability bit 2 is absent.
				if (attrs != null && !isInDesignMode() && attrs.get("read_only", false)) {
					// read-only fields get a new editor of the same type
					boolean editEnabled = (activity.getCapabilityFlags() & 2) == 2;
					editor = EditorType.toType(editor.getTypeId()).create(getContext(), row, attrs, col, !editEnabled, isInDesignMode());
				}
			}
		}
				
		// Otherwise the editor type comes from the stored input type.
		if (editor == null) {
			boolean useForceReadOnly = (activity.getCapabilityFlags() & 2) == 2;
			editor = EditorType.toType(storedField.inputType).create(getContext(), row, attrs, col, !useForceReadOnly, isInDesignMode());
		}

		row.addField(activity, col, editor, DesignTimeFieldImpl.createLayoutParams(storedField.layoutParams), storedField.column, programmed, storedField);
	}
	
	/**
	 * Merges the stored attributes with overrides from the UI meta model, and returns null when
	 * both are empty.
	 */
	private DesignerExtraAttributes getDesignerExtraAttributes(TransactionGroup form, ColumnInfo col, StoredFieldInfo storedField) {
		DesignerExtraAttributes attrs = new DesignerExtraAttributes();
		
		if (storedField.attrs != null) {
			attrs.addAll(storedField.attrs);
		}
		
		// Meta-model overrides apply only when the column belongs to one of the form's
		// transactions.
		TableTransaction tx = form.findByItem(col);
		if (tx != null) {
			UiMetaModelField metaInfo = UiMetaModel.instance.findFieldForColumn(form, col);
			if (metaInfo != null) {
				DesignerExtraAttributes overrides = getUiMetaAttributeOverrides(tx.type, metaInfo);
				attrs.addAll(overrides);
			}
		}
	
		return attrs.isEmpty() ? null : attrs;
	}
	
	/**
	 * Marks a field read_only when it is readOnly, or notUpdatable in any operation but INSERT. A
	 * notUpdatable field on an UPDATE becomes read_only, but on an INSERT it does not.
	 */
	private DesignerExtraAttributes getUiMetaAttributeOverrides(OperationType operation, UiMetaModelField field) {
		DesignerExtraAttributes overrideAttrs = new DesignerExtraAttributes();
		
		if (field.readOnly) {
			overrideAttrs.put("read_only", true);
		}
		
		if (field.notUpdatable && operation != OperationType.INSERT) {
			overrideAttrs.put("read_only", true);
		}
		
		if (field.mandatory) {
			overrideAttrs.put("required", true);
		}

		return overrideAttrs;
	}

	/**
	 * Only applies when the Customizable is an Activity. A non-designer view holding the column's
	 * id gets a new id.
	 */
	private void disassociateHiddenField(Customizable activity, ColumnInfo col) {
		// this is checking if a field is backed up as hidden field, but is associated or bound to a different
		// field element. we must remove any refrences to this field.
		if (activity instanceof Activity) {
			View v = ((Activity)activity).findViewById(col.id);
			if (v != null && (v instanceof DesignerField) == false) {
				// reset the id of the view.
				v.setId(ViewHelper.nextId());
			}
		}
	}
	
	/**
	 * First looks for a column whose id equals the stored resId, when that id is not valid. It
	 * then looks for the bound table and column by name, and returns the first match or null.
	 */
	final ColumnInfo findProgrammedColumnDef(TransactionGroup form, DesignerLoader.StoredFieldInfo ditlField) {
		if (form.records == null) {
			return null;
		}
		
		if (ViewHelper.isValidId(ditlField.resId) == false) {
			// check if the form already contains a reference to the same object
			for (TableTransaction tx : (List<TableTransaction>) form.records) {
				if (tx.items == null) {
					continue;
				}
				for (Object item : tx.items) {
					ColumnInfo col = (ColumnInfo) item;
					if (col.id == ditlField.resId) {
						return col;
					}
				}
			}
		}
		
		if (ditlField.isBound()) {
			String tableName = ditlField.getBoundTableName();
			String columnName = ditlField.getBoundColumnName();
	
			// get table transaction from form
			int size = form.records.size();
			for (int i=0; i<size; i++) {
				TableTransaction tx = (TableTransaction) form.records.get(i);
				if (tx.tableName.equals(tableName)) {
					if (tx.items != null) {
						int itemSize = tx.items.size();
						for (int j=0; j<itemSize; j++) {
							if (columnName.equals(((ColumnInfo) tx.items.get(j)).columnName)) {
								return (ColumnInfo) tx.items.get(j);
							}
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Searches the parked XML rows, so it returns null once buildLayout has cleared the list.
	 */
	private DesignerField findProgrammedFieldEditor(int id) {
		@SuppressWarnings("unchecked")
		ArrayList<ChildView> list = (ArrayList<ChildView>)super.getTag(R.id.tag_temp_children);
		if (list != null) {
			for (ChildView tmp : list) {
				DesignerField editor = tmp.row.findDesignerViewById(id);
				if (editor != null) {
					return editor;
				}
			}
		}
		return null;
	}
}
