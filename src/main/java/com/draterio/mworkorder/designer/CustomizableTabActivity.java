/*
 * Base activity that builds a TabHost from the layout given to setContentView and lets subclasses
 * register CustomizableTabSpec objects through addTab from onInitializeTabs, keyed by tab tag.
 * Outside design mode, each spec fills its form in onStart, and each saves and restores its own
 * state beside the active tab tag. When the intent carries the designer flag, or loadInDesignMode
 * is called, startTemplateCustomization rebuilds the screen inside a designer view. It keeps only
 * the chosen tab's content, disables views outside designer layouts and hands the found layouts to
 * a toolbox. setContentView must run before any member that touches mTabHost or tabSpecs.
 */
package com.draterio.mworkorder.designer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public abstract class CustomizableTabActivity extends CustomizableActivity implements TabHost.OnTabChangeListener {

	/**
	 * Tab tag to spec. Created in setContentView and cleared when the designer rebuilds tabs; a
	 * repeated tag replaces the earlier spec in the map while TabHost still gets another tab.
	 */
	private HashMap tabSpecs;
	/**
	 * Next index handed to addTab, so it matches the tab's position among TabWidget children as
	 * long as tabs are only appended.
	 */
	private int tabCount;
	private TabHost mTabHost;
	/**
	 * Set only by startTemplateCustomization after a customizable tab is found, and never cleared
	 * in this class.
	 */
	private boolean designerActive;
	/**
	 * Kept so the designer can inflate the same layout again inside its own content view.
	 */
	private int rootLayoutResId;
	
	protected void addTab(CustomizableTabSpec spec, String tag) {

		// The spec's viewGroupId becomes the tab content, so that view must already exist in the
		// inflated layout.
		TabHost.TabSpec tabspec = mTabHost.newTabSpec(tag);
		tabspec.setContent(spec.viewGroupId);
		tabspec.setIndicator(spec.getIndicatorLabel(), spec.getIndicatorDrawable());

		// Example: the third tab added gets index 2, which disableTab and setTabLabel use to find
		// its indicator.
		spec.tabIndex = tabCount++;

		tabSpecs.put(tag, spec);
		mTabHost.addTab(tabspec);
	}

	@Override
	public boolean canCustomize() {
		// Expects the current tab to have a registered spec, since getTabSpec returns null for an
		// unknown tag.
		return !isInDesignMode() && getTabSpec(getCurrentTab()).canCustomize();
	}

	protected void disableTab(String tabTag) {
		CustomizableTabSpec spec = getTabSpec(tabTag);
		TabWidget tabWidget = mTabHost.getTabWidget();
		View tabIndicator = tabWidget.getChildTabViewAt(spec.tabIndex);

		// Only the indicator is hidden; the spec and its content stay registered.
		tabIndicator.setVisibility(View.GONE);
	}
	
	public String getCurrentTab() {
		return mTabHost.getCurrentTabTag();
	}
	
	public CustomizableTabSpec getTabSpec(String tag) {
		return (CustomizableTabSpec) tabSpecs.get(tag);
	}

	@Override
	protected boolean isInDesignMode() {
		return designerActive;
	}
	
	@Override
	boolean loadInDesignMode() {
		// Reads the same "ACTIVE_TAB_" extra that setDesignerIntentExtras writes.
		startTemplateCustomization(getIntent().getStringExtra("ACTIVE_TAB_"));

		// false: this activity stays open while it is being designed
		return false;
	}
	
	@Override
	protected abstract void onInitializeTabs();
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The tab is restored before specs see the bundle; every spec gets the whole bundle, so
		// their keys must not clash with "ACTIVE_TAB_" or each other.
		if (savedInstanceState.containsKey("ACTIVE_TAB_")) {
			setCurrentTab(savedInstanceState.getString("ACTIVE_TAB_"));
		}
		Collection<CustomizableTabSpec> tabSpecCollection = tabSpecs.values();

		for (CustomizableTabSpec spec : tabSpecCollection) {
			spec.onResumeInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The active tab and all specs write into one shared bundle.
		outState.putString("ACTIVE_TAB_", getCurrentTab());
		Collection<CustomizableTabSpec> tabSpecCollection = tabSpecs.values();

		for (CustomizableTabSpec spec : tabSpecCollection) {
			spec.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// In design mode forms are not populated, so the designer shows layouts without data.
		if (!isInDesignMode()) {
			Collection<CustomizableTabSpec> tabSpecCollection = tabSpecs.values();
			for (CustomizableTabSpec spec : tabSpecCollection) {
				spec.populate();
			}
		}
	}

	@Override
	public void onTabChanged(String tabId) {}
	
	/**
	 * Override setContentView so that we can initialize the tab host. 
	 */
	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);

		rootLayoutResId = layoutResId;
		// A fresh map on every call drops specs from any earlier call.
		tabSpecs = new HashMap();
	
		mTabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		// setup() is required on a TabHost found by id before tabs can be added.
		mTabHost.setup();
        mTabHost.setOnTabChangedListener(this);
        
        // Subclasses add tabs here, so the host and map must already exist.
        onInitializeTabs();
        
        Intent intent = getIntent();
        // Designer launch: the tab tag saved by setDesignerIntentExtras picks which tab to design;
        // with no tag nothing is opened.
        if (intent.getBooleanExtra("DESIGNER_", false)) {
        	final String activeTab = intent.getStringExtra("ACTIVE_TAB_"); 
        	
        	if (!TextUtils.isEmpty(activeTab)) {
        		Toast.makeText(this, R.string.designer_loading, Toast.LENGTH_SHORT).show();
        		// Posted to the tab host's queue so the rebuild runs after setContentView and its
        		// caller return.
        		mTabHost.post(new Runnable() {
        			@Override
        			public void run() {
        				startTemplateCustomization(activeTab);
        			}
				});
        	}
        	
        } else if (!TextUtils.isEmpty(intent.getStringExtra("ACTIVE_TAB_"))) {
			// Normal launch with a tab tag opens that tab directly.
			String activeTab = intent.getStringExtra("ACTIVE_TAB_");
			setCurrentTab(activeTab);
		}
	}

	public void setCurrentTab(String tabTag) {
		mTabHost.setCurrentTabByTag(tabTag);
	}

	
	@Override
	public void setDesignerIntentExtras(Bundle intentExtras) {
		super.setDesignerIntentExtras(intentExtras);
		// Saves the current tag so the designer launch reopens the same tab, then lets that tab's
		// spec add its own extras.
		intentExtras.putString("ACTIVE_TAB_", getCurrentTab());
		getTabSpec(getCurrentTab()).setDesignerIntentExtras(intentExtras);
	}
	
	
	void setTabLabel(int index, CharSequence label) {
        // index is a TabWidget child position such as spec.tabIndex; the indicator must hold a
        // TextView with android.R.id.title.
        View tabview = mTabHost.getTabWidget().getChildAt(index);
        TextView tv = (TextView) tabview.findViewById(android.R.id.title);

        tv.setText(label);
	}

	void startTemplateCustomization(String tabTag) {
		
		CustomizableTabSpec spec = getTabSpec(tabTag);
		// An unknown tag or a tab with no designer layout leaves the screen unchanged and design
		// mode off.
		if (spec == null || !spec.canCustomize()) {
			return;
		}
		
		designerActive = true;
		
		
		// The title is read before the content is replaced and falls back to "Unknown" when the
		// view is missing or empty.
		String pageTitle = "Unknown";
		View textView = findViewById(R.id.action_bar_title);
		if (textView != null && !TextUtils.isEmpty(((TextView)textView).getText())) {
			pageTitle = ((TextView) textView).getText().toString();
		}

		// Calls the superclass directly so this class's setContentView override, with its map
		// reset and intent handling, is not run again.
		super.setContentView(R.layout.designer_main_view_action_bar);
		LinearLayout designerContentView = (LinearLayout) findViewById(R.id.designer_action_bar_activity_content);

		// With attachToRoot true, inflate returns designerContentView itself, so later rootView
		// lookups search the whole designer content.
		View rootView = getDesignerLayoutInflater().inflate(rootLayoutResId, designerContentView, true);

		// The old host left with the old content, so the new one is found and set up again.
		mTabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		mTabHost.setup();

		// Specs are re-registered by onInitializeTabs against the new views; tabCount is reset
		// so indexes match the new TabWidget children.
		tabSpecs.clear();
		tabCount = 0;

		// Initialize all tabs, but keep the views only for the tab being designed.
		onInitializeTabs();
		// Selected only after all tabs exist again, since the tag must be registered in the host.
		mTabHost.setCurrentTabByTag(tabTag);

		ArrayList<DesignerLayout> designerLayouts = new ArrayList<DesignerLayout>();
		Set<String> keys = tabSpecs.keySet();

		// clear the views of all tabs except the one being designed
		for (String key : keys) {

			if (!tabTag.equals(key)) {
				CustomizableTabSpec tabSpec = (CustomizableTabSpec)tabSpecs.get(key);
				// Other tabs keep their indicators, but their content is emptied.
				tabSpec.rootView.removeAllViews();
				continue;
			} 

			CustomizableTabSpec tabSpec = (CustomizableTabSpec)tabSpecs.get(key);
			// For a list tab, the list view is replaced at the same child index by one inflated
			// list item, and its designer layouts are then built through loadCustomizableViews.
			if (tabSpec instanceof CustomizableListTabSpec) {
				CustomizableListTabSpec listTabSpec = (CustomizableListTabSpec)tabSpec;
				View listView = listTabSpec.getListView();
				ViewGroup parent = (ViewGroup)listView.getParent();
				int index = parent.indexOfChild(listView);
				parent.removeView(listView);
				
				listView = getDesignerLayoutInflater().inflate(
						listTabSpec.getListAdapter().getListItemLayoutId(), designerContentView, false);
				parent.addView(listView, index);

				tabSpec.loadCustomizableViews(tabSpec.rootView);
			}
			
			setDesignTimeLayoutOwner(tabSpec.rootView, tabSpec);

		}

		// Layouts are collected before the rest is disabled; both walks stop at
		// DesignTimeLayoutImpl.
		findCustomizableDesignerLayouts(designerLayouts, designerContentView);
		disableNonCustomizableLayouts(designerContentView);

		View actionBar = findViewById(R.id.ifs_action_bar);
		if (actionBar != null) {
			actionBar.setVisibility(View.GONE);
		}
		
		// Searched inside the designer content, so only a split action bar from the inflated
		// layout is removed.
		View splitActionBar = rootView.findViewById(R.id.split_action_bar);
		if (splitActionBar != null) {
			ViewGroup vg = (ViewGroup) splitActionBar.getParent();
			vg.removeView(splitActionBar);
		}
		
		View decorView = getWindow().getDecorView();
		// The toolbox is cached as a decor view tag, so repeated designer runs reuse one instance
		// and only refresh its title and layouts.
		DesignerToolBox toolBox = (DesignerToolBox) decorView.getTag(R.id.tag_tool_box);
		if (toolBox == null) {
			toolBox = new DesignerToolBox(this, decorView.findViewById(R.id.designer_action_bar_items));
			decorView.setTag(R.id.tag_tool_box, toolBox);
		}
		toolBox.updateTitle(pageTitle);
		toolBox.setDesignerLayoutList(designerLayouts);
	}
	
	private void findCustomizableDesignerLayouts(ArrayList<DesignerLayout> designerLayouts, ViewGroup parent) {
		
		// The walk stops at a designer layout, so layouts nested inside one are not listed
		// separately.
		if (parent instanceof DesignTimeLayoutImpl) {
			designerLayouts.add((DesignerLayout) parent);
			
		} else {
			int childCount = parent.getChildCount();
			
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				if (child instanceof ViewGroup) {
					findCustomizableDesignerLayouts(designerLayouts, (ViewGroup)child);
				}
			}
		}
		
	}

	/**
	 * Returns true when the subtree held no designer layout and was disabled. Child subtrees that
	 * hold one stay enabled; all other children are disabled.
	 */
	private boolean disableNonCustomizableLayouts(ViewGroup parent) {
		
		if (parent instanceof DesignTimeLayoutImpl ) {
			// this one doesn't need to be modified
			return false;
		}
		
		boolean allDisabled = true;
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			
			if (child instanceof ViewGroup) {
				// Example: a LinearLayout holding a TextView and a DesignTimeLayoutImpl disables
				// the TextView, keeps the designer layout enabled and returns false, so its own
				// parent leaves it enabled too.
				boolean customizableOnes = !disableNonCustomizableLayouts((ViewGroup) child);
				if (customizableOnes) {
					allDisabled = false;
					continue;
				}
			}
			child.setEnabled(false);
		}
		
		return allDisabled;
	}
	
}
