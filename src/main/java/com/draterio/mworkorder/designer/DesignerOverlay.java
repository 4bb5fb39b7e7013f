/*
 * A layer placed over one field in the designer that draws the field's description text and, for
 * fields that are not programmed, an icon, and routes clicks, toolbar actions and moves for that
 * field to the owning layout. It holds the current row and field between attach and detach;
 * actionQuery decides which actions are offered and actionInvoke carries them out. Moving up or
 * down detaches from the row and reattaches to the row the layout picks, while left, right and
 * width changes go to the row. Most methods read field or rowImpl, so they need the overlay to be
 * attached.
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
import android.view.View;
import android.widget.RelativeLayout;

import com.draterio.mworkorder.R;

final class DesignerOverlay extends RelativeLayout {

	// internals
	private final DesignTimeLayoutImpl ownerLayout;
	private final Paint iconPaint;
	private final Paint textPaint;
	/**
	 * Height of the bounds of "Hg", which covers both ascender and descender, measured once and
	 * used to place the description text.
	 */
	private final int textHeight;

	private Drawable defaultbackground = null;
	private Drawable selectedbackground = null;
	private Bitmap customDefined = null;

	// refs to the parent row & field, do not hold on to them longer than
	// between creation and detach()
	DesignTimeFieldImpl field;
	private DesignTimeRowImpl rowImpl;
	
	/**
	 * This constructor always throws; an overlay can only be built with an owner layout.
	 */
	DesignerOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		ownerLayout = null;
		throw new UnsupportedOperationException();
	}

	DesignerOverlay(DesignTimeLayoutImpl ownerLayout) {
		super(ownerLayout.getContext());
		this.ownerLayout = ownerLayout;
		setDefaultBackground();
		iconPaint = new Paint();
		textPaint = new Paint();
		textPaint.setTextSize(26);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.GRAY);
		
		Rect bounds = new Rect();		
		textPaint.getTextBounds("Hg", 0, 2, bounds);
		textHeight = bounds.height();

		customDefined = BitmapFactory.decodeResource(getResources(), R.drawable.equipmentobj);
		
		setWillNotDraw(false);

		OnClickListener l = new OnClickListener() {
			public void onClick(View v) {
				clicked();
			}
		};
		setOnClickListener(l);
	}

	// attaches the field to the given row and selects it
	private DesignTimeFieldImpl createNewField(DesignTimeRowImpl newRow, DesignTimeFieldImpl newField) {
		// A null field is returned as is with nothing done; otherwise the field is parented to the
		// row, the overlay attached to it, the row's recycle icon and weights refreshed, the field
		// selected and the layout marked modified.
		if (newField != null) {
			newField.setParent(newRow, -1, newField.editor().getLayoutParams());
			attach(newRow, newField);
			newRow.updateRecycleIconStatus();
			ownerLayout.fixLayoutWeight(newRow);
			ownerLayout.setSelectedField(newField);
			ownerLayout.setModified();
		}
		return newField;
	}

	final void actionInvoke(int actionId) {
		switch (actionId) {
		// Opens the field's property dialog; the listener hands back this same field on apply and
		// does nothing on cancel or start.
		case R.id.designer_action_bar_item_edit:
			field.field().showProperties(ownerLayout, field.getColumnDef(), new DesignerField.PropertyListener() {
				public DesignTimeFieldImpl onApply() {
					return field;
				}
				public void onCancel() {
				}
				public void onStart(DesignerFieldPropertyDlg dialog) {
				}
			});
			break;
		case R.id.designer_action_bar_item_hide:
			boolean selectedNextField;
			// Programmed fields are only hidden and stay attached. Other fields select a neighbour
			// first and are then detached; if at that point the row reports exactly one visible
			// field, the first programmed field in the row is unhidden and selected.
			if (field.isProgrammed()) {
				field.setHidden(true);
				rowImpl.updateRecycleIconStatus();
				selectedNextField = ownerLayout.selectClosestField(rowImpl, field);				
			} else {
				// select next field
				selectedNextField = ownerLayout.selectClosestField(rowImpl, field);
				
				if (rowImpl.getVisibleFieldCount()==1) {
					DesignTimeFieldImpl[] fields = rowImpl.getAllFields();
					for(int k = 0; k<fields.length; k++) {
						if (fields[k].isProgrammed()) {
							fields[k].setHidden(false);
							ownerLayout.setSelectedField(fields[k]);
							break;
						}
					}
				}
				detach();
			}
			// When no neighbouring field could be selected, the layout's own select() is used
			// instead.
			if (!selectedNextField) {
				ownerLayout.select();
			}
			// After a detach rowImpl is null, so modified skips the weight fix that detach already
			// did.
			modified();
			break;
		case 14:
			showAll();
			break;
		}
	}

	final boolean actionQuery(int actionId) {
		// A missing field, or a field that refuses the action, gives false. Hide is refused when
		// capability bit 1 is set, and width and left/right moves when bit 2 is set: capabilities
		// 3 refuse all of these. Ids not listed are offered whenever the field accepts them.
		if (field!=null && field.actionQuery(actionId)) {
			switch (actionId) {
			case R.id.designer_action_bar_item_edit:
				return !field.isHidden() && field.field().hasPropertyDialog(ownerLayout, field.getColumnDef());
	
			case R.id.designer_action_bar_item_hide:
				return field.isHidden() || ((ownerLayout.getLayoutCapabilities()&1)!=0) ? false : true;
				
			case 14:
				return rowImpl.hasHiddenFields();

			case 15:
			case R.id.custom_toolbox_left_arrow:
			case R.id.custom_toolbox_right_arrow:
				return ((ownerLayout.getLayoutCapabilities()&2)==0);
			}
			return true;
		}
		return false;
	}
	
	// just remember the applicable row and field, don't increase reference
	// count...
	final void attach(DesignTimeRowImpl newRow, DesignTimeFieldImpl newField) {
		rowImpl = newRow;
		field = newField;
	}
	
	final void clearSelection() {
		ownerLayout.setSelectedField(-1);
	}
	
	protected final void clicked() {
		ownerLayout.setSelectedField(field);
	}
	
	/**
	 * The parent is cleared before the row's icon and weights are refreshed so the row reflects
	 * the removal; the references are then dropped and must be set again by attach before field is
	 * read.
	 */
	final void detach() {
		field.clearParent();
		rowImpl.updateRecycleIconStatus();
		ownerLayout.fixLayoutWeight(rowImpl);
		rowImpl = null;
		field = null;
	}

	final DesignTimeFieldImpl getOwnerField() {
		return field;
	}

	final DesignTimeLayoutImpl getOwnerLayout() {
		return ownerLayout;
	}

	/**
	 * Weights are only fixed while a row is attached.
	 */
	private void modified() {
		ownerLayout.setModified();
		if (rowImpl!=null) {
			ownerLayout.fixLayoutWeight(rowImpl);
		}
		invalidate();
	}

	final void moveDown() {
		if (field.actionQuery(R.id.custom_toolbox_down_arrow)) {
			DesignTimeRowImpl nextRow = ownerLayout.getContainerForMovedField(rowImpl, false);
			if (nextRow != null) {
				// The field is kept in a local because detach clears it; createNewField then
				// reattaches this overlay to the new row.
				DesignTimeFieldImpl f = field;
				detach();
				createNewField(nextRow, f);
			}
		}
	}

	final void moveLeft() {
		if (field.actionQuery(R.id.custom_toolbox_left_arrow)) {
			rowImpl.moveFieldLeft(field);
		}
	}

	final void moveRight() {
		if (field.actionQuery(R.id.custom_toolbox_right_arrow)) {
			rowImpl.moveFieldRight(field);
		}
	}

	public final void moveUp() {
		if (field.actionQuery(R.id.custom_toolbox_up_arrow)) {
			// Passing true asks the layout for the row above, false for the row below; a null
			// result leaves the field where it is.
			DesignTimeRowImpl prevRow = ownerLayout.getContainerForMovedField(rowImpl, true);
			if (prevRow != null) {
				DesignTimeFieldImpl f = field;
				detach();
				createNewField(prevRow, f);
			}
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		String text = field.getDescriptionText();			
		if (text!=null && text.length()>0) {
			// The baseline sits textHeight + 4 above the bottom, pushed down by the ascent (which
			// is negative): height 100, textHeight 25, ascent -24 gives y 95.
			canvas.drawText(text, 3.0f, getHeight()-textHeight-textPaint.ascent()-4, textPaint);
		}
		// Fields that are not programmed get the bitmap drawn in the top-left corner.
		if (!field.isProgrammed()) {
			canvas.drawBitmap(customDefined, 2.0f, 2.0f, iconPaint);
		}
		canvas.restore();
	}
	
	private void  setDefaultBackground() {
		// The default background is loaded once and drawn at alpha 120 out of 255, so it is partly
		// see-through.
		if (defaultbackground==null) {
			defaultbackground = getResources().getDrawable(R.drawable.designer_field_background);
			defaultbackground.setAlpha(120);
		}
		setBackgroundDrawable(defaultbackground);
	}
	
	@Override
	public final void setSelected(boolean selected) {
		super.setSelected(selected);
		// The selected drawable is loaded on first selection; deselecting restores the default
		// background.
		if (selected) {
    		if (selectedbackground==null) {
    			selectedbackground = getResources().getDrawable(R.drawable.designer_field_selected_background);
    		}
			setBackgroundDrawable(selectedbackground);
		} else {
			setDefaultBackground();
		}
	}
	
	private void showAll() {
		// The row is kept before the call so the first visible field can be chosen when no field
		// is attached.
		DesignTimeRowImpl row = rowImpl;
		rowImpl.makeAllVisible();
		modified();
		DesignTimeFieldImpl toSelect = null;
		if (field==null) {
			toSelect = row.getVisibleFieldAt(0);
		} else {
			toSelect = field;
		}
		ownerLayout.setSelectedField(toSelect);
	}

	@Override
	public final String toString() {
		return field.getDescriptionText();
	}
	
	final void updateWidth(float fixedSize) {
		// Resizing uses action 15, which actionQuery offers only when capability bit 2 is clear.
		if (field.actionQuery(15)) {
			rowImpl.updateWidth(field, fixedSize);
			ownerLayout.setModified();
		}
	}
}
