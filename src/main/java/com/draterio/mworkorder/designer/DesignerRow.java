/*
 * A table row that accepts only DesignerField children that carry an id, and outside edit mode it
 * holds them back instead of adding them. Each addView call is recorded in a list kept in the
 * row's tag slot. buildLayout later matches each recorded view id to a ColumnInfo in the
 * activity's form tables and passes it to addField, which wraps the view in a FieldImpl. The
 * virtual child methods then expose only designer fields to the table layout, and save and restore
 * hand instance state to each field child.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;

import java.util.ArrayList;
import java.util.Iterator;

public class DesignerRow extends TableRow {

	/**
	 * Arguments of one deferred addView call, kept until buildLayout turns them into a field.
	 */
	private static class AddViewInfo {
		final DesignerRow owner;
		DesignerField view;
		int index;
		ViewGroup.LayoutParams params;
		
		AddViewInfo(DesignerRow owner) {
			this.owner = owner;
		}
	}
	
	public DesignerRow(Context context) {
		super(context);
		// A weight sum of 1 lets child weights act as fractions of the row width, so two children
		// with weight 0.5 split it evenly.
		super.setWeightSum(1f);
	}
	
	public DesignerRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setWeightSum(1f);
	}
	
	void addChildView(View child, int width, int height) {
		ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
		lp.width = width;
		lp.height = height;
		// Index -1 appends the child at the end.
		addChildView(child, -1, lp);
	}
	void addChildView(View child, int index, ViewGroup.LayoutParams params) {
		if(params==null) {
			params = this.generateDefaultLayoutParams();
		}
		// Calls the parent implementation directly, so these children skip the DesignerField and
		// id checks and the deferral in addView.
		super.addView(child, index, params);
	}
	
	FieldImpl addField(Customizable activity, ColumnInfo col, DesignerField view, ViewGroup.LayoutParams params, int index, boolean nested, DesignerLoader.StoredFieldInfo fieldInfo) {
		FieldImpl field = new FieldImpl(col, view);
		// The index and layout params recorded in addView go to the FieldImpl first, and only then
		// is the view told its activity and row.
		field.setParent(this, index, params);
		view.attached(activity, this);
		return field;
	}
	
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		if(!(child instanceof DesignerField)) {
			// Only DesignerFields are allowed in a DesignerRow
			throw new RuntimeException(child.getClass().getSimpleName() + " is not allowed here.");
		} else if(child.getId()==View.NO_ID) {
			// Id must be defined in layout xml, otherwise we cannot identify this view
			throw new RuntimeException("View id must be defined for " + child.getClass().getSimpleName());
		}
		
		// In edit mode the view is added at once and is never recorded for buildLayout.
		if(isInEditMode()) {
			super.addView(child, index, params);
		
		} else {
			// The views are not completely initialized at this point, so we save
			// this info and attach the fields later in buildLayout().
			AddViewInfo info = new AddViewInfo(this);
			info.view = (DesignerField)child;
			info.index = index;
			info.params = params;
			
			// The list lives in a view tag rather than a field; it is created for the first child
			// with room for 4.
			@SuppressWarnings("unchecked")
			ArrayList<AddViewInfo> arr = (ArrayList<AddViewInfo>)getTag(R.id.tag_temp_children);
			if(arr==null) {
				arr = new ArrayList<AddViewInfo>(4);
				setTag(R.id.tag_temp_children, arr);
			}
			arr.add(info);
		}
	}
	
	DesignerRow buildLayout(Customizable activity, DesignerLayout layout) {
	
		@SuppressWarnings("unchecked")
		ArrayList<AddViewInfo> bindedChildren = (ArrayList<AddViewInfo>)getTag(R.id.tag_temp_children);
		// A null list means no children were recorded or the layout was already built, and the
		// caller gets null.
		if(bindedChildren!=null) {
		
			int size = bindedChildren.size();
			for(int i=0; i<size; i++) {
				AddViewInfo info = bindedChildren.get(i);
				
				int id = info.view.getId();
				ColumnInfo column = null;
				// The labelled break stops both loops at the first column whose id equals the view
				// id, so when two tables share an id the first table wins.
				outer:
				for(TableTransaction t : activity.getFormDef().tables) {
					Iterator<ColumnInfo> iter = t.items.iterator();
					while(iter.hasNext()) {
						ColumnInfo c = iter.next();
						if(c.id==id) {
							column = c;
							break outer;
						}
					}
				}
				
				// A view whose id matches no form column still gets a field, backed by a column
				// definition built from the id alone.
				if(column==null) {
					column = new DesignerColumnDef(id);
				}
				
				addField(activity, column, info.view, info.params, info.index, true, null);
			}
			// Clearing the tag makes a second buildLayout call return null and leaves
			// findDesignerViewById nothing to search.
			setTag(R.id.tag_temp_children, null);
			
			return this;
		
		} else {
			return null;
		}
	}

	
	/**
	 * Searches only the recorded views, so it finds views before buildLayout and returns null
	 * afterwards.
	 */
	DesignerField findDesignerViewById(int id) {
		@SuppressWarnings("unchecked")
		ArrayList<AddViewInfo> bindedChildren = (ArrayList<AddViewInfo>)getTag(R.id.tag_temp_children);
		if(bindedChildren!=null) {
            for (AddViewInfo info : bindedChildren) {
                if (id == info.view.getId()) {
                    return info.view;
                }
            }
		}
		return null;
	}
	
	protected FieldImpl getField(View child) {
		return child!=null ? FieldImpl.getField(child) : null;
	}
	
	
	/**
	 * Returns the FieldImpl of the first attached child with this id, or null when no child
	 * matches or that child has no field.
	 */
	FieldImpl getFieldById(int id) {
		FieldImpl field;
		int n = super.getChildCount();
		for(int i=0; i<n; i++) {
			View child = super.getChildAt(i);
			if(child.getId()==id) {
				field = getField(child);
				return field;
			}
		}
		return null;
	}
	
	
	int getFieldCount() {
		int count = 0;
		int n = super.getChildCount();
		for(int i=0; i<n; i++) {
			FieldImpl field = getField(super.getChildAt(i));
			if(field!=null) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Builds fresh params that copy the view's margins, span, column, gravity, weight and size;
	 * the view's own params must already be TableRow.LayoutParams or the cast fails.
	 */
	TableRow.LayoutParams getLayoutParams(DesignerField view) {
		TableRow.LayoutParams rls = (TableRow.LayoutParams)generateDefaultLayoutParams();
		TableRow.LayoutParams ls = (TableRow.LayoutParams)((View)view).getLayoutParams();
		rls.bottomMargin = ls.bottomMargin;
		rls.column = ls.column;
		rls.gravity = ls.gravity;
		rls.height = ls.height;
		rls.layoutAnimationParameters = ls.layoutAnimationParameters;
		rls.leftMargin = ls.leftMargin;
		rls.rightMargin = ls.rightMargin;
		rls.span = ls.span;
		rls.topMargin = ls.topMargin;
		rls.weight = ls.weight;
		rls.width = ls.width;
		return rls;
	}
	
	@Override
	public View getVirtualChildAt(int index) {
		View child;
		if(!isInEditMode()) {
			// Counts only DesignerField children: for children [field A, plain view B, field C],
			// index 1 returns C and index 2 throws.
			int virtualIndex = 0;
			for(int i=0, n=super.getChildCount(); i<n; i++) {
				child = super.getChildAt(i);
				if(!(child instanceof DesignerField)) {
					
				} else if(index==virtualIndex++) {
					return child;
				}
			}
			throw new ArrayIndexOutOfBoundsException(index);
		
		} else {
			child = super.getVirtualChildAt(index);
		}
        return child;
	}
	
	@Override
	public int getVirtualChildCount() {
		// Outside edit mode the count is the number of children that carry a FieldImpl.
		return isInEditMode()
				? super.getVirtualChildCount()
				: getFieldCount();
	}
	
	void restoreInstanceState(Bundle savedState) {
		for(int i=0, n=super.getChildCount(); i<n; i++) {
			View child = super.getChildAt(i);
			// Only children that carry a FieldImpl are asked to restore, and each is cast to
			// DesignerField.
			if(getField(child)!=null) {
				DesignerField df = (DesignerField)child;
				df.restoreInstanceState(savedState);
			}
		}
	}
	
	void saveInstanceState(Bundle outState) {
		for(int i=0, n=super.getChildCount(); i<n; i++) {
			View child = super.getChildAt(i);
			// Each field child writes its own entries into the shared bundle, and
			// restoreInstanceState reads them back with the same child loop.
			if(getField(child)!=null) {
				DesignerField df = (DesignerField)child;
				df.saveInstanceState(outState);
			}
		}
	}
}
