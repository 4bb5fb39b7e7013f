/*
 * Hosts three tabs (locations, orders and details) for the part and site chosen in StockList,
 * which passes them through ValueLookup under mobile_material_location. The last chosen tab id is
 * kept in AppState.SettingsValues under stockTabs. onTabChanged writes it, onInitializeTabs
 * restores it, and onBackPressed removes it so the next opening starts on locations. The static
 * helpers supply label texts from this activity's resources.
 */
package com.draterio.mworkorder.mmaint;

import android.os.Bundle;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

public class StockInformationTabs extends CustomizableTabActivity {
	/**
	 * Read from ValueLookup in onCreate; partNo also forms the title in onStart.
	 */
	String partNo;
	String contract;

	// Display text for an order type shown in the orders tab
	static String getOrderTypeText(StockInformationTabs tabs, String orderType) {
		// PURCHASE_ORDER and PURCHASE_REQUISITION get their own text. Any other value, null
		// included, falls through to MaterialRequisition, so WORK_ORDER shows the material
		// requisition text.
		return "PURCHASE_ORDER".equals(orderType) ? tabs.getResources().getString(R.string.PurchaseOrder)
				: "PURCHASE_REQUISITION".equals(orderType) ? tabs.getResources().getString(R.string.PurchaseRequisition)
				: tabs.getResources().getString(R.string.MaterialRequisition);
	}

	// Labels used by the tab views
	static String getPartNoLabel(StockInformationTabs tabs) {
		return tabs.getDisplayText(R.string.model__mobile_inventory_stock__part_no);
	}

	static String getPartDescLabel(StockInformationTabs tabs) {
		return tabs.getDisplayText(R.string.model__mobile_inventory_stock__part_desc);
	}

	static String getUnitMeasureLabel(StockInformationTabs tabs) {
		return tabs.getDisplayText(R.string.model__mobile_inventory_stock__unit_measure);
	}

	/**
	 * Returns the same part_no label as getPartNoLabel.
	 */
	static String getDetailsPartNoLabel(StockInformationTabs tabs) {
		return tabs.getDisplayText(R.string.model__mobile_inventory_stock__part_no);
	}

	static String getLotBatchTrackingLabel(StockInformationTabs tabs) {
		return tabs.getDisplayText(R.string.model__mobile_inventory_stock__lot_batch_tracking);
	}

	static String getSerialTrackingLabel(StockInformationTabs tabs) {
		return tabs.getDisplayText(R.string.model__mobile_inventory_stock__serial_tracking);
	}

	static String getConditionCodeUsageLabel(StockInformationTabs tabs) {
		return tabs.getDisplayText(R.string.model__mobile_inventory_stock__condition_code_usage);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing the saved tab means the next opening starts on the locations tab.
		AppState.SettingsValues.remove("stockTabs");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		partNo = ValueLookup.getValue("mobile_material_location", "part_no");
		contract = ValueLookup.getValue("mobile_material_location", "contract");
		
		setContentView(R.layout.stock_information_tabs);
		helpText = getResources().getString(R.string.ScreenDescriptionStockInfoTabs);
	}

	@Override
	protected void onInitializeTabs() {
		addTab(new StockLocationsTab(this, this), "locations");
		addTab(new OrderTabSpec(this, this), "orders");
		addTab(new StockDetailsTab(this, this), "details");
		
		// Initialize current tab
		String currentTab = (String)AppState.SettingsValues.get("stockTabs");
		// The saved id must be one of the ids given to addTab above; without one, locations is
		// shown.
		if (currentTab != null) {
			setCurrentTab(currentTab);
		} else {
			setCurrentTab("locations");
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Set the text of the title bar
		TextView titleBarMessage = (TextView)findViewById(R.id.action_bar_title);
		// The title is only set when an action_bar_title view is found.
		if (titleBarMessage != null) {
			titleBarMessage.setText(getResources().getString(R.string.Part) + " - " + partNo);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		super.onTabChanged(tabId);
		// Each switch is stored so that onInitializeTabs can reopen this tab.
		AppState.SettingsValues.put("stockTabs", tabId);
	}

}
