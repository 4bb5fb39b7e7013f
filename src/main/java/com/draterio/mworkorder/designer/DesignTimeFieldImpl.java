/*
 * Design-time wrapper for one field: it adds to FieldImpl a DesignerOverlay laid over the editor
 * view, a bag of extra attributes for layout and the hidden choice, and two hidden flags.
 * setDesignerMode must run before clearParent, dispose, isSelected, layout or setHidden, since
 * they use the overlay it creates. It records the original weight, attaches the overlay to the row
 * and reconciles the editor's starting visibility with the stored "hidden" attribute.
 * createLayoutParams and getLayoutParams convert between TableRow.LayoutParams and the attribute
 * bag using the same keys.
 */
package com.draterio.mworkorder.designer;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LayoutAnimationController;
import android.widget.TableRow;

import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.utilities.StringUtils;

class DesignTimeFieldImpl extends FieldImpl {
	
	/**
	 * Null until setDesignerMode and again after dispose.
	 */
	private DesignerOverlay overlay = null;
	/**
	 * The same object as the stored info's attrs when present, otherwise a new empty bag.
	 */
	private final DesignerExtraAttributes attrs;
	private String label;
	/**
	 * Weight from the "weight" attribute, or the editor's weight when design first starts.
	 */
	private float originalWeight;
	private final boolean programmed;
	/**
	 * True when the editor was not visible at design start and "hidden" was not requested; it
	 * keeps the field GONE whatever setHidden is passed.
	 */
	private boolean pragmaticallyHidden = false;
	private boolean hidden = false;
	
	
	/* package local */ DesignTimeFieldImpl (ColumnInfo columnDef, DesignerField field, boolean programmed, DesignerLoader.StoredFieldInfo extraData) {
		super(columnDef, field);
		
		if (extraData == null || extraData.attrs == null) {
			attrs = new DesignerExtraAttributes();
		} else {
			attrs = extraData.attrs;
		}
		
		this.programmed = programmed;
	}

	
	/* package local */ static TableRow.LayoutParams createLayoutParams(DesignerExtraAttributes attrs) {

		// Null attrs gives null; a missing key keeps the TableRow.LayoutParams default, so attrs
		// with only "span" 2 give span 2 and defaults elsewhere.
		TableRow.LayoutParams tableRowLayoutParams = null;
		if (attrs != null)
		{
			tableRowLayoutParams = new TableRow.LayoutParams();
			
			tableRowLayoutParams.column = attrs.get("col", tableRowLayoutParams.column);
			tableRowLayoutParams.gravity = attrs.get("gravity", tableRowLayoutParams.gravity);
			tableRowLayoutParams.span = attrs.get("span", tableRowLayoutParams.span);
			tableRowLayoutParams.width = attrs.get("width", tableRowLayoutParams.width);
			tableRowLayoutParams.height = attrs.get("height", tableRowLayoutParams.height);
			tableRowLayoutParams.weight = attrs.get("weight", tableRowLayoutParams.weight);
			tableRowLayoutParams.leftMargin = attrs.get("leftm", tableRowLayoutParams.leftMargin);
			tableRowLayoutParams.topMargin = attrs.get("topm", tableRowLayoutParams.topMargin);
			tableRowLayoutParams.rightMargin = attrs.get("rightm", tableRowLayoutParams.rightMargin);
			tableRowLayoutParams.bottomMargin = attrs.get("bottomm", tableRowLayoutParams.bottomMargin);

		}
		return tableRowLayoutParams;
	}

	/* package local */ boolean actionQuery(int queryFor) {
		return true;
	}

	/* package local */ void clearParent() {
		
		// just remove the fields views (not the headers/labels)
		ViewParent parent = super.editor().getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(super.editor());
		}
		
