/*
 * Shows the details of one equipment object. defineForm describes a SELECT on equipment_object,
 * filtered by the hosting tabs' mch_code and contract, plus four joined lookups for address,
 * serial state, criticality and type designation. After the form is filled, populate derives
 * display values from the bound views. It localizes the object type and joins the address lines
 * into one full address, falling back to coordinates. It also makes the superior object code
 * clickable only when that object is found in equipment_object, and hides rows whose data is
 * empty. The usingCoordinates flag set here is read by AddressClickListener on click.
 */
package com.draterio.mworkorder.mmaint;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ViewHelper;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.draterio.mworkorder.designer.CustomizableTabSpec;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ObjectDetailsTab extends CustomizableTabSpec {
	/**
	 * Hosting screen; supplies the filter keys, every column label, the resources and the error
	 * tracing used by this tab.
	 */
	final ObjectInformationTabs tabs;
	/**
	 * Raw object type as read before populate overwrites the view with localized text; the
	 * visibility step near the end of populate tests this raw value.
	 */
	private String objectType;
	private TextView addressView;
	private TextView supMchCodeView;
	private TextView partNoLabel;
	private TextView partNoView;
	private TextView serialNoLabel;
	private TextView serialNoView;
	private TextView positionLabel;
	private TextView stateView;
	private TextView serialDetailsHeading;
	/**
	 * Set true by populate when every address line is empty but both coordinates are present;
	 * AddressClickListener then builds a coordinate geo URI instead of an address search.
	 */
	boolean usingCoordinates;
	
	
	/**
	 * Public constructor
	 */	
	public ObjectDetailsTab(ObjectInformationTabs tabs, CustomizableTabActivity activity) {
		super(R.id.table_layout, activity);
		this.tabs = tabs;
	}
	
	/**
	 * The schema for retrieving the object details
	 */
	@Override
	public final TransactionGroup defineForm() {
		// equipment_object
		TableTransaction eqObjectQuery = new TableTransaction("equipment_object", OperationType.SELECT);
		// Each ColumnInfo pairs a view id with a column name, a Java type and a label taken from
		// tabs.
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__mch_code, "mch_code", true, String.class, true, tabs.mchCodeLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__key_ref, "key_ref", true, String.class, tabs.keyRefLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__contract, "contract", true, String.class, true, tabs.contractLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__mch_name, "mch_name", true, String.class, tabs.mchNameLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__sup_mch_code, "sup_mch_code", true, String.class, tabs.supMchCodeLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__sup_contract, "sup_contract", true, String.class, tabs.supContractLabel));
		// This view id binds column mch_type_desc rather than mch_type; the group view below
		// likewise binds group_desc.
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__mch_type, "mch_type_desc", true, String.class, tabs.mchTypeLabel));
		// production_date is the only column fetched as Date rather than String.
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__production_date, "production_date", true, Date.class, tabs.productionDateLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__object_type, "object_type", true, String.class, tabs.objectTypeLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__group_id, "group_desc", true, String.class, tabs.groupLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__part_no, "part_no", true, String.class, tabs.partNoLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__serial_no, "serial_no", true, String.class, tabs.serialNoLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__mch_loc, "mch_loc", false, String.class, tabs.mchLocLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__mch_pos, "mch_pos", false, String.class, tabs.mchPosLabel));
		// Coordinates are fetched as strings; populate and AddressClickListener read them back
		// from these two views.
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__longitude, "longitude", false, String.class, tabs.longitudeLabel));
		eqObjectQuery.items.add(new ColumnInfo(R.id.equipment_object__latitude, "latitude", false, String.class, tabs.latitudeLabel));
		
		// Both filters together restrict the query to the object keyed by the hosting tabs'
		// mch_code and contract.
		eqObjectQuery.filters.add(new ColumnFilter("mch_code", ComparisonOperator.EQUALS, tabs.mchCode, String.class));
		eqObjectQuery.filters.add(new ColumnFilter("contract", ComparisonOperator.EQUALS, tabs.contract, String.class));
	    
		// equipment_object_address
	    List<ForeignKeyJoin> equipmentAddrJoins = new ArrayList<ForeignKeyJoin>();
	    // Address rows match equipment_object on both mch_code and contract, each as a LEFT_OUTER
	    // join.
	    ForeignKeyJoin equipmentAddrJoin = new ForeignKeyJoin("equipment_object", "mch_code", "mch_code", JoinType.LEFT_OUTER);
	    equipmentAddrJoins.add(equipmentAddrJoin);
	    equipmentAddrJoins.add(new ForeignKeyJoin("equipment_object", "contract", "contract", JoinType.LEFT_OUTER));
	    TableTransaction addrQuery = new TableTransaction("equipment_object_address", OperationType.SELECT, equipmentAddrJoins);
	    addrQuery.items.add(new ColumnInfo(R.id.equipment_object_address__address_1, "address_1", false, String.class, tabs.address1Label));
	    addrQuery.items.add(new ColumnInfo(R.id.equipment_object_address__address_2, "address_2", false, String.class, tabs.address2Label));
	    addrQuery.items.add(new ColumnInfo(R.id.equipment_object_address__address_3, "address_3", false, String.class, tabs.address3Label));
	    addrQuery.items.add(new ColumnInfo(R.id.equipment_object_address__address_4, "address_4", false, String.class, tabs.address4Label));
	    addrQuery.items.add(new ColumnInfo(R.id.equipment_object_address__address_5, "address_5", false, String.class, tabs.address5Label));
	    addrQuery.items.add(new ColumnInfo(R.id.equipment_object_address__address_6, "address_6", false, String.class, tabs.address6Label));
	    addrQuery.items.add(new ColumnInfo(R.id.equipment_object_address__address_7, "address_7", false, String.class, tabs.address7Label));
	    addrQuery.items.add(new ColumnInfo(R.id.equipment_object_address__contact, "contact", false, String.class, tabs.contactLabel));
	    addrQuery.items.add(new ColumnInfo(R.id.equipment_object_address__phone_no, "phone_no", false, String.class, tabs.phoneNoLabel));
	    addrQuery.items.add(new ColumnInfo(R.id.equipment_object_address__email_address, "email_address", false, String.class, tabs.emailAddressLabel));
	    
	    // part_serial_catalog
	    List<ForeignKeyJoin> partSerialCatalogJoins = new ArrayList<ForeignKeyJoin>();
	    // The serial catalog row is matched on both part_no and serial_no, each as a LEFT_OUTER
	    // join.
	    partSerialCatalogJoins.add(new ForeignKeyJoin("equipment_object", "part_no", "part_no", JoinType.LEFT_OUTER));
	    partSerialCatalogJoins.add(new ForeignKeyJoin("equipment_object", "serial_no", "serial_no", JoinType.LEFT_OUTER));
	    TableTransaction partSerialCatalogQuery = new TableTransaction("part_serial_catalog", OperationType.SELECT, partSerialCatalogJoins);
	    partSerialCatalogQuery.items.add(new ColumnInfo(R.id.part_serial_catalog__state, "state", false, String.class, tabs.stateLabel));
		
	    // equipment_criticality
		ForeignKeyJoin equipmentCriticalityJoin = new ForeignKeyJoin("equipment_object", "criticality", "criticality", JoinType.LEFT_OUTER);
		// Uses the single-join constructor, unlike the list form used for the address and serial
		// catalog queries.
		TableTransaction equipmentCriticalityQuery = new TableTransaction("equipment_criticality", OperationType.SELECT, equipmentCriticalityJoin);
		// The criticality view shows the description column of equipment_criticality.
		equipmentCriticalityQuery.items.add(new ColumnInfo(R.id.equipment_object__criticality, "description", false, String.class, tabs.criticalityLabel));
	    
		// type_designation
	    ForeignKeyJoin typeJoin = new ForeignKeyJoin("equipment_object", "type_key_value", "type", JoinType.LEFT_OUTER);
		// The only join whose two column names differ: type_key_value and type.
		TableTransaction typeQuery = new TableTransaction("type_designation", OperationType.SELECT, typeJoin);
		typeQuery.items.add(new ColumnInfo(R.id.type_designation__description, "description", false, String.class, tabs.typeDesignationLabel));
		
		List<TableTransaction> queries = new ArrayList<TableTransaction>();
		queries.add(eqObjectQuery);
		queries.add(addrQuery);
		queries.add(partSerialCatalogQuery);
		queries.add(equipmentCriticalityQuery);
		queries.add(typeQuery);
		// equipment_object is added first, and the other four queries name it as their join table.
		TransactionGroup taskData = new TransactionGroup(queries);
		return taskData;
	}

	/**
	 * Override to return drawable that indicates object details information
	 */
	@Override
	public Drawable getIndicatorDrawable() {
		return tabs.getResources().getDrawable(R.drawable.tab_details);
	}

	/**
	 * Override to return label that indicates object details information
	 */
	 @Override
	public CharSequence getIndicatorLabel() {
		// getText returns a CharSequence, so any styling in the string resource is kept in the tab
		// label.
		return tabs.getText(R.string.ObjDetailHeader);
	
	}

	 /**
	  * Sets up the derived fields and click handlers after the form has been populated.
	  */
	 @Override
	protected void populate() {
		// Runs before the view reads below, which take their values from the views the form has
		// just filled.
		super.populate();
		addressView = (TextView)getRootView().findViewById(R.id.full_address);
		// A new listener is attached on each call; it replaces any earlier one on the same view.
		addressView.setOnClickListener(new AddressClickListener(this));
		supMchCodeView = (TextView)getRootView().findViewById(R.id.equipment_object__sup_mch_code);
		partNoLabel = (TextView)getRootView().findViewById(R.id.PartNoLabel);
		partNoView = (TextView)getRootView().findViewById(R.id.equipment_object__part_no);
		serialNoLabel = (TextView)getRootView().findViewById(R.id.SerialNoLabel);
		serialNoView = (TextView)getRootView().findViewById(R.id.equipment_object__serial_no);
		positionLabel = (TextView)getRootView().findViewById(R.id.positionLabel);
		stateView = (TextView)getRootView().findViewById(R.id.part_serial_catalog__state);
		serialDetailsHeading = (TextView)getRootView().findViewById(R.id.HeadingSerialDetails);
		
		// Change the text for object type
		try {
			objectType = ViewBinder.getValue(R.id.equipment_object__object_type, getRootView());
			// Only the exact raw value Functional Object gets the FunctionalObject text; any other
			// value, including null or empty, shows the SerialObject text.
			if ("Functional Object".equals(objectType)) {
				ViewBinder.setValue(R.id.equipment_object__object_type, getRootView(),  tabs.getString(R.string.FunctionalObject));
			}
			else {
				ViewBinder.setValue(R.id.equipment_object__object_type, getRootView(), tabs.getString(R.string.SerialObject));
			}
		} catch (Exception e) {
			// The error is traced and populate carries on; if getValue threw, objectType stays as
			// before and the visibility step may be skipped.
			tabs.traceError(e);
		}
		
		// Join the non-empty address lines, separated by commas
		String address_1 = ViewBinder.getValue(R.id.equipment_object_address__address_1, getRootView());
		String address_2 = ViewBinder.getValue(R.id.equipment_object_address__address_2, getRootView());
		String address_3 = ViewBinder.getValue(R.id.equipment_object_address__address_3, getRootView());
		String address_4 = ViewBinder.getValue(R.id.equipment_object_address__address_4, getRootView());
		String address_5 = ViewBinder.getValue(R.id.equipment_object_address__address_5, getRootView());
		String address_6 = ViewBinder.getValue(R.id.equipment_object_address__address_6, getRootView());
		String address_7 = ViewBinder.getValue(R.id.equipment_object_address__address_7, getRootView());
		
		String address = "";
		if (!StringUtils.isNullOrEmpty(address_1)){
			address += address_1;
		}
		
		if (!StringUtils.isNullOrEmpty(address_2)){
			// A separator is added only once address already has text, so skipped or leading empty
			// lines leave no stray or doubled commas.
			address += (!StringUtils.isNullOrEmpty(address) ? ", " : "");
			address += address_2;
		}
		
		if (!StringUtils.isNullOrEmpty(address_3)){
			address += (!StringUtils.isNullOrEmpty(address) ? ", " : "");
			address += address_3;
		}
		
		if (!StringUtils.isNullOrEmpty(address_4)){
			address += (!StringUtils.isNullOrEmpty(address) ? ", " : "");
			address += address_4;
		}
		
		if (!StringUtils.isNullOrEmpty(address_5)){
			address += (!StringUtils.isNullOrEmpty(address) ? ", " : "");
			address += address_5;
		}
		
		if (!StringUtils.isNullOrEmpty(address_6)){
			address += (!StringUtils.isNullOrEmpty(address) ? ", " : "");
			address += address_6;
		}
		
		if (!StringUtils.isNullOrEmpty(address_7)){
			address += (!StringUtils.isNullOrEmpty(address) ? ", " : "");
			address += address_7;
		}
		
		// if the address is empty, the long and lat coordinates should be handled 
		if (StringUtils.isNullOrEmpty(address)) {
			// Fall back to showing the coordinates
			String longitude = ViewBinder.getValue(R.id.equipment_object__longitude, getRootView());
			String latitude = ViewBinder.getValue(R.id.equipment_object__latitude, getRootView());
			// Both coordinates must be non-empty; if either is missing the address stays empty and
			// usingCoordinates is left unchanged.
			if (!StringUtils.isNullOrEmpty(longitude) && !StringUtils.isNullOrEmpty(latitude)) {
				// Example: latitude 59.3 and longitude 18.0 give 59.3 ,18.0 in the address view.
				address = latitude + " ," + longitude;
				usingCoordinates = true;
			}
		}
		
		try {
			// A failure here is traced and the remaining steps still run.
			ViewBinder.setValue(R.id.full_address, getRootView(), address);
		} catch (Exception e) {
			tabs.traceError(e);
		}
		
		// Enable the object links
		String supMchCode = ViewBinder.getValue(R.id.equipment_object__sup_mch_code, getRootView());
		String supContract = ViewBinder.getValue(R.id.equipment_object__sup_contract, getRootView());
		// Stays 0 when the superior code is empty, so the code is then not clickable.
		int supObjectExists = 0;
		if (!StringUtils.isNullOrEmpty(supMchCode) && !StringUtils.isNullOrEmpty(supMchCode)) {
			// verify that the superior exist
			supObjectExists = DatabaseAccess.getCount("equipment_object", "mch_code = '" + escapeQuotes(supMchCode) + "' and contract = '" + escapeQuotes(supContract) + "'");
		}
		// if superior object exist, assign the click event and make it clickable. 
		if (supObjectExists > 0){
			// The listener keeps the code and contract read now, so a click opens that superior
			// object even if the views change later.
			supMchCodeView.setOnClickListener(new SuperObjectClickListener(this, supMchCode, supContract));
			supMchCodeView.setClickable(true);
		}
		// if there is no superior object, or it does not exist we make it not clickable
		else {
			// Clearing the listener here keeps one set by an earlier call from remaining active.
			supMchCodeView.setOnClickListener(null);
			supMchCodeView.setClickable(false);
		}
 
		// Functional objects do not have these fields so hide them in that case
		if (!StringUtils.isNullOrEmpty(objectType)) {
			// We have an object type. Now check if it is of the functional kind
			if (objectType.equals("Functional Object")){
				// Hide all the specific object related fields
				partNoLabel.setVisibility(View.GONE);
				partNoView.setVisibility(View.GONE);
				serialNoLabel.setVisibility(View.GONE);
				serialNoView.setVisibility(View.GONE);
				positionLabel.setVisibility(View.GONE);
				stateView.setVisibility(View.GONE);
				serialDetailsHeading.setVisibility(View.GONE);
			}
			else {
				// Show the fields in case they were hidden before
				partNoLabel.setVisibility(View.VISIBLE);
				partNoView.setVisibility(View.VISIBLE);
				serialNoLabel.setVisibility(View.VISIBLE);
				serialNoView.setVisibility(View.VISIBLE);
				positionLabel.setVisibility(View.VISIBLE);
				stateView.setVisibility(View.VISIBLE);
				serialDetailsHeading.setVisibility(View.VISIBLE);
			}
		}
	
		// layout fields
		String fullAddress = ViewBinder.getValue(R.id.full_address, getRootView());
		// The display row and the value view are hidden together when there is no address.
		ViewHelper.setVisible(R.id.equipment_object__address__display, getRootView(), !StringUtils.isNullOrEmpty(fullAddress));
		ViewHelper.setVisible(R.id.full_address, getRootView(), !StringUtils.isNullOrEmpty(fullAddress));
		
		String contact = ViewBinder.getValue(R.id.equipment_object_address__contact, getRootView());
		ViewHelper.setVisible(R.id.equipment_object__contact__display, getRootView(), !StringUtils.isNullOrEmpty(contact));
		
		String phoneNo = ViewBinder.getValue(R.id.equipment_object_address__phone_no, getRootView());
		ViewHelper.setVisible(R.id.equipment_object__phone_no__display, getRootView(), !StringUtils.isNullOrEmpty(phoneNo));
		
		// The combined row stays visible when at least one of contact and phone number is present,
		// and is hidden only when both are empty.
		ViewHelper.setVisible(R.id.equipment_object_address__contact_and_phone_no, getRootView(), !(StringUtils.isNullOrEmpty(contact) && StringUtils.isNullOrEmpty(phoneNo)));
		
		String email = ViewBinder.getValue(R.id.equipment_object_address__email_address, getRootView());
		// The email row is shown only when an email address is present.
		ViewHelper.setVisible(R.id.equipment_object__email__display, getRootView(), !StringUtils.isNullOrEmpty(email));
	}

	/**
	 * Doubles single quotes so the value can be placed inside a SQL string literal.
	 */
	private static String escapeQuotes(String value) {
		// Example: A'1 becomes A''1. A null value returns null.
		return value == null ? null : value.replace("'", "''");
	}

}
