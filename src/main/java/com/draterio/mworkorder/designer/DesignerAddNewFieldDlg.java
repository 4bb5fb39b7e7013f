/*
 * Dialog that lets the form designer add one of a form table's columns as a new field, with an
 * optional label and read-only attribute. beforeShow fills the table spinner from those
 * form-definition records that the UI meta model knows. Choosing a table sets whether the
 * read-only row is shown and refills the column spinner through loadColumnList, which also wires
 * the Apply button. onApply reads the selected column, the checkboxes and the label text, and
 * hands them to the layout, which creates the label and the field. Capability flags from the
 * layout's owner decide whether the label and read-only rows appear.
 */
package com.draterio.mworkorder.designer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.obtanex.uimodel.UiMetaModel;
import com.obtanex.uimodel.UiMetaModelField;
import com.obtanex.uimodel.UiMetaModelTable;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class DesignerAddNewFieldDlg extends DesignerDialog {

	/**
	 * Spinner entry wrapping a meta model field. ArrayAdapter displays it through toString, so the
	 * caption is both what the user sees and what sorting compares.
	 */
	static class ColumnItem {
		
		private final UiMetaModelField field;
		
		ColumnItem(UiMetaModelField field) {
			this.field = field;
		}
		
		public final UiMetaModelField getField() {
			return field;
		}
		
		@Override
		public String toString() {
			return this.field.caption;
		}
	}

	/**
	 * Spinner entry pairing a table's name with its caption. The caption is displayed and sorted
	 * on, while the name is what later lookups use.
	 */
	static class TableItem {
		
		final String table;
		final String name;
		
		TableItem(String table, String name) {
			this.table = table;
			this.name = name;
		}
		
		public final String getName() {
			return name;
		}
		
		public final String getTable() {
			return table;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
	}
	
	private final DesignTimeLayoutImpl layout;
	
	DesignerAddNewFieldDlg(DesignTimeLayoutImpl layout) {
		super(layout);
		this.layout = layout;
	}
	
	/**
	 * Builds the table spinner entries from the form definition's records in record order,
	 * skipping tables the meta model does not know. A null form definition gives an empty array,
	 * which beforeShow treats as nothing to add. With sortLists on, entries are ordered by caption
	 * with String.compareTo, so the order is case-sensitive.
	 */
	private TableItem[] getList(final TransactionGroup formDef) {
		ArrayList<TableItem> list = new ArrayList<TableItem>();
		if (formDef != null) {
			for (int i = 0, size = formDef.records.size(); i < size; ++i) {
				TableTransaction t = formDef.records.get(i);
				UiMetaModelTable table = UiMetaModel.instance.getTable(t.tableName);
				if (table != null) {
					list.add(new TableItem(table.tableName, table.caption));
				}
			}
		}
		if (layout.getToolBox().getSettings().sortLists) {
			Collections.sort(list, new Comparator<TableItem>() {
				@Override
				public int compare(TableItem o1, TableItem o2) {
					return o1.toString().compareTo(o2.toString());
				}
			});
		}
		return list.toArray(new TableItem[list.size()]);
	}
	
	/**
	 * Tells whether the column is already placed on the form and currently visible. Only the first
	 * record with a matching table name is searched, because the loop breaks after it. A column
	 * counts only if a view with its id exists in the layout and the field visibility helper
	 * reports VISIBLE; otherwise the result is false.
	 */
	private boolean isVisibleFieldAvailable(String tableName, String columnName) {
		final TransactionGroup formDef = layout.getOwner().getFormDef();
		for (int i = 0, size = formDef.records.size(); i < size; ++i) {
			final TableTransaction t = formDef.records.get(i);
			if (t.tableName.equals(tableName)) {
				for (int j = 0, jx = t.items.size(); j < jx; ++j) {
					final ColumnInfo c = t.items.get(j);
					if (c.columnName.equals(columnName)) {
						View view = layout.findViewById(c.id);
						if (view != null) {
							// The view found by id is cast to DesignerField, so every view
							// registered under a column id must implement it.
							return DesignerField.Util.getFieldVisibility((DesignerField)view, View.VISIBLE) == View.VISIBLE;
						}
					}
				}
				break;
			}
		}
		return false;
	}
	
	/**
	 * Lists the table's meta model fields for the column spinner. With hideColumnsAlreadyInUse
	 * set, fields already visible on the form are left out, while hidden ones are offered again.
	 * An unknown table gives an empty array. Sorting by caption follows the same sortLists setting
	 * as the table list.
	 */
	private ColumnItem[] loadTableColumnDetails(final String tableName) {
		final boolean hideColumnsAlreadyInUse = layout.getToolBox().getSettings().hideColumnsAlreadyInUse;
		final ArrayList<ColumnItem> list = new ArrayList<ColumnItem>();
		UiMetaModelTable uiTable = UiMetaModel.instance.getTable(tableName);
		if (uiTable != null) {
			for (UiMetaModelField f : (ArrayList<UiMetaModelField>) uiTable.fields) {
				if (hideColumnsAlreadyInUse && isVisibleFieldAvailable(tableName, f.columnName)) {
					continue;
				}
				list.add(new ColumnItem(f));
			}
		}
		if (layout.getToolBox().getSettings().sortLists) {
			Collections.sort(list, new Comparator<ColumnItem>() {
				@Override
				public int compare(ColumnItem o1, ColumnItem o2) {
					return o1.toString().compareTo(o2.toString());
				}
			});
		}
		return list.toArray(new ColumnItem[list.size()]);
	}
	
	/**
	 * Prepares the dialog before it is shown; the column spinner is filled later, when a table
	 * gets selected.
	 */
	@Override
	void beforeShow() {
		setDialogTitle(R.string.designer_menu_item_add_field);
		final Customizable owner = layout.getOwner();
		
		Spinner spinner = (Spinner)findViewById(R.id.designer_addfield_table);
		ArrayAdapter<TableItem> adapter = new ArrayAdapter<TableItem>(getContext(), android.R.layout.simple_spinner_item, getList(owner.getFormDef()));
		// With no tables there is nothing to pick, so the column spinner and Apply stay disabled.
		if (adapter.getCount() == 0) {
			findViewById(R.id.designer_addfield_column).setEnabled(false);
			findViewById(R.id.designer_addfield_apply).setEnabled(false);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Fires for the first table once the adapter is set, as well as on later picks, so the
		// column list is built for whichever table is current.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TableItem i = (TableItem)parent.getItemAtPosition(position);
				int flags = getOwnerLayout().getOwner().getCapabilityFlags();
				boolean allowMoveColumnRead = setReadOnlyCheckboxStatus(flags, i.getTable());
				loadColumnList(i.getTable(), allowMoveColumnRead);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		int flags = owner.getCapabilityFlags();
		// With no table, isApplicationAllowSave returns true, so at first the read-only row's
		// visibility depends on bit value 1 of the flags alone.
		setReadOnlyCheckboxStatus(flags, null);
		
		CheckBox ckAddLabel = (CheckBox)findViewById(R.id.designer_addfield_add_label);
		// Bit value 4 of the capability flags enables the label option. When it is clear, both
		// label rows are hidden and the box stays unchecked, so onApply adds no label.
		final boolean allowLabels = (flags & 4) != 0;
		ckAddLabel.setChecked(allowLabels);
		if (allowLabels) {
			ckAddLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					TableRow tr = (TableRow)findViewById(R.id.designer_addfield_row_label);
					for (int i = 0, size = tr.getChildCount(); i < size; ++i) {
						tr.getChildAt(i).setEnabled(isChecked);
						getWindow().getDecorView().requestFocus();
					}
				}
			});
		} else {
			((TableRow)findViewById(R.id.designer_addfield_row_label)).setVisibility(View.GONE);
			((TableRow)findViewById(R.id.designer_addfield_row_add_label_check)).setVisibility(View.GONE);
		}
	}
	
	@Override
	int getContentViewId() {
		return R.layout.designer_add_new_field;
	}	
	
	/**
	 * Returns true for a null table name. For a named table, only the first matching record
	 * decides: true when its operation type is UPDATE or INSERT. No matching record gives false.
	 */
	protected boolean isApplicationAllowSave(String tableName){
		if (tableName != null){
			final TransactionGroup formDef = layout.getOwner().getFormDef();
			for (int i = 0, size = formDef.records.size(); i < size; ++i) {
				final TableTransaction t = formDef.records.get(i);
				if (t.tableName.equals(tableName)) {
					return (t.type == OperationType.UPDATE || t.type == OperationType.INSERT);
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Runs on each table choice, replacing the column adapter and rebinding both the column
	 * listener and the Apply handler. updateAllowed is captured by the column listener.
	 */
	protected void loadColumnList(String tableName, final boolean updateAllowed){
		final ColumnItem[] fields = loadTableColumnDetails(tableName);
		Spinner spinner = (Spinner)findViewById(R.id.designer_addfield_column);
		spinner.setEnabled(true);
		ArrayAdapter<ColumnItem> adapter = new ArrayAdapter<ColumnItem>(getContext(), android.R.layout.simple_spinner_item, fields);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ColumnItem item = (ColumnItem)parent.getItemAtPosition(position);
				UiMetaModelField field = item.getField();
				
				EditText editText = (EditText)findViewById(R.id.designer_addfield_label);
				// Picking a column prefills the label text with that column's caption.
				editText.setText(field.caption);
				
				CheckBox ckReadonly = (CheckBox)findViewById(R.id.designer_addfield_readonly);
				// The read-only box can be changed only when updates are allowed and the field
				// itself is not read-only. It resets to checked on each pick, so new fields
				// default to read-only.
				ckReadonly.setEnabled(updateAllowed && !field.readOnly);
				ckReadonly.setChecked(true);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		Button button = (Button)findViewById(R.id.designer_addfield_apply);
		// An empty column list leaves Apply disabled.
		button.setEnabled(adapter.getCount() > 0);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean enabled = v.isEnabled();
				// Disabling the button while applying blocks a second click. On failure the
				// earlier enabled state comes back; on success the dialog closes.
				v.setEnabled(false);
				if (onApply()) {
					dismiss();
				} else {
					v.setEnabled(enabled);
				}
			}
		});
	}
	
	/**
	 * Adds the label first, and only when its checkbox is on and its text is non-empty. It then
	 * adds the field, with a read_only attribute when that box is checked. It always returns true,
	 * so the click handler always dismisses the dialog. It needs a selected column; Apply is
	 * enabled only when the column list is non-empty.
	 */
	protected boolean onApply() {
		ColumnItem item = (ColumnItem)((Spinner)findViewById(R.id.designer_addfield_column)).getSelectedItem();
		boolean readOnly = ((CheckBox)findViewById(R.id.designer_addfield_readonly)).isChecked();
		
		CheckBox ck = (CheckBox)findViewById(R.id.designer_addfield_add_label);
		if (ck.isChecked()) {
			EditText e = (EditText)findViewById(R.id.designer_addfield_label);
			String text = e.getText().toString();
			if (text != null && text.length() > 0) {
				this.layout.addNewLabel(text);
			}
		}
		
		DesignerExtraAttributes attrs = new DesignerExtraAttributes();
		if (readOnly) {
			attrs.put("read_only", true);
		}
		DesignerColumnDef col = DesignerColumnDef.createFromField(item.getField());
		this.layout.addNewField(col, attrs);
		
		return true;
	}
	
	/**
	 * Shows the read-only row only when bit value 1 of the flags is clear and the table allows
	 * saving, and returns that decision. Example: flags 5 has bit 1 set, so the row is hidden for
	 * any table; flags 4 with an INSERT record shows it.
	 */
	protected boolean setReadOnlyCheckboxStatus(int flags, String tableName) {
		boolean allowMoveColumnRead = ((flags & 1) == 0)
										&& isApplicationAllowSave(tableName);
		findViewById(R.id.designer_addfield_row_readonly).setVisibility(
				allowMoveColumnRead ? View.VISIBLE : View.GONE);
		return allowMoveColumnRead;
	}
}
