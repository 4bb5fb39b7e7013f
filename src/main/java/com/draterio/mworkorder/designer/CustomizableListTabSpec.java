/*
 * Hosts one list adapter inside a tab and forwards the tab's form, layout and customization
 * queries to it. The constructor requires a ListView with android.R.id.list in the tab's root
 * view. populate starts the adapter's loader, and setListAdapter swaps adapters on the same list
 * view.
 */
package com.draterio.mworkorder.designer;

import android.view.ViewGroup;
import android.widget.ListView;

import com.dorravo.architecture.data.TransactionGroup;

public abstract class CustomizableListTabSpec extends CustomizableTabSpec {
	private CustomizableListAdapter mListAdapter;
	private ListView mListView;
	
	public CustomizableListTabSpec(int layoutResId, CustomizableTabActivity activity) {
		super(layoutResId, activity);
		
		mListAdapter = listAdapterFactory(activity);
		// The list must use the framework ID android.R.id.list; otherwise construction fails.
		mListView = (ListView) rootView.findViewById(android.R.id.list);
		if (mListView == null)
			throw new RuntimeException("Error binding adapter to list view. No list view with ID android.R.id.list found in tab root layout");
		
		mListView.setAdapter(mListAdapter);
	}

	@Override
	public boolean canCustomize() {
		return getListAdapter().canCustomize();
	}

	@Override
	public final TransactionGroup defineForm() {
		// The tab's form definition is always the current adapter's form definition.
		return getFormDefInternal();
	}

	@Override
	public int getCapabilityFlags() {
		return mListAdapter.getCapabilityFlags();
	}
	
	@Override
	TransactionGroup getFormDefInternal() {
		return getListAdapter().getFormDef();
	}
	
	@Override
	public String getLayoutName() {
		return getListAdapter().getLayoutName();
	}
	
	public CustomizableListAdapter getListAdapter() {
		return mListAdapter;
	}
	
	public ListView getListView() {
		return mListView;
	}

	@Override
	void initializeLayout() {
		// do nothing, list adapters handle their own view layout
	}
	
	public abstract CustomizableListAdapter listAdapterFactory(CustomizableTabActivity activity);
	
	@Override
	void loadCustomizableViews(ViewGroup rootLayout) {
		getListAdapter().loadCustomizableViews(rootLayout);
	}
	
	@Override
	protected void populate() {
		getListAdapter().start();
	}
	
	public void setListAdapter(CustomizableListAdapter newListAdapter) {
		if (mListAdapter != newListAdapter) {
			// The new adapter is attached and started before the old one is stopped, and stopping
			// it destroys the old loader's data.
			mListView.setAdapter(newListAdapter);
			newListAdapter.start();
			if (mListAdapter != null) {
				mListAdapter.stop();
			}
			mListAdapter = newListAdapter;
		}
	}
}