		// just remove the overlay
		parent = overlay.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(overlay);
		}
		
	}
	
	/* package local */ void dispose() {
		// Detaches and drops the overlay, so any later overlay-based call fails.
		overlay.detach();
		overlay = null;
	}
	
	/* package local */ DesignerExtraAttributes getAttrs() {
		return attrs;
	}
	
	/* package local */ String getDescriptionText() {
		if (!super.field().hasLabel()) {
			// A computed label is cached in this.label after the first call.
			String label = this.label;
			
			if (label == null) {
				label = getColumnDef().friendlyName;
				// An empty friendly name, or the literal "false", falls back to the editor's
				// resource name.
				if (StringUtils.isEmpty(label) || "false".equals(label)) {
					DesignerStorage ds = new DesignerStorage(super.editor().getContext());
					label = ds.resourceIdToResourceName(super.editor().getId());
					if (label != null) {
						// Example: "tab__city" becomes "city"; because pos must be above 0, a name
						// starting with "__" is kept whole.
						int pos = label.indexOf("__");
						if (pos > 0) {
							label = label.substring(pos + 2);
						}
					}
					
					label = DesignerLoader.createDisplayName(label);
				}
				
				this.label = label;
			} 
			
			return label;
		} else {
			// Fields with their own label return the friendly name without caching.
			ColumnInfo columnDef = getColumnDef();
			return columnDef != null ? columnDef.friendlyName : null;
		}
	}
	
	/* package local */ float getFieldWeight() {
		// Assumes the editor's params are TableRow.LayoutParams; other params throw
		// ClassCastException.
		TableRow.LayoutParams layoutParams = (android.widget.TableRow.LayoutParams) super.editor().getLayoutParams();
		return layoutParams.weight;
	}

	/* package local */ DesignerExtraAttributes getLayoutParams() {
		// Inverse of createLayoutParams with the same keys, plus animation index and count when
		// set; returns a new bag, not the stored attrs.
		TableRow.LayoutParams layoutParams = (android.widget.TableRow.LayoutParams) super.editor().getLayoutParams();
		DesignerExtraAttributes attrs = new DesignerExtraAttributes();
		attrs.put("col",  layoutParams.column);
		attrs.put("gravity",  layoutParams.gravity);
		attrs.put("span",  layoutParams.span);
		attrs.put("width",  layoutParams.width);
		attrs.put("height",  layoutParams.height);
		attrs.put("weight",  layoutParams.weight);
		attrs.put("leftm",  layoutParams.leftMargin);
		attrs.put("topm",  layoutParams.topMargin);
		attrs.put("rightm",  layoutParams.rightMargin);
		attrs.put("bottomm",  layoutParams.bottomMargin);
		
		if (layoutParams.layoutAnimationParameters != null) {
			LayoutAnimationController.AnimationParameters animParams = layoutParams.layoutAnimationParameters;
			attrs.put("anim.ind", animParams.index);
			attrs.put("anim.cnt", animParams.count);
		}		
		
		return attrs;
	}
	
	/* package local */ float getOriginalWeight() {
		return originalWeight;
	}
	
	/* package local */ DesignerOverlay getOverlay() {
		return overlay;
	}

	/* package local */ int getVisibility() {
		return this.editor().getVisibility();
	}
	
	/* package local */ boolean isHidden() {
		return pragmaticallyHidden || hidden;
	}
	
	/* package local */ boolean isPragmaticallyHidden() {
		return pragmaticallyHidden;
	}

	/* package local */ boolean isProgrammed() {
		return programmed;
	}
	
	/* package local */ boolean isSelected() {
		return overlay.isSelected();
	}
	
	@Override
	/* package local */ void layout(int l, int t, int r, int b) {
		Rect boundingRect = getBoundingRect();
		
		overlay.layout(boundingRect.left, boundingRect.top, boundingRect.right, boundingRect.bottom);
	}
	
	/* package local */ void put(String key, float value) {
		attrs.put(key, value);		
	}
	
	/* package local */ void put(String key, String value) {
		attrs.put(key, value);		
	}
	
	/* package local */ void put(String key, boolean value) {
		attrs.put(key, value);		
	}
	
	/* package local */ void setDesignerMode(DesignTimeLayoutImpl parent, DesignTimeRowImpl row) {
		
		// -1 marks "no stored weight". Example: editor weight 1.0 and no attribute give
		// originalWeight 1.0, and "weight" is stored so later sessions reuse it.
		float weightAttr = attrs.get("weight", -1.0f);
		if (weightAttr == -1.0f) {
			originalWeight = ((TableRow.LayoutParams) editor().getLayoutParams()).weight;
			attrs.put("weight", originalWeight);
		} else {
			originalWeight = weightAttr;
		}
		
		DesignerField.Util.clearAllFlags(super.field());
		
		overlay = new DesignerOverlay(parent);
		// -1 appends the overlay after the row's existing children.
		row.addChildView(overlay, -1, null);
		overlay.attach(row, this);
		
		View view = super.editor();
		int visibility = view.getVisibility();
		boolean initHiddenState = visibility != View.VISIBLE;	
		
		boolean requestedHidden = attrs.get("hidden", false);
		pragmaticallyHidden = initHiddenState && !requestedHidden;
		if (initHiddenState && requestedHidden) {
			setHidden(true);
		}
		view.setFocusable(false);
	}
	
	/* package local */ void setFieldWeight(float weight) {
		TableRow.LayoutParams layoutParams = (android.widget.TableRow.LayoutParams) super.editor().getLayoutParams();
		layoutParams.weight = weight;
		super.editor().setLayoutParams(layoutParams);
	}

	
	/* package local */ void setHidden(boolean hide) {
		// Stored in attrs so the choice is kept with the field's other attributes.
		put("hidden", hide);
		hidden = hide;
		int newVisibility = hide || isPragmaticallyHidden() ? View.GONE : View.VISIBLE; 
		
		overlay.setVisibility(newVisibility);
		super.editor().setVisibility(newVisibility);
	}
	
	@Override
	/* package local */ void setParent(DesignerRow row, int col, ViewGroup.LayoutParams layoutParams) {
		super.setParent(row, col, layoutParams);
		// Before setDesignerMode there is no overlay to move.
		if (overlay != null) {
			ViewParent parent = overlay.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup)parent).removeView(overlay);
			}
			
			// The overlay follows the editor into the new row and is appended last.
			row.addChildView(overlay, -1, null);
		}
	}
	
	@Override
	public String toString() {
		String label = getDescriptionText();
		// Without a description, falls back to the editor's own toString.
		if (label == null) {
			return super.editor().toString();
		} else {
			return label;
		}
	}

	
}
