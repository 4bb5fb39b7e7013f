package com.draterio.mworkorder.designer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ViewHelper;
import com.dorravo.architecture.data.ColumnInfo;

import java.io.IOException;
import java.util.ArrayList;

public class DesignTimeLayoutImpl extends DesignerLayout {

	static final int						CAPABILITY_FIELDS_CANNOT_BE_HIDDEN	= 0x0001;
	static final int						CAPABILITY_FIELDS_CANNOT_BE_RESIZED	= 0x0002;
	
	static class Weights {
		final DesignTimeLayoutImpl	layout;
		final float					floatKey;
		
		int							count;
		
		Weights(DesignTimeLayoutImpl layout, float floatKey) {
			this.layout = layout;
			this.floatKey = floatKey;
			count = 1;
		}
	}
	
	static class WeightArray extends ArrayList<Weights> {
		private static final long			serialVersionUID	= 1L;
		
		final DesignTimeLayoutImpl	layout;
		
		WeightArray(DesignTimeLayoutImpl layout) {
			super(4);
			this.layout = layout;
		}
		
		/**
		 * Equal float keys are merged into one entry with a count, so get() can choose the most
		 * frequent weight.
		 */
		public void add(float floatKey) {
			for (Weights entry : this) {
				if (entry.floatKey == floatKey) {
					++entry.count;
					return;
				}
			}
			
			super.add(new Weights(layout, floatKey));
		}
		
		float get() {
			int count = size();
			
			// An empty array gives -1 as a "no value" marker; calculateColumnWeights always adds
			// at least one value per array, so that path does not reach it.
			if (count == 0) {
				return -1;
			}
			
			Weights mostCommon = get(0);
			for (int i = 1; i < count; ++i) {
				Weights test = get(i);
				if (test.count > mostCommon.count) {
					mostCommon = test;
				}
			}
			
			// When no weight occurs more than once, there is no real majority, so the largest
			// weight wins. Example: {0.3, 0.5, 0.2} gives 0.5, while {0.3, 0.3, 0.5} gives 0.3.
			if (mostCommon.count <= 1) {
				Weights largest = get(0);
				for (int i = 1; i < count; ++i) {
					Weights test = get(i);
					if (test.floatKey > largest.floatKey) {
						largest = test;
					}
				}
				
				return largest.floatKey;
			}
			
			return mostCommon.floatKey;
		}
	}
	
	private final int		capabilities;
	private final int		defaultColumnCount;
	
	private Customizable	owner				= null;
	private boolean			customized			= false;
	private boolean			modified			= false;
	private float[]			defaultColumnWeights	= null;
	
	private int				selectedField		= -1;
	
	private DesignerToolBox	toolBox;
	
	public DesignTimeLayoutImpl(Context context) {
		this(context, null);
	}
	
