/*
 * Android screen for entering a new purchase request line for the current work order, or editing
 * an existing one, with a second page for sales part details. defineForm builds one transaction
 * group that writes mobile_purch_req_line and reads purchase_part and sales_part through joins on
 * the line's columns. defaultValues fills in the contract, pdaWoNo and the default fields of a new
 * line. Which page is shown is kept in the shared "purchasepage" setting, and showCurrentPage
 * reads it back after every switch. Edits to quantity or list price recompute the price amount,
 * and Save, Next and Update run validateInput before UpdateManager.save.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.CaseConversion;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The class listens to text changes on the quantity and list price fields, to clicks on the
 * buttons and the price amount field, and to focus on the part and catalog fields, where focus
 * opens a lookup list.
 */
public class WorkOrderPurchaseRequest extends CustomizableActivity implements TextWatcher, View.OnClickListener,  
                                                                              View.OnFocusChangeListener {


	private Button saveButton;
	private Button nextButton;
	private Button viewPreviousButton;
	private Button updateButton;
	private EditText partNoField;
	private EditText catalogNoField;
	private EditText qtyReqField;
	private TextView listPriceField;
	private TextView priceAmountField;
	/**
	 * showCurrentPage alternates purchaseMainLayout and salesPartLayout, while conditionCodeLayout
	 * is shown only for parts whose condition_code_usage is ALLOW_COND_CODE.
	 */
	private ViewGroup conditionCodeLayout, salesPartLayout, purchaseMainLayout;	
	/**
	 * Set in defaultValues and used in place of wo_no when the work order number starts with N.
	 */
	private String pdaWoNo = null;
	/**
	 * Mirrors the "purchasepage" setting; showCurrentPage reloads it from there, so writing only
	 * this field does not switch the page.
	 */
	private PurchaseRequestPage currentPage = PurchaseRequestPage.mainPage;
	/**
	 * Work order contract read in defaultValues; it limits both lookups and is written into new
	 * lines.
	 */
	private String contract;
	
    private static int getMaxLineItemNo(String aWorkOrder) {
    	Cursor cursor = null;
    	String maxValue = null;
    	int retVal = 0;
    	int Temp;
		try {
			cursor = DatabaseAccess.rawQuery("select max(pda_line_item_no) from mobile_purch_req_line where wo_no= '" + aWorkOrder + "'", (String[])null );
			if (cursor == null)
				return retVal;
			
			if (!cursor.moveToFirst())
				return retVal;
		
			// The aggregate returns a single row, so the loop leaves maxValue holding that row's
			// value.
			while (!cursor.isAfterLast()) {
				maxValue = cursor.getString(0);
				cursor.moveToNext();
			}					
		} finally {
			// The finally block runs on the early returns too, so the cursor is closed on every
			// path.
			if (cursor != null)
				cursor.close();
		}
		
		// max() over no matching lines gives null, which keeps the result at 0.
		if (!StringUtils.isNullOrEmpty(maxValue)) {			
			Temp = Integer.parseInt(maxValue);
			retVal = Temp;			
		}	
		
		return retVal;		
	}
    
    /**
     * validate an updated purchase request record.
     * @return validation message when an error in the data. Otherwise an empty string.
     */
	private String validateInput(Activity aView, ViewGroup aLayout) {
		// All values are read from the given layout, so the checks see what is currently typed on
		// both pages.
		String partNo = ViewBinder.getStringData(R.id.mobile_purch_req_line__part_no, aLayout);
		String catalogNo = ViewBinder.getStringData(R.id.mobile_purch_req_line__catalog_no, aLayout);
		String contract = ViewBinder.getStringData(R.id.mobile_purch_req_line__contract, aLayout);
		String qtyReq = ViewBinder.getStringData(R.id.mobile_purch_req_line__qty_req, aLayout);
		String conditionCode = ViewBinder.getStringData(R.id.mobile_purch_req_line__condition_code, aLayout);
		
		// The first failing check wins and its message is returned, so order matters: sales part,
		// then condition code, then quantity. The catalog check only runs when both catalog number
		// and contract are filled.
		if (!StringUtils.isNullOrEmpty(catalogNo) && !StringUtils.isNullOrEmpty(contract)){
			// Check if the sales part is in the database.
			String salesPartIdentity = DatabaseAccess.selectValue("sales_part", "catalog_no", "catalog_no='" + escapeSqlValue(catalogNo) + "' and contract ='" + escapeSqlValue(contract) + "'");
			if (StringUtils.isNullOrEmpty(salesPartIdentity)) 
				return String.format(aView.getString(R.string.SalesPartNotValid), catalogNo);
		}
		
		if (!StringUtils.isNullOrEmpty(partNo)){
			// Check if condition code is entered where it is showing.  
			Hashtable purchaseData = getPurchasePartData(partNo, contract);			
			// The condition code is required only when the part's usage is exactly
			// ALLOW_COND_CODE; any other value, or no purchase_part row, skips the check.
			if ("ALLOW_COND_CODE".equals((String) purchaseData.get("condition_code_usage")))
				if(StringUtils.isNullOrEmpty(conditionCode))	
					return String.format(aView.getString(R.string.ConditionCodeReqired), partNo);
		}
		
		if (!StringUtils.isNullOrEmpty(qtyReq)) {
			double reqlQty = Double.valueOf(qtyReq);
			// A quantity of 0 or -2 is rejected; an empty quantity passes here.
			if (reqlQty <= 0 ) return this.getResources().getString(R.string.QtyReqValueWarning);
		}
		
		return "";
	}
	
	private void showCurrentPage(){
		// The setting is read first, so a page chosen elsewhere through "purchasepage" takes
		// effect on the next call.
		currentPage = (PurchaseRequestPage) AppState.SettingsValues.getValue("purchasepage");
		if (currentPage == null){
			currentPage = PurchaseRequestPage.mainPage;
			// A missing setting is written back as mainPage so later reads, such as in
			// onBackPressed, agree with what is shown.
			AppState.SettingsValues.setValue("purchasepage", PurchaseRequestPage.mainPage); 
		}
		
		if (currentPage == PurchaseRequestPage.mainPage){			
			purchaseMainLayout.setVisibility(View.VISIBLE);
			salesPartLayout.setVisibility(View.GONE);				
		}else if (currentPage == PurchaseRequestPage.salesPartPage){
			purchaseMainLayout.setVisibility(View.GONE);
			salesPartLayout.setVisibility(View.VISIBLE);	
		}
		
		// The main page gets the save button style with the Save label; the sales part page gets
		// the next button style, whose Next button returns to the main page.
		if (currentPage == PurchaseRequestPage.mainPage){
			setupCommandButtons(BUTTON_STYLE_SAVE);
			saveButton.setText(getResources().getString(R.string.Save));
		}else{
			setupCommandButtons(BUTTON_STYLE_NEXT);
		}
		
		mLayout.requestFocus();
	}
	
	/**
	 * Update Condition Code visibility according to Part No.
	 * @param aPartNo Part No
	 * @param aContract Contract
	 */
	void updateConditionCodeVisibility(String aPartNo, String aContract){		
		// The visibility rule matches the one validateInput enforces, so a hidden field is never
		// required.
		Hashtable purchaseData = getPurchasePartData(aPartNo, aContract);		
		if (!"ALLOW_COND_CODE".equals((String) purchaseData.get("condition_code_usage"))) {				
			conditionCodeLayout.setVisibility(View.GONE);
			try {				
				// Clearing the field on hide stops a code entered for an earlier part from being
				// saved with a part that does not use one.
				ViewBinder.setStringData(R.id.mobile_purch_req_line__condition_code, mLayout, "");
			} catch (Exception e) {
				traceError(e);
			}
		} else {
			conditionCodeLayout.setVisibility(View.VISIBLE);
		}		
	}
	
    private static Hashtable getPurchasePartData(String aPartNo, String aContract) {	
    	// Both values are quote-escaped before being placed in the where clause.
    	return DatabaseAccess.selectRow("purchase_part", new String[] { "condition_code_usage" }, "part_no ='" + escapeSqlValue(aPartNo) + "' and contract ='" + escapeSqlValue(aContract) + "'");
	}
    
    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escapeSqlValue(String aValue) {
    	// O'Brien becomes O''Brien; null is passed through as null.
    	return aValue == null ? null : aValue.replace("'", "''");
    }
    
    private void updatePrice(){
    	
    	// Both values are read as text from mLayout, where the list price may already be formatted
    	// with two decimals.
    	String strQtyReq = ViewBinder.getStringData(R.id.mobile_purch_req_line__qty_req, mLayout);
    	String strListPrice = ViewBinder.getStringData(R.id.sales_part__list_price, mLayout);
    	double price = 0.0;
   
    	// The price is only computed when both texts are non-empty, the list price is not the
    	// literal "0", and each matches an optional sign, digits, and at most one dot or comma;
    	// otherwise it stays 0.0.
    	if(!StringUtils.isNullOrEmpty(strQtyReq) 
   			&& !StringUtils.isNullOrEmpty(strListPrice) 
   			&& !"0".equals(strListPrice)
   			&& strQtyReq.matches( "^(\\+|-)?[0-9]{0,}[\\.\\,]?[0-9]{0,}+$" ) 
    	    && strListPrice.matches( "^(\\+|-)?[0-9]{0,}[\\.\\,]?[0-9]{0,}+$" )){    		
	    		// The pattern accepts a comma as separator, so it is read as a dot; text such as
	    		// "-" or "." that is not a number leaves the price at 0.0.
	    		try {
	    			Double qtyReqDouble = Double.valueOf(strQtyReq.replace(',', '.'));
	    			Double listPriceDouble = Double.valueOf(strListPrice.replace(',', '.'));
	    			// For a quantity of 3 and a list price of 12.5 the price is 37.5, shown as 37.50.
	    			price = qtyReqDouble*listPriceDouble;
	    		} catch (NumberFormatException e) {
	    			price = 0.0;
	    		}
	    }
    	
    	try {    		
    		// The price is written even when it stays 0.0, so the fields show 0.00 instead of
    		// keeping an out-of-date amount.
    		String strPrice = createPriceFormat().format(price);
    		ViewBinder.setStringData(R.id.price_amount, mLayout,strPrice);
    		// Both amount fields receive the same formatted text.
    		ViewBinder.setStringData(R.id.base_price_amount, mLayout, strPrice);
    	} catch (Exception e) {
    		traceError(e);
    	}
    	
	}
    
	/**
     * Create price format with 2 decimal places
     * This will format price without currency sign.
     * @return NumberFormat
     */
    private static NumberFormat createPriceFormat() {
    	 // The format always uses a dot separator and no grouping, so the text can be parsed
    	 // again; exactly two decimals are kept, and 2.005 rounds half-even.
    	 NumberFormat df = NumberFormat.getInstance(Locale.US);
    	 df.setGroupingUsed(false);
         df.setMinimumFractionDigits(2);
         df.setMaximumFractionDigits(2);
         return df;
    }
    
	
	
    /**
     * Default values for a new purchase request line.
     */
	protected void defaultValues(){
		// The superclass defaults run first, so the values set below take their place for a new
		// line.
		super.defaultValues();
		String woNo = ValueLookup.getValue("work_order", "wo_no");
		Hashtable workOrderRecord = null;
				
		
		// The shared work order type picks the table the contract and company are read from.
		WorkOrderType workOrderType = (WorkOrderType)AppState.SettingsValues.getValue("work_order_type");  		
		
		if (workOrderType == WorkOrderType.Separate){
			workOrderRecord = DatabaseAccess.selectRow( "mobile_separate_work_order", new String[] {"contract", "company"},
					"wo_no ='" + woNo + "'"); 	
		} else if (workOrderType == WorkOrderType.Route){
			workOrderRecord = DatabaseAccess.selectRow( "mobile_route_work_order", new String[] {"contract", "company"},
					"wo_no ='" + woNo + "'");
		}
		
		// The contract is kept in a field because the part and catalog lookups filter on it later.
		contract = (String) workOrderRecord.get("contract");
		String company = (String) workOrderRecord.get("company");
		
		WorkOrderType woType = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
		// For the Route type pda_wo_no comes from the route table; every other type reads the
		// separate table.
		if (woType == WorkOrderType.Route)
			pdaWoNo = DatabaseAccess.selectValue("mobile_route_work_order", "pda_wo_no", "wo_no='" + ValueLookup.getValue("work_order", "wo_no") + "'");
		else
			pdaWoNo = DatabaseAccess.selectValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + ValueLookup.getValue("work_order", "wo_no") + "'");
		
		// Only new lines, with no activity definition or an INSERT operation, get defaults; an
		// edited line keeps its stored values.
		if (mActivityDef == null || mActivityDef.operationType == OperationType.INSERT) {
			try {
				ViewBinder.setStringData(R.id.mobile_purch_req_line__wo_no, mLayout, woNo);
				ViewBinder.setStringData(R.id.mobile_purch_req_line__contract, mLayout, contract);	
				ViewBinder.setStringData(R.id.mobile_purch_req_line__date_wanted, mLayout, Preferences.getCurrentDate("date_format"));
				
				final int maxLineItemNo = getMaxLineItemNo(woNo);			 
				ViewBinder.setStringData(R.id.mobile_purch_req_line__pda_line_item_no, mLayout, String.valueOf(maxLineItemNo+1));
				ViewBinder.setStringData(R.id.mobile_purch_req_line__pda_wo_no, mLayout, pdaWoNo);
				// Hidden until a part allowing condition codes is chosen.
				conditionCodeLayout.setVisibility(View.GONE);				
			} catch (Exception e){
				traceError(e);
			}			
		}
		
	}
	
    /**
     * Builds mFormDef from three transactions in a fixed order: the purchase line write first,
     * then the purchase_part and sales_part reads joined to it.
     */
    protected void defineForm() {

		ArrayList<TableTransaction> transactions = new ArrayList<TableTransaction>();     
        
        TableTransaction purchaseLineWriteTransaction = null;
        
        if (mActivityDef != null) {
        	// With an activity definition the write uses its operation type, and its keys, when
        	// present, narrow the write to one line.
        	purchaseLineWriteTransaction = new TableTransaction("mobile_purch_req_line",this.mActivityDef.operationType);
        	
        	if (mActivityDef.keys != null) {
            	String woNo = (String) mActivityDef.keys.get("wo_no");
        		// A wo_no starting with N is filtered by pda_wo_no
        		if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
	        		purchaseLineWriteTransaction.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pdaWoNo, String.class));
	        	} else {
	        		purchaseLineWriteTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, (String)mActivityDef.keys.get("wo_no"), String.class));
	        	}
        		// The line number key is converted to text and compared as a double column.
        		purchaseLineWriteTransaction.filters.add(new ColumnFilter("pda_line_item_no", ComparisonOperator.EQUALS, String.valueOf(mActivityDef.keys.get("pda_line_item_no")), double.class));			
        		// metrix_row_id is only part of the form when the line is addressed by keys.
        		purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__metrix_row_id, "metrix_row_id", false, double.class, "Metrix Row ID"));			
        	}
        } else {
    		// Without an activity definition the form always inserts a new line.
    		purchaseLineWriteTransaction = new TableTransaction("mobile_purch_req_line",OperationType.INSERT);
    	}
        
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__obj_id, "obj_id", false, String.class, false, getDisplayText(R.string.ObjId)));
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__obj_version, "obj_version", false, String.class, false, getDisplayText(R.string.ObjVersion)));		
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__wo_no, "wo_no", true, String.class, true,getDisplayText(R.string.WoNo)));
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__pda_line_item_no, "pda_line_item_no", true, double.class, true, getDisplayText(R.string.PdaLineItemNo)));
        
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__pda_wo_no, "pda_wo_no", false, String.class, true, getDisplayText(R.string.PdaWONo)));        
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__contract, "contract", false, String.class, getDisplayText(R.string.Contract)));
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__part_no, "part_no", true, String.class, getDisplayText(R.string.PartNo)));
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__part_description, "part_description", false, String.class, getDisplayText(R.string.PartNo)));
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__qty_req, "qty_req", true, double.class, getDisplayText(R.string.Qty)));
        // Condition code entries are converted to upper case.
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__condition_code, "condition_code", false, String.class, CaseConversion.UPPER, "", 
        		"condition_code", "condition_code", "description", "", "", "C"));        
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__catalog_no, "catalog_no", false, String.class, getDisplayText(R.string.CatalogNo)));
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__date_wanted, "date_wanted", true, java.util.Date.class, getDisplayText(R.string.DateWanted)));
        
        purchaseLineWriteTransaction.items.add(new ColumnInfo(R.id.mobile_purch_req_line__po_no, "po_no", false, String.class, getDisplayText(R.string.PoNo)));		
		
		// Populate data for purchase_part table.
        TableTransaction purchasePartQuery = new TableTransaction("purchase_part", OperationType.SELECT);
		// The purchase_part read has joins but no items of its own; part_no and contract together
		// identify the row, and the left outer join keeps the line when no part matches.
		purchasePartQuery.joins.add(new ForeignKeyJoin("mobile_purch_req_line", "part_no", "part_no", JoinType.LEFT_OUTER));
		purchasePartQuery.joins.add(new ForeignKeyJoin("mobile_purch_req_line", "contract", "contract", JoinType.LEFT_OUTER));	
		
		// Populate data for sales_part table.
        TableTransaction salesPartReadTransaction = new TableTransaction("sales_part", OperationType.SELECT);
        // Joined on catalog number and contract, it fills the catalog description and list price
        // shown on the sales part page.
        salesPartReadTransaction.joins.add(new ForeignKeyJoin("mobile_purch_req_line", "catalog_no", "catalog_no", JoinType.LEFT_OUTER));
        salesPartReadTransaction.joins.add(new ForeignKeyJoin("mobile_purch_req_line", "contract", "contract", JoinType.LEFT_OUTER));		
        salesPartReadTransaction.items.add(new ColumnInfo(R.id.sales_part__catalog_desc, "catalog_desc", false, String.class, getDisplayText(R.string.CatalogDescription)));
        salesPartReadTransaction.items.add(new ColumnInfo(R.id.sales_part__list_price, "list_price", false, double.class, getDisplayText(R.string.ListPrice)));
       
        transactions.add(purchaseLineWriteTransaction);        
        transactions.add(purchasePartQuery);
        transactions.add(salesPartReadTransaction);        
        
        // The group replaces any previous form definition.
        mFormDef = new TransactionGroup(transactions);
    }

    /**
     * Display number of purchase request lines of the work order.
     */
       protected void displayPreviousCount() {
            // A wo_no starting with N is counted by pda_wo_no.
        	String whereClause;
        	// An N-prefixed work order number is counted by pdaWoNo when that is known, matching
        	// the filter used in defineForm.
        	if (ValueLookup.getValue("work_order", "wo_no").startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)){
       			whereClause = "pda_wo_no= '" + pdaWoNo + "'";
       		}else{
       			whereClause = "wo_no= '" + ValueLookup.getValue("work_order", "wo_no") + "'";
       		}
            
            int count = DatabaseAccess.count("mobile_purch_req_line", whereClause);
			try {
				// With 3 lines the label reads the ViewPrevious text followed by " (3)".
				ViewBinder.setStringData(R.id.view_previous_entries, (ViewGroup) findViewById(R.id.view_previous_entries_bar), getResources().getString(R.string.ViewPrevious) + " (" + count + ")");
			} catch (Exception e) {
				traceError(e);
			}	
    }
	
	protected String getIfsAppName() { 
		return "ifs.mobile.client.simplifiedworkorderpurchreq.SimplifiedWorkOrderPurchReq";
	}
	
	protected boolean isDataEditable() {
		// Always true, so every field of this form can be edited.
		return true;
	}
	
    public void onBackPressed(){
    	// On the sales part page, back returns to the main page instead of leaving the screen.
    	if (currentPage == PurchaseRequestPage.mainPage){
    		super.onBackPressed();
    	}else if (currentPage == PurchaseRequestPage.salesPartPage){
    		// Only the setting is written; showCurrentPage then reloads currentPage from it.
    		AppState.SettingsValues.setValue("purchasepage", PurchaseRequestPage.mainPage);
    		showCurrentPage();
    	}	    
    } 
	
	@Override
	public void onClick(View aView) {      
        switch (aView.getId()) {
	        // Save validates first and shows the message on failure; the screen closes only when
	        // the save reports success.
	        case R.id.save: {
	        	SyncKey woTransaction = getWoTransaction();
	        	// Check part no, catalog no, qty etc.
	        	String errorMsg = validateInput(this, mLayout);
	        	if (StringUtils.isNullOrEmpty(errorMsg)){
		        	// Save the data.
		        	ResultStatus result = UpdateManager.save(this, this.mLayout, this.mFormDef, woTransaction, false, WorkOrderPurchaseRequest.class, true, "Purchase Request");
		        	if (result == ResultStatus.SUCCESSFUL){
		        		Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
		        		finish();
		        	}
	        	} else {
	        		Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();	        		
	        	}
	        	break;
	        	
	        }case R.id.next: { 
	        	// Next on the sales part page just returns to the main page without saving.
	        	if (currentPage == PurchaseRequestPage.salesPartPage){
	        		currentPage = PurchaseRequestPage.mainPage;
	        		AppState.SettingsValues.setValue("purchasepage", PurchaseRequestPage.mainPage);
	        		showCurrentPage();
	        	}else{
		        	// When values changed since start, they are validated and saved with this
		        	// screen's class passed on; when nothing changed, a fresh copy of this screen
		        	// starts with nothing saved.
		        	boolean includeWoEntity = anyOnStartValuesChanged();
		        	
		        	if(includeWoEntity) {
		        		SyncKey woTransaction = getWoTransaction();
		        		String errorMsg = validateInput(this, mLayout);
		        		if (StringUtils.isNullOrEmpty(errorMsg)){
		        			UpdateManager.save(this, this.mLayout, this.mFormDef, woTransaction, true, WorkOrderPurchaseRequest.class, false, "Purchase Request");
		        		} else {
			        		Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
			        	}
		        	} else{
		        		Intent intent = ActivityNavigator.createIntent(this, WorkOrderPurchaseRequest.class);
						startActivity(intent);
		        	}
	        	}
				break;
				
	        }case R.id.update: {	        	
	        	// Works like Next, but passes or opens the purchase request list instead of a new
	        	// entry screen.
	        	boolean includeWoEntity = anyOnStartValuesChanged(); 
	        	if(includeWoEntity) {
	        		SyncKey woTransaction = getWoTransaction();
	        		String errorMsg = validateInput(this, mLayout);
	        		if (StringUtils.isNullOrEmpty(errorMsg)){
	        			UpdateManager.save(this, mLayout, mFormDef, woTransaction, true, WorkOrderPurchaseReqList.class, false, "Purchase Request");
	        		} else {
	        			Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show(); 
	        		}
	        	} else{
	        		Intent intent = ActivityNavigator.createIntent(this, WorkOrderPurchaseReqList.class);
					startActivity(intent);
	        	}				
				break;
				
			}case R.id.view_previous_entries: {	        	          		
						// Opens the list of the work order's purchase request lines without saving
						// the current entry.
						Intent intent = ActivityNavigator.createIntent(this, WorkOrderPurchaseReqList.class);
						startActivity(intent);					
						break;
				
			}	
			// Tapping the price amount switches to the sales part page and recomputes the price so
			// it matches current entries.
			case R.id.price_amount: {
				AppState.SettingsValues.setValue("purchasepage", PurchaseRequestPage.salesPartPage );
				showCurrentPage();
				updatePrice();
				break;
			}	
			
			default: {
			// Other views fall through to the superclass handling.
			super.onClick(aView);
			break;
			}
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.work_order_purchase_req);
        
        // mLayout holds both pages, so values can be read and written no matter which page is
        // shown.
        mLayout = (ViewGroup)findViewById(R.id.table_layout);
        salesPartLayout = (ViewGroup)findViewById(R.id.table_layout_sales_part);
        purchaseMainLayout = (ViewGroup)findViewById(R.id.table_layout_purchase_main);
        saveButton = (Button)findViewById(R.id.save);
        nextButton = (Button)findViewById(R.id.next);
        updateButton = (Button)findViewById(R.id.update);
        partNoField = (EditText) findViewById(R.id.mobile_purch_req_line__part_no);
        catalogNoField = (EditText) findViewById(R.id.mobile_purch_req_line__catalog_no);
        qtyReqField = (EditText) findViewById(R.id.mobile_purch_req_line__qty_req);
        listPriceField = (TextView) findViewById(R.id.sales_part__list_price);
        viewPreviousButton = (Button)findViewById(R.id.view_previous_entries);
        conditionCodeLayout = (ViewGroup)findViewById(R.id.condition_code_layout);
        priceAmountField = (TextView) findViewById(R.id.price_amount);
        
        // Restrict entering lowercase.
        partNoField.setFilters(WorkOrderUtils.mergeInputFilters(partNoField.getFilters(), new InputFilter[] { new InputFilter.AllCaps() }));        
    }
    
	/**
	 * This lookup event will load a list search dialog for the part or catalog lookup.
	 */
	public void onFocusChange(View aView, boolean isHasFocus){
		// Only gaining focus opens a lookup; losing focus does nothing.
		if (isHasFocus){			
			if (aView.getId() == R.id.mobile_purch_req_line__part_no) {
				SelectQuery sqlDef = new SelectQuery("purchase_part");				
				sqlDef.joins.add(new ColumnDefinition("purchase_part.part_no", R.id.mobile_purch_req_line__part_no));
				sqlDef.joins.add(new ColumnDefinition("purchase_part.description", R.id.mobile_purch_req_line__part_description));
				sqlDef.joins.add(new ColumnDefinition("purchase_part.contract", R.id.mobile_purch_req_line__contract));				
				
				// Assign List Title
				sqlDef.alias = StringUtils.formatString(this, R.string.LookupHelpA, R.string.PartNo);
				// The query's orderBy field carries the list layout and groupBy carries the text
				// already typed in the part field.
				sqlDef.orderBy = FormLayout.OneColumnThreeRows;	
				sqlDef.groupBy = ViewBinder.getStringData(R.id.mobile_purch_req_line__part_no, mLayout);
				// The distinct flag is the inverse of the part and tracking validation feature
				// setting.
				sqlDef.distinct = !MobileFeatures.isEnforcePartAndTrackingValidationEnabled();
				
				// Add restriction to select only parts of the work order's contract
				if(!StringUtils.isNullOrEmpty(contract)) {
					// With a known contract only parts of that contract are listed; otherwise all
					// purchase parts are.
					sqlDef.conditions.add(new QueryCondition("purchase_part.contract", "=", contract));
				}	
				
				Intent popupList = ActivityNavigator.createIntent(this, Lookup.class);   
				
				// Pass the object to the new lookup view.
				AppState.SettingsValues.setValue("lookupDef", sqlDef);
				// The query and target layout travel through shared settings, since the intent
				// only names the Lookup activity.
				AppState.SettingsValues.setValue("lookupParentLayout", mLayout); 
				startActivityForResult(popupList, 1026);
			}else if (aView.getId() == R.id.mobile_purch_req_line__catalog_no) {
				SelectQuery sqlDef = new SelectQuery("sales_part");				
				sqlDef.joins.add(new ColumnDefinition("sales_part.catalog_no", R.id.mobile_purch_req_line__catalog_no));
				sqlDef.joins.add(new ColumnDefinition("sales_part.catalog_desc", R.id.sales_part__catalog_desc));
				// Filling the list price through the lookup fires the text watcher, so the price
				// amount updates after a catalog choice.
				sqlDef.joins.add(new ColumnDefinition("sales_part.list_price", R.id.sales_part__list_price));	
				
				// Assign List Title 
				sqlDef.alias = StringUtils.formatString(this, R.string.LookupHelpA, R.string.CatalogNo);
				sqlDef.orderBy = FormLayout.OneColumnThreeRows;	
				sqlDef.groupBy = ViewBinder.getStringData(R.id.mobile_purch_req_line__catalog_no, mLayout);
				// Add restriction to select only sales parts of the work order's contract
				if(!StringUtils.isNullOrEmpty(contract)) {
					sqlDef.conditions.add(new QueryCondition("sales_part.contract", "=", contract));		
				}	
				
				Intent popupList = ActivityNavigator.createIntent(this, Lookup.class);   
				
				// Pass the object to the new lookup view.
				AppState.SettingsValues.setValue("lookupDef", sqlDef);
				AppState.SettingsValues.setValue("lookupParentLayout", mLayout); 
				startActivityForResult(popupList, 1026);
			}			
		}	
	}
	
	public void onStart() {
		super.onStart();
		// The work order check runs on every start, not only on creation.
		this.finishIfWorkOrderNotExist();
		helpText = getResources().getString(R.string.ScreenDescriptionWOPurchRequestNew);
	}
	
	/**
	 * Left empty; only onTextChanged acts on edits.
	 */
	public void afterTextChanged(Editable aValue){
			
	}
	
	public void beforeTextChanged(CharSequence aValue, int start, int count, int after) {
		
	}
	
	public void onTextChanged(CharSequence aValue, int start, int before, int count) {
		// Runs for every change to quantity or list price, including text set by the lookup or by
		// reformatting.
		updatePrice();
		
	}

	@Override
	protected void setListeners() {
		saveButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		viewPreviousButton.setOnClickListener(this);
		partNoField.setOnFocusChangeListener(this);
		catalogNoField.setOnFocusChangeListener(this);
		// This activity is the watcher for both fields, so each change runs updatePrice.
		listPriceField.addTextChangedListener(this);
		qtyReqField.addTextChangedListener(this);
		priceAmountField.setOnClickListener(this);
		
		// The part number field also gets a separate PartContractWatcher.
		partNoField.addTextChangedListener(new PartContractWatcher(this)); 

	
	}

	@Override
	protected void updateLayoutState() {
		
		// When editing a line the part number is locked, as it is part of what the stored line
		// holds.
		if (mActivityDef != null && mActivityDef.operationType == OperationType.UPDATE) {
			setupCommandButtons(BUTTON_STYLE_UPDATE);				
			partNoField.setEnabled(false);
			partNoField.setClickable(false);
			
			if (mActivityDef.keys != null) {
				String woNo = (String) mActivityDef.keys.get("wo_no");
				String pdaLineItemNo = String.valueOf(mActivityDef.keys.get("pda_line_item_no"));
				// While editing check the condition code usage, show/hide condition code field.
				Hashtable rcvMtrlLineData = DatabaseAccess.selectRow( "mobile_purch_req_line", new String[] { "part_no", "contract", "line_status"},
						"wo_no ='" + woNo + "' and pda_line_item_no ='" + pdaLineItemNo + "'");				
				// Condition code visibility follows the part and contract stored on the line, not
				// the typed values.
				updateConditionCodeVisibility((String) rcvMtrlLineData.get("part_no"), (String) String.valueOf(rcvMtrlLineData.get("contract")));
			}
		}
		
		// Initialize Price Amount and format list price.
		updatePrice(); 
		String listPriceString = ViewBinder.getStringData(R.id.sales_part__list_price, mLayout);
		if(!StringUtils.isNullOrEmpty(listPriceString)) {
			try {
				ViewBinder.setStringData(R.id.sales_part__list_price, mLayout, createPriceFormat().format(Double.parseDouble(listPriceString)));
			} catch (NumberFormatException e){
				traceError(e);
			} catch (Exception e) {
				traceError(e);
			}
		}		
		
		// The page is shown last, from the stored setting, after all field values are in place.
		showCurrentPage();
		
	}
	
}
