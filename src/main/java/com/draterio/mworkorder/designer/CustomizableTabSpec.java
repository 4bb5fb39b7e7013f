/*
 * Binds one tab's content view group to the designer and to form population. The constructor finds
 * the content by id in the activity, requires a ViewGroup and immediately builds every designer
 * layout it holds through loadCustomizableViews. canCustomize caches whether the tree contains a
 * DesignerLayout. getFormDef builds the form definition once through defineForm, and populate
 * passes it to FormPopulator with the root view. The activity sets tabIndex when the tab is added,
 * and setLabel depends on it.
 */
package com.draterio.mworkorder.designer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dorravo.architecture.forms.FormPopulator;
import com.dorravo.architecture.data.TransactionGroup;

public abstract class CustomizableTabSpec implements Customizable {

	public final CustomizableTabActivity activity;
	int tabIndex;
	ViewGroup rootView;
	TransactionGroup mFormDef;
	
	// the content identity of this tab
	int viewGroupId;
	private boolean hasCheckedForCustomizableLayouts;
	private boolean hasCustomizableLayouts;

	
	public CustomizableTabSpec(int viewGroupId,
			CustomizableTabActivity activity) {

		// The activity's content view must already be set, since the id is looked up there.
		View rootView = activity.findViewById(viewGroupId);

		if (!(rootView instanceof ViewGroup)) {
			throw new RuntimeException(
					"The root view for the tab content must be a viewgroup, i.e. a layout of some type.");
		}

		this.rootView = (ViewGroup) rootView;
		this.viewGroupId = viewGroupId;
		this.activity = activity;
	
		initializeLayout();
	}

	public boolean canCustomize() {
		// Checked only once, so designer layouts added to the tree later are not noticed.
		if (!hasCheckedForCustomizableLayouts) {
			hasCustomizableLayouts = hasDesignerLayout(rootView);
			hasCheckedForCustomizableLayouts = true;
		}
		return hasCustomizableLayouts;
	}

	private boolean hasDesignerLayout(View view) {
		
		if (view instanceof DesignerLayout) {
			return true;
		}
		
		if (view instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) view;
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (hasDesignerLayout(parent.getChildAt(i))) {
					return true;
				}
			}
		}
		
		return false;

	}
		

	public abstract TransactionGroup defineForm();

	
	@Override
	public int getCapabilityFlags() {
		return activity.getCapabilityFlags();
	}

	
	@Override
	public final TransactionGroup getFormDef() {
		return getFormDefInternal();
	}
	
	TransactionGroup getFormDefInternal() {
		// defineForm runs at most once per spec unless it returns null.
		if (mFormDef == null) {
			mFormDef = defineForm();
		}
		return mFormDef;
	}
	
	public abstract Drawable getIndicatorDrawable();

	public abstract CharSequence getIndicatorLabel();

	
	@Override
	public String getLayoutName() {
		// Returns just the entry part of the id's resource name, such as "foo" for R.id.foo.
		return activity.getResources().getResourceEntryName(viewGroupId);
	}

	public ViewGroup getRootView() {
		return rootView;
	}

	void initializeLayout() {
		loadCustomizableViews(rootView);
	}
	
	void loadCustomizableViews(ViewGroup parent) {

		// Recursion stops at a DesignerLayout; anything nested inside it is left to its
		// buildLayout.
		if (parent instanceof DesignerLayout) {
			((DesignerLayout) parent).buildLayout(this);
		} else {
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				if (child instanceof ViewGroup) {
					loadCustomizableViews((ViewGroup)child);
				}
			}
		}
	}
	
	public void onResumeInstanceState(Bundle moreState) {}
	
	public void onSaveInstanceState(Bundle outState) {}
	
	protected void populate() {
		FormPopulator.populateForm(activity, rootView, getFormDef());
	}
	
	public void setDesignerIntentExtras(Bundle intentExtras) {}
	
	public void setLabel(CharSequence label) {
		activity.setTabLabel(tabIndex, label);
	}

}
