/*
 * A table row used by the layout designer that treats its child views as DesignTimeFieldImpl
 * fields and lets them be reordered, resized and hidden. Most queries go through
 * getFieldsInternal, which filters the children in order. Reordering rebuilds the children through
 * recreateAllFields, which has the parent DesignTimeLayoutImpl fix weights, re-layout and mark
 * itself modified. updateRecycleIconStatus recounts hidden fields, draws a header strip by
 * widening the top padding, and while no field is visible inserts a placeholder view.
 * getVirtualChildAt, getVirtualChildCount and getFocusableFields report that placeholder instead
 * of the real fields.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ViewHelper;
import com.dorravo.architecture.data.ColumnInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class DesignTimeRowImpl extends DesignerRow {
	/**
	 * Base padding without the header strip, captured by setPadding or on the first
	 * updateRecycleIconStatus call.
	 */
	private Rect padding = null;
	/**
	 * Extra top padding reserved for the header while hidden fields exist, otherwise 0.
	 */
	private int paddingExtra = 0;
	private int hiddenCount = 0;
	private Bitmap recycleIcon;
	private Paint iconPaint;
	private Paint textPaint;
	private int textHeight;
	private float[] columnWeights;
	/**
	 * Non-null only while the row has fields but none of them is un-hidden.
	 */
	private DesignerEmptySelector allHiddenSelector;
	
	public DesignTimeRowImpl(Context context) {
		super(context);
		// ViewGroups skip onDraw by default, so this is needed for the header to be painted.
		setWillNotDraw(false);
	}
	
	public DesignTimeRowImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	
	private ArrayList getFieldsInternal(boolean optionalVisible, boolean optionalNotPragmaHidden) {
		int num = super.getChildCount();
		ArrayList fields = new ArrayList(num);
		for (int i = 0; i < num; ++i) {
			View v = super.getChildAt(i);
			if (v != allHiddenSelector) {
				if (optionalVisible == false || v.getVisibility() == View.VISIBLE) {
					DesignTimeFieldImpl field = (DesignTimeFieldImpl)getField(v);
					if (field != null && (optionalNotPragmaHidden == false || field.isPragmaticallyHidden() == false)) {
						fields.add(field);
					}
				}
			}
		}
		return fields;
	}
	
	/**
	 * Removes every child and re-adds each field at its list position with its existing layout
	 * params; the parent must be a DesignTimeLayoutImpl or the cast fails.
	 */
	private void recreateAllFields(ArrayList fields) {
		super.removeAllViews();
		for (int j = 0; j < fields.size(); ++j) {
			DesignTimeFieldImpl field = (DesignTimeFieldImpl)fields.get(j);
			field.setParent(this, j, field.editor().getLayoutParams());
		}		
		DesignTimeLayoutImpl layout = (DesignTimeLayoutImpl)getParent();
		layout.fixLayoutWeight(this);
		layout.requestLayout();
		layout.setModified();
	}
	
	@Override
	FieldImpl addField(Customizable hostManager, ColumnInfo columnInfo, DesignerField uiField, ViewGroup.LayoutParams lp, int index, boolean expandableControl, DesignerLoader.StoredFieldInfo info) {
		DesignTimeFieldImpl field = new DesignTimeFieldImpl(columnInfo, uiField, expandableControl, info);
		field.setParent(this, index, lp);
		uiField.attached(hostManager, this);
		return field;
	}
	
	/**
	 * Needs both room by count and spare weight: with weightSum 1 and two visible fields of 0.5,
	 * the sum is 1, which is not less than 1, so the answer is false.
	 */
	boolean canAddMoreChildren(int maxChildren) {
		ArrayList fields = getFieldsInternal(true, false);
		if (fields.size() < maxChildren) {
			float sum = 0;
			for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
				DesignTimeFieldImpl field = (DesignTimeFieldImpl) iterator.next();
				sum += field.getFieldWeight();
			}
			return (super.getWeightSum() > sum);
		}
		return false;
	}
	
	/**
	 * Searches leftward from the reference's own position first and only then rightward, so a
	 * visible neighbour on the left wins; returns null when no other field is visible.
	 */
	DesignTimeFieldImpl findClosestVisibleField(DesignTimeFieldImpl reference) {
		int index = super.indexOfChild(reference.editor());
		for (int i = index; i >= 0; --i) {
			DesignTimeFieldImpl candidate = (DesignTimeFieldImpl)super.getField(super.getChildAt(i));
			if (candidate != null && candidate != reference && candidate.editor().getVisibility() == View.VISIBLE) {
				return candidate;
			}
		}
		int num = super.getChildCount();
		for (int i = index; i < num; ++i) {
			DesignTimeFieldImpl candidate = (DesignTimeFieldImpl)super.getField(super.getChildAt(i));
			if (candidate != null && candidate != reference && candidate.editor().getVisibility() == View.VISIBLE) {
				return candidate;
			}
		}
		return null;
	}
	
	DesignTimeFieldImpl findSelectedField() {
		int index = super.getChildCount();
		for (int i = 0; i < index; ++i) {
			DesignTimeFieldImpl field = (DesignTimeFieldImpl)getField(super.getChildAt(i));
			if (field != null && field.isSelected()) {
				return field;
			}
		}
		return null;		
	}
	
	DesignTimeFieldImpl[] getAllFields() {
		ArrayList fields = getFieldsInternal(false, false);
		return (DesignTimeFieldImpl[])fields.toArray(new DesignTimeFieldImpl[fields.size()]);
	}
	
	float[] getColumnWeights() {
		return columnWeights;
	}
	
	@Override
	protected FieldImpl getField(View v) {
		if (v == allHiddenSelector) {
			return null;
		}
		return super.getField(v);
	}
	
	/**
	 * Counts only children that map to a field, so the placeholder and plain views do not shift
	 * the index; -1 means the field is not in this row.
	 */
	int getFieldIndex(FieldImpl impl) {
		int index = 0;
		int num = super.getChildCount();
		for (int i = 0; i < num; ++i) {
			FieldImpl field = getField(super.getChildAt(i));
			if (field != null) {
				if (field == impl) {
					return index;
				} else {
					++index;
				}
			}
		}
		return -1;
	}

	/**
	 * While all fields are hidden, only the placeholder's field can take focus.
	 */
	DesignTimeFieldImpl[] getFocusableFields() {
		if (allHiddenSelector != null) {
			return new DesignTimeFieldImpl[] { (DesignTimeFieldImpl)super.getField(allHiddenSelector) };			
		} else {
			return getVisibleFields();
		}
	}

	float[] getOriginalWeights() {
		ArrayList fields = getFieldsInternal(false, true);
		float[] weights = new float[fields.size()];
		for (int i = 0; i < weights.length; ++i) {
			weights[i] = ((DesignTimeFieldImpl)fields.get(i)).getOriginalWeight();
		}
		return weights;
	}
	
	@Override
	public View getVirtualChildAt(int index) {
		if (allHiddenSelector != null) {
			// designer supports only one field per row when all fields are hidden
			return allHiddenSelector;
		}
		return super.getVirtualChildAt(index);
	}
	
	/**
	 * Exposing only the placeholder makes the row measure and lay out a single cell while all
	 * fields are hidden.
	 */
	@Override
	public int getVirtualChildCount() {
		if (allHiddenSelector != null) {
			return 1;
		}
		return super.getVirtualChildCount();
	}
	
	DesignTimeFieldImpl getVisibleFieldAt(int i) {
		ArrayList fields = getFieldsInternal(true, false);
		if (i < 0 || i >= fields.size()) {
			return null;
		}
		return (DesignTimeFieldImpl) fields.get(i);
	}

	int getVisibleFieldCount() {
		return getFieldsInternal(true, false).size();
	}

	DesignTimeFieldImpl[] getVisibleFields() {
		ArrayList fields = getFieldsInternal(true,true);
		return (DesignTimeFieldImpl[])fields.toArray(new DesignTimeFieldImpl[fields.size()]);
	}

	boolean hasHiddenFields() {
		return hiddenCount > 0;
	}

	boolean isAllHidden() {
		return allHiddenSelector != null;
	}	

	/**
	 * The status refresh afterwards removes the header and the placeholder once fields are visible
	 * again.
	 */
	void makeAllVisible() {
		ArrayList fields = getFieldsInternal(false, true);
		if (fields != null && fields.size() > 0) {
			for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
				DesignTimeFieldImpl field = (DesignTimeFieldImpl) iterator.next();
				field.setHidden(false);
			}
		}
		updateRecycleIconStatus();
	}	

	// moves field on all row
	void moveFieldLeft(DesignTimeFieldImpl field) {
		// Works on every field, hidden ones included, and jumps over hidden neighbours: in [A, h,
		// B] moving B checks h, then A, so B lands at 0, giving [B, A, h]. The leftmost field
		// wraps to the end.
		ArrayList fields = getFieldsInternal(false, false);
		int index = fields.indexOf(field);
		// The field must belong to this row.
		if (index == -1) {
			throw new RuntimeException("?");
		}
		if (index > 0) {
			int useIndex = 0;
			for (int i = index - 1; i >= 0; --i) {
				DesignTimeFieldImpl neighbour = (DesignTimeFieldImpl)fields.get(i);
				if (neighbour.isHidden() == false) {
					useIndex = i;
					break;
				}
			}
			fields.remove(index);
			fields.add(useIndex, field);
		} else {
			fields.remove(0);
			fields.add(field);
		}		
		recreateAllFields(fields);
	}

	/**
	 * Mirrors moveFieldLeft: in [A, h, B] moving A skips h and finds B at 2, and inserting at 2
	 * after removal gives [h, B, A]. If every field to the right is hidden, useIndex stays 0 and
	 * the field goes to the front; the last field wraps to the front.
	 */
	void moveFieldRight(DesignTimeFieldImpl field) {
		ArrayList fields = getFieldsInternal(false, false);
		int index = fields.indexOf(field);
		if (index == -1) {
			throw new RuntimeException("?");
		}
		
		int num = fields.size();
		if (index < num - 1) {
			int useIndex = 0;
			for (int i = index + 1; i < num; ++i) {
				DesignTimeFieldImpl neighbour = (DesignTimeFieldImpl)fields.get(i);
				if (neighbour.isHidden() == false) {
					useIndex = i;
					break;
				}
			}			
			fields.remove(index);
			fields.add(useIndex, field);
		} else {
			fields.remove(field);
			fields.add(0, field);
		}
		
		recreateAllFields(fields);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The icon and paints used here are created by updateRecycleIconStatus under the same
		// condition.
		if (hiddenCount > 0) {
			canvas.save();
			canvas.drawBitmap(recycleIcon, 2, 2, iconPaint);
			
			int iconHeight = recycleIcon.getHeight();
			// Lowers the text so its bottom lines up with the icon's: with an icon 16 high and
			// text 10 high, the text top is at 8, and subtracting the negative ascent turns that
			// into a baseline.
			float textY = 2;
			if (iconHeight > textHeight) {
				textY += (iconHeight - textHeight);
			}

			String recycleStrId = getResources().getString(allHiddenSelector == null ? R.string.designer_some_fields_are_hidden : R.string.designer_all_fields_are_hidden);
			canvas.drawText(recycleStrId, recycleIcon.getWidth() + 4, textY - textPaint.ascent(), textPaint);
			canvas.restore();
		}
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// After the TableRow lays out its cells, each field is handed the row's own bounds.
    	super.onLayout(changed, l, t, r, b);
    	
    	int num = super.getChildCount();
    	for (int i = 0; i < num; ++i) {
    		FieldImpl field = super.getField(super.getChildAt(i));
    		if (field != null) {
    			field.layout(l, t, r, b);
    		}
    	}
    }
	
	void setColumnWeights(float[] weights) {
		columnWeights = weights;
	}
	
	@Override
	public void setPadding(int l, int t, int r, int b) {
		// The caller's values become the base, and the current header height is re-added so
		// external padding changes keep the strip.
		padding = new Rect(l, t, r, b);
		super.setPadding(l, t + paddingExtra, r, b);
	}
	
	void startDynamicDesigner(DesignTimeLayoutImpl layout) {
		// designer mode of every field is set up with this table row as its owner
		TableLayout.LayoutParams lp = (TableLayout.LayoutParams)getLayoutParams();
		// The cast requires the row to sit in a TableLayout.
		lp.topMargin = 2;
		
		ArrayList fields = getFieldsInternal(false, false);
		for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
			DesignTimeFieldImpl field = (DesignTimeFieldImpl) iterator.next();
			field.setDesignerMode(layout, this);
		}
		updateRecycleIconStatus();
	}
	
	void storeColumnWeights() {
		storeColumnWeights(false);
	}
	
	void storeColumnWeights(boolean takeFromLayout) {
		ArrayList fields = getFieldsInternal(true, true);
		if (fields.size() == 0) {
			// all fields are hidden
			fields = getFieldsInternal(false, true);
		}
		
		float[] weights = new float[fields.size()];
		for (int i = 0; i < weights.length; ++i) {
			if (takeFromLayout) {
				TableRow.LayoutParams lp = (TableRow.LayoutParams)((DesignTimeFieldImpl)fields.get(i)).editor().getLayoutParams();
				weights[i] = lp.weight;
			} else {
				weights[i] = ((DesignTimeFieldImpl)fields.get(i)).getOriginalWeight();
			}
		}
		setColumnWeights(weights);
	}
	
	void updateRecycleIconStatus() {		
		// details counts the un-hidden fields; both counts start from zero on every call.
		hiddenCount = 0;					
		int details = 0;
		ArrayList fields = getFieldsInternal(false, true);
		if (fields != null && fields.size() > 0) {
			for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
				DesignTimeFieldImpl field = (DesignTimeFieldImpl) iterator.next();
				if (field.isHidden()) {
					++hiddenCount;
				} else {
					++details;
				}
			}
		}
						
		// Captured only once so repeated calls do not stack header height onto the top padding.
		if (padding == null) {
			// remember the original padding before the hidden fields header is added
			padding = new Rect(super.getPaddingLeft(), super.getPaddingTop(), super.getPaddingRight(), super.getPaddingBottom());
		}

		if (hiddenCount > 0) {
			Drawable background = getResources().getDrawable(R.drawable.designer_field_background);
			// Alpha 40 of 255 keeps the background faint.
			background.setAlpha(40);
			setBackgroundDrawable(background);
			
			if (recycleIcon == null) {
				recycleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.designer_hidden_overlay);
			}
			if (iconPaint == null) {
				iconPaint = new Paint();
			}
			if (textPaint == null) {
				textPaint = new Paint();
				textPaint.setTextSize(10.0f);
				textPaint.setAntiAlias(true);
				textPaint.setColor(Color.GRAY);
				Rect bounds = new Rect();
				// Measuring a capital and a descender letter gives a height covering both ascent
				// and descent.
				textPaint.getTextBounds("Hg", 0, 2, bounds);
				textHeight = bounds.height();
			}
			// With text 10 high and an icon 16 high, the header takes 20 pixels.
			paddingExtra = Math.max(textHeight, recycleIcon.getHeight()) + 4; 
			super.setPadding(padding.left, padding.top + paddingExtra, padding.right, padding.bottom);
		} else {
			setBackgroundDrawable(null);
			paddingExtra = 0;
			super.setPadding(padding.left, padding.top, padding.right, padding.bottom);			
			hiddenCount = 0;
		}
		
		// A row with no fields at all gets no placeholder.
		if (details == 0 && fields != null && fields.size() > 0) {
			if (allHiddenSelector == null) {
				allHiddenSelector = (DesignerEmptySelector)LayoutInflater.from(getContext()).inflate(R.layout.designer_row_has_no_visible_fields, this, false);
				allHiddenSelector.setGravity(Gravity.FILL_HORIZONTAL);
				allHiddenSelector.setId(ViewHelper.nextId());
				
				// The placeholder's field answers actionQuery only for 14 and forces its weight to
				// 1 whatever is passed.
				DesignTimeFieldImpl field = new DesignTimeFieldImpl(new DesignerColumnDef(allHiddenSelector.getId()), allHiddenSelector, true, null) {
					boolean actionQuery(int what) {
						return (what == 14);
					}

					void setFieldWeight(float weight) {
						super.setFieldWeight(1);
					}
				};
				field.setParent(this, 0, null);
				allHiddenSelector.attached(null, this);
				field.setDesignerMode((DesignTimeLayoutImpl)getParent(), this);
				field.setFieldWeight(1);
			}
		} else {
			if (allHiddenSelector != null) {
				// The reference is cleared before disposal, and the field is reached through
				// super.getField.
				DesignerEmptySelector tmpSelector = allHiddenSelector;
				allHiddenSelector = null;
				((DesignTimeFieldImpl)(super.getField(tmpSelector))).dispose();
			}
		}
	}
	
	void updateWidth(DesignTimeFieldImpl field, float diff) {
		float sum = 0;
		ArrayList fields = getFieldsInternal(true, true);
		for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
			DesignTimeFieldImpl tmpField = (DesignTimeFieldImpl) iterator.next();
			TableRow.LayoutParams lp = (TableRow.LayoutParams)tmpField.editor().getLayoutParams();
			sum += lp.weight;
		}
		TableRow.LayoutParams lp = (TableRow.LayoutParams)field.editor().getLayoutParams();
		float w = lp.weight;		
		w += diff;
		if (w >= 0.05f && w <= 1) {
			if (sum + diff <= 1) {
				lp.weight = w;
				requestLayout();
				storeColumnWeights(true);
			}
		}
	}
}