	public DesignTimeLayoutImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// read custom attributes from the layout XML
		int defaultColumnCount = -1;
		int capabilities = 0;
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DesignerLayout);
			defaultColumnCount = a.getInt(2, -1);
			capabilities = a.getInt(0, 0);
			defaultColumnWeights = DesignerClientProfile.parseWeightsArray(a.getString(3));
			a.recycle();
		}
		
		this.capabilities = capabilities;
		// Without a column count attribute, 4 columns are used in landscape and 2 otherwise.
		this.defaultColumnCount = defaultColumnCount == -1 ? (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4
				: 2)
				: defaultColumnCount;
	}
	
	private void addNewLabel(String label, boolean showDialog) {
		final DesignTimeRowImpl row = (DesignTimeRowImpl) createRow(getToolBox().getSettings(), getOwner(), null);
		final DesignerColumnDef columnDef = new DesignerColumnDef(ViewHelper.nextId());
		final DesignerLabelField myLabel = (DesignerLabelField) EditorType.toType(1001).create(getContext(), row, null,
				columnDef, true, isInDesignMode());
		
		if (showDialog) {
			if (myLabel.hasPropertyDialog(this, null)) {
				myLabel.showProperties(this, null, new DesignerField.PropertyListener() {
					@Override
					public DesignTimeFieldImpl onApply() {
						// The field is only added when the dialog is applied; if it is cancelled,
						// the row made beforehand is removed.
						DesignTimeFieldImpl field = setFieldToRowRuntime(columnDef, row, myLabel, -1);
						fixLayoutWeight(row);
						return field;
					}

					@Override
					public void onCancel() {
						removeRow(row);
					}

					@Override
					public void onStart(DesignerFieldPropertyDlg dlg) {
						dlg.setDialogTitle(R.string.designer_menu_item_add_label);
					}
				});
			} else {
				setFieldToRowRuntime(columnDef, row, myLabel, -1);
				fixLayoutWeight(row);
			}
		} else {
			myLabel.setText(label);
			setFieldToRowRuntime(columnDef, row, myLabel, -1).put("label", label);
			fixLayoutWeight(row);
		}
	}
	
	private float[] calculateColumnWeights() {
		ArrayList<WeightArray> weights = new ArrayList<WeightArray>(4);
		
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			DesignTimeRowImpl child = (DesignTimeRowImpl) getChildAt(i);
			float[] origWeights = child.getOriginalWeights();
			// Each WeightArray gathers the original weights seen at one column position across all
			// rows; rows with more columns grow the list, so column n's vote only counts rows that
			// have at least n+1 columns.
			while (weights.size() < origWeights.length) {
				weights.add(new WeightArray(this));
			}
			
			for (int curWeight = 0; curWeight < origWeights.length; ++curWeight) {
				weights.get(curWeight).add(origWeights[curWeight]);
			}
			
			// Stores each row's weights after its originals have been read, so the tally above is
			// not affected by this call.
			child.storeColumnWeights();
		}
		
		int weightsCount = weights.size();
		float[] results = new float[weightsCount];
		for (int curResult = 0; curResult < weightsCount; ++curResult) {
			results[curResult] = weights.get(curResult).get();
		}
		
		return results;
	}
	
	void addNewField(DesignerColumnDef template, DesignerExtraAttributes attrs) {
		template = attachColumnDef(getOwner().getFormDef(), template);
		template.id = ViewHelper.nextId();
		DesignTimeRowImpl row = (DesignTimeRowImpl) createRow(getToolBox().getSettings(), getOwner(), null);
		setFieldToRowRuntime(template, row, template.getDefaultEditor().create(getContext(), row, attrs, template, false, isInDesignMode()), -1).getAttrs()
				.addAll(attrs);
		fixLayoutWeight(row);
	}
	
	void addNewLabel() {
		addNewLabel(null, true);
	}
	
	void addNewLabel(String label) {
		addNewLabel(label, false);
	}
	
	void clear() {
		new DesignerLoader(getContext(), owner, this).clear();
		
		modified = false;
		customized = false;
	}
	
	@Override
	protected DesignerRow findRow(DesignerLoader.StoredRowInfo rowStorage) {
		// find existing row to add the item to
		DesignTimeRowImpl row = (DesignTimeRowImpl) super.findRow(rowStorage);
		// Only a new field, one without stored row info, may join the last row.
		if (row == null && rowStorage == null) {
			// when designing, try to find a previous row and put the new item into that if there is room
			int childCount = getChildCount();
			if (childCount > 0) {
				DesignTimeRowImpl test = (DesignTimeRowImpl) getChildAt(childCount - 1);
				if (test.canAddMoreChildren(defaultColumnCount)) {
					return test;
				}
			}
		}
		
		return row;
	}
	
	DesignTimeFieldImpl findSelectedField() {
		int childCount = getChildCount();
		for (int curChild = 0; curChild < childCount; ++curChild) {
			DesignTimeRowImpl row = (DesignTimeRowImpl) getChildAt(curChild);
			DesignTimeFieldImpl match = row.findSelectedField();
			if (match != null) {
				return match;
			}
		}
		
		return null;
	}
	
	void fixLayoutWeight(DesignTimeRowImpl row) {
		if (row == null) {
			return;
		}
		
		float[] rowWeights = row.getColumnWeights();
		
		DesignTimeFieldImpl[] fields = row.getVisibleFields();
		// check if try to fix the weight of children row or not
		if (fields.length != rowWeights.length) {
			// A row with fewer visible fields than stored weights keeps its own weights, and each
			// field takes the weight at its own index. This path and the next read
			// defaultColumnWeights, which is only filled in once the constructor found the
			// attribute or startDynamicDesigner has run.
			if (fields.length > rowWeights.length && fields.length <= defaultColumnWeights.length) {
				// a new column was added to the layout
				float[] revisedWeights = new float[fields.length];
				System.arraycopy(defaultColumnWeights, 0, revisedWeights, 0, fields.length);
				rowWeights = revisedWeights;
			} else if (fields.length > defaultColumnWeights.length) {
				// extra column added outside of the base design, distribute the final weight to all remaining columns
				float extraWeight = defaultColumnWeights[defaultColumnWeights.length - 1] / (fields.length + 1 - defaultColumnWeights.length);
				float[] revisedWeights = new float[fields.length];
				System.arraycopy(defaultColumnWeights, 0, revisedWeights, 0, defaultColumnWeights.length);
				for (int i = defaultColumnWeights.length - 1; i < revisedWeights.length; ++i) {
					revisedWeights[i] = extraWeight;
				}
				rowWeights = revisedWeights;
			}
		}
		
		// set the weight of this row
		for (int curField = 0; curField < fields.length; ++curField) {
			fields[curField].setFieldWeight(rowWeights[curField]);
		}
	}
	
	/**
	 * Get the new container row a field will belong to depending on where it is being dropped.
	 * 
	 * @param dropTarget
	 *                the row which the field edit HANDLE was dropped on.
	 * @param before
	 *                whether the field was dropped to the "before" or "after" area of the row.
	 * @return the container row, or NULL to use the dropTarget row as-is.
	 */
	DesignTimeRowImpl getContainerForMovedField(DesignTimeRowImpl dropTarget, boolean before) {
		DesignTimeRowImpl target = getContainerForMovedField2(dropTarget, before);
		
		// remove empty "custom" rows that are not used
		for (int curChild = getChildCount() - 1; curChild >= 0; --curChild) {
			DesignTimeRowImpl row = (DesignTimeRowImpl) getChildAt(curChild);
			if (row != target && DesignerStorage.isCustom(row) && row.getFieldCount() == 0) {
				super.removeView(row);
			}
		}
		
		return target;
	}
	
	DesignTimeRowImpl getContainerForMovedField2(DesignTimeRowImpl dropTarget, boolean before) {
		int layoutRowCount = getChildCount();
		
		// ignore rows that have no visible children
		ArrayList<DesignTimeRowImpl> childRows = new ArrayList<DesignTimeRowImpl>(layoutRowCount);
		for (int i = 0; i < layoutRowCount; ++i) {
			DesignTimeRowImpl child = (DesignTimeRowImpl) getChildAt(i);
			// Rows whose fields are all hidden still count as positions, so a field dropped next
			// to them lands next to them.
			if (child.getVisibleFieldCount() > 0 || child.isAllHidden()) {
				childRows.add(child);
			}
		}
		
		int rowIndex = childRows.indexOf(dropTarget);
		if (rowIndex == -1) {
			// should not happen, but ignore
			return null;
		}
		
		int targetBeforeCount = dropTarget.getVisibleFieldCount();
		
		if (before) {
			// moving before the current row
			if (rowIndex == 0) {
				// it is the first row, need a new "before" row
				return targetBeforeCount > 1 ? (DesignTimeRowImpl) newContainer(0) : null;
			} else {
				// see what is before current row to see if we can use it or if we need a new row
				DesignTimeRowImpl existing = childRows.get(rowIndex - 1);
				if (targetBeforeCount > 1 && existing.getVisibleFieldCount() != 0) {
					// childRows skips rows with no visible fields, so the index in the real layout
					// is found with indexOfChild.
					return (DesignTimeRowImpl) newContainer(super.indexOfChild(existing) + 1);
				} else {
					return existing;
				}
			}
		} else {
			// moving after the current row
			if (rowIndex >= childRows.size() - 1) {
				// it is the last row, need a new "after" row
				return targetBeforeCount > 1 ? (DesignTimeRowImpl) newContainer(layoutRowCount) : null;
			} else {
				// should have a next row
				DesignTimeRowImpl existing = childRows.get(rowIndex + 1);
				if (targetBeforeCount > 1 && existing.getVisibleFieldCount() != 0) {
					return (DesignTimeRowImpl) newContainer(super.indexOfChild(existing));
				} else {
					return existing;
				}
			}
		}
	}
	
	int getLayoutCapabilities() {
		return capabilities;
	}
	
	final Customizable getOwner() {
		return owner;
	}
	
	DesignTimeRowImpl getOwnerRow(FieldImpl field) {
		int rowCount = getChildCount();
		for (int row = 0; row < rowCount; ++row) {
			DesignTimeRowImpl test = (DesignTimeRowImpl) getChildAt(row);
			if (test.getFieldIndex(field) != -1) {
				return test;
			}
		}
		
		return null;
	}
	
	final int getSelectedField() {
		return selectedField;
	}
	
	DesignerToolBox getToolBox() {
		return toolBox;
	}
	
	boolean isCustomized() {
		return customized;
	}
	
	@Override
	protected boolean isInDesignMode() {
		return true;
	}
	
	boolean isModified() {
		return modified;
	}
	
	@Override
	protected void layoutLoaded(DesignerLoader.StoredLayout layout) {
		modified = layout.isModified();
		selectedField = layout.getSelection();
		customized = true;
		if (toolBox != null) {
			toolBox.updateActionButtons();
		}
	}
	
	@Override
	DesignerRow newContainer(int index) {
		DesignTimeRowImpl row = new DesignTimeRowImpl(getContext());
		addRow(row, index, null);
		row.setId(ViewHelper.nextId());
		row.setColumnWeights(defaultColumnWeights);
		return row;
	}
	
	void removeRow(DesignTimeRowImpl row) {
		super.removeView(row);
	}
	
	void saveCustomizedTemplate(boolean visible) throws ParseFailure, IOException {
		// only save if something has changed, or if this is not the commit phase
		if (modified || !visible) {
			new DesignerLoader(getContext(), owner, this).save(visible);
			
			if (visible) {
				// only reset the flag in the commit phase
				modified = false;
				customized = true;
			}
		}
	}
	
	boolean select() {
		// try to select a field
		int curRowCount = getChildCount();
		
		for (int curRow = 0; curRow < curRowCount; ++curRow) {
			DesignTimeRowImpl row = (DesignTimeRowImpl) getChildAt(curRow);
			DesignTimeFieldImpl[] fieldOrder = row.getFocusableFields();
			for (DesignTimeFieldImpl field : fieldOrder) {
				if (setSelectedField(field)) {
					return true;
				}
			}
		}

		return false;
	}
	
	boolean selectClosestField(DesignTimeRowImpl row, DesignTimeFieldImpl field) {
		int rowCount = super.getChildCount();
		
		// try to find the closest visible field in the current row
		if (row.getVisibility() == View.VISIBLE) {
			DesignTimeFieldImpl closest = row.findClosestVisibleField(field);
			if (closest != null) {
				setSelectedField(closest);
				return true;
			}
		}
		
		// select the previous field in the previous row
		int curRow = super.indexOfChild(row);
		// Looks through earlier rows from the nearest one back, starting at the last field, so the
		// field just before this one is chosen first.
		for (int i = curRow - 1; i >= 0; --i) {
			DesignTimeRowImpl testRow = (DesignTimeRowImpl) super.getChildAt(i);
			if (testRow.getVisibility() == View.VISIBLE) {
				DesignTimeFieldImpl[] targetFields = testRow.getVisibleFields();
				
				for (int targetField = targetFields.length - 1; targetField >= 0; --targetField) {
					// if a field is not hidden it is good to be focused
					if (!targetFields[targetField].isHidden()) {
						if (setSelectedField(targetFields[targetField])) {
							return true;
						}
					}
				}
			}
		}
		
		// try to find a subsequent field to select as a last resort
		for (int i = curRow + 1; i < rowCount; ++i) {
			DesignTimeRowImpl testRow = (DesignTimeRowImpl) super.getChildAt(i);
			if (testRow.getVisibility() == View.VISIBLE) {
				DesignTimeFieldImpl[] targetFields = testRow.getVisibleFields();
				
				for (DesignTimeFieldImpl targetField : targetFields) {
					// if a field is not hidden it is good to be focused
					if (!targetField.isHidden()) {
						if (setSelectedField(targetField)) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	final DesignTimeFieldImpl setFieldToRowRuntime(ColumnInfo column, DesignTimeRowImpl row, DesignerField field, int targetIndex) {
		DesignTimeFieldImpl newField = (DesignTimeFieldImpl) row.addField(getOwner(), column, field, ((View)field).getLayoutParams(), targetIndex, false, null);
		if (newField != null) {
			// The owner row is looked up again rather than taking the row passed in, in case
			// addField placed the field into a different row.
			DesignTimeRowImpl parentRow = getOwnerRow(newField);

			newField.setDesignerMode(this, row);
			parentRow.requestLayout();
			parentRow.invalidate();
			
			// set it as the new selected field
			setSelectedField(newField);
			parentRow.updateRecycleIconStatus();
			
			// mark designer as modified
			setModified();
			
			// The scroll is delayed so it happens after the requested layout has run.
			ViewHelper.scrollToViewDelayed((View)field);
		}
		
		return newField;
	}
	
	void setModified() {
		modified = true;
		getToolBox().updateActionButtons();
	}
	
	void setOwner(Customizable owner) {
		this.owner = owner;
	}
	
	boolean setSelectedField(int fieldId) {
		View fieldView = findViewById(fieldId);
		DesignTimeFieldImpl field = fieldView == null ? null : (DesignTimeFieldImpl) FieldImpl.getField(fieldView);
		return field == null ? false : setSelectedField(field);
	}
	
	boolean setSelectedField(DesignTimeFieldImpl newField) {
		getToolBox().setSelection(newField.getOverlay());
		
		// The toolbox selection moves to this field first, even if the field is not visible; in
		// that case the layout records no selected field.
		if (newField.editor().getVisibility() == View.VISIBLE) {
			selectedField = newField.getId();

			return true;
		} else {
			// selected field cannot be disabled/invisible
			selectedField = -1;
		}
		
		return false;
	}
	
	void startDynamicDesigner(DesignerToolBox toolbox) {
		// initialize toolbox pointer
		this.toolBox = toolbox;
		// The toolbox is stored before the rows are switched to designer mode, because setModified
		// and setSelectedField both call it.
		toolbox.updateActionButtons();
		
		// set mode for all child rows/fields
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			DesignTimeRowImpl child = (DesignTimeRowImpl) getChildAt(i);
			child.startDynamicDesigner(this);
		}
		
		// set the column weights
		float[] optimal = toolbox.getSettings().defaultColumnWeights;
		if (optimal == null) {
			optimal = this.defaultColumnWeights;
			if (optimal == null) {
				optimal = calculateColumnWeights();
			}
		}

		// expand weights to the width of the layout, for newly added fields on a row
		if (optimal.length < defaultColumnCount) {
			float[] revised = new float[defaultColumnCount];
			int curWeight = 0;
			for (int i = 0; i < revised.length; ++i) {
				revised[i] = optimal.length == 0 ? 1f / defaultColumnCount : optimal[curWeight++];
				if (curWeight >= optimal.length) {
					curWeight = 0;
				}
			}
			optimal = revised;
		}

		defaultColumnWeights = optimal;
	}
}
