/*
 * Shows a preview of one separate work order, the mobile_separate_work_order row whose wo_no is
 * the current work_order key. It also shows customer, work type, priority, address, equipment
 * object, criticality and type designation details pulled in through left outer joins. onCreate
 * reads the keys and binds the views, and defineForm builds the TransactionGroup that describes
 * how the layout is filled, using woNo and pdaWoNo to pick the address join. updateLayoutState
 * reads bound values to decide editability, command buttons and which sections are visible, and it
 * stores the connectionType that onClick later checks. Workflow actions picked from the command
 * buttons run through onActionSelected, which calls SeparateWorkOrderActions and then reruns
 * onStart to refresh the shown state.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTravelEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;
import com.draterio.mworkorder.system.MobileSecurityCache;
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
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeparateWorkOrderPreview extends WorkOrderActionActivity implements View.OnClickListener, Serializable {

	/**
	 * Current work_order key read once in onCreate; defineForm uses its first letter to choose the
	 * address join, and onStart uses it for the allocation status lookup.
	 */
	private String woNo;
	/**
	 * pda_wo_no of the same order, queried in onCreate; it can be null or empty, which makes
	 * defineForm fall back to joining the address on wo_no.
	 */
	private String pdaWoNo;
	private String woNoCondition;
	/**
	 * Filled by updateLayoutState from the connection_type column; until that runs it is null, so
	 * the object-id branch in onClick stays closed.
	 */
	private String connectionType;
	private UserType appMode;
	private Button nextButton;
	private Button editDetailsButton;
	private Button editContactButton;
	private Button editObjectButton;
	private TextView fullScheduledView;

	private TextView customerNameView;
	private TextView fullAddressView;

	private TextView pmNoView;
	private TextView objStateView;
	private TextView objectIdView;

	/**
	 * Chosen in defineForm: joins the address table either on pda_wo_no or on wo_no.
	 */
	private ForeignKeyJoin addressJoin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appMode = MobileConfig.getUserType();
		// The key comes from ValueLookup, so whichever screen opened this one must have set the
		// current work_order wo_no first.
		this.woNo = ValueLookup.getCurrentKeyValue("work_order", "wo_no");
        // wo_no is quoted through sqlLiteral before it is placed in the where clause, so a quote
        // inside the number cannot break the query.
        pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no=" + sqlLiteral(woNo));
		
		setContentView(R.layout.separate_work_order_preview);
        // mLayout is the container that ViewBinder.getControlValue searches in onClick, onStart
        // and updateLayoutState, including hidden controls such as obj_state_db, longitude and
        // latitude.
        mLayout = (ViewGroup) findViewById(R.id.table_layout);

        // The three action buttons are shared fields that setListeners wires to this screen and
        // that onClick maps to primaryAction, secondaryAction and tertiaryAction.
        primaryButton = (Button) findViewById(R.id.action_button1);
        secondaryButton = (Button) findViewById(R.id.action_button2);
        tertiaryButton = (Button) findViewById(R.id.action_button3);
        editDetailsButton = (Button) findViewById(R.id.edit_details);
        editContactButton = (Button) findViewById(R.id.edit_contact);
        editObjectButton = (Button) findViewById(R.id.edit_object);
        fullScheduledView = (TextView) findViewById(R.id.mobile_separate_work_order__full_scheduled);

        customerNameView = (TextView) findViewById(R.id.customer__name);
        fullAddressView = (TextView) findViewById(R.id.mobile_work_order_address__full_address);
        pmNoView =  (TextView) findViewById(R.id.mobile_separate_work_order__pm_no);
        objStateView = (TextView) findViewById(R.id.mobile_separate_work_order__obj_state);
        objectIdView = (TextView) findViewById(R.id.mobile_separate_work_order__objectId);
        nextButton = (Button) findViewById(R.id.next);
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	    // The shared work order items are added first; the lookups below expect them under ids 1
	    // to 4, and each item is hidden when its feature flag is off.
	    WorkOrderContextMenu.populateContextMenu(menu);
	    
	    if (!MobileFeatures.isSimplifiedSeparateNewWorkFlowEnabled()){
	    	MenuItem item2 = menu.findItem(1);
	    	item2.setVisible(false);
	    }
	    
	    if (!MobileFeatures.isSimplifiedObjectInformationEnabled()) {
	    	MenuItem item2 = menu.findItem(2);
	    	item2.setVisible(false);
	        }
	    
	    if (!MobileFeatures.isSimplifiedObjectMeasurementEnabled()){
	    	MenuItem item2 = menu.findItem(3);
	    	item2.setVisible(false);
	        }
	    
	    // Item 4 depends on a security grant rather than a feature flag: it stays visible only
	    // when the cache grants the historical overview application.
	    if (!MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedhistoricaloverview.SimplifiedHistoricalOverview")){
	    	MenuItem item2 = menu.findItem(4);
	    	item2.setVisible(false);
	    }
	}
	
	@Override	
    public boolean onContextItemSelected(MenuItem item) {     
		// The shared handler gets the first try; the base class sees the item only when that
		// handler returns false.
		boolean retVal = WorkOrderContextMenu.handleContextMenuItem(this, item);
		if(retVal == false){
			retVal = super.onContextItemSelected(item);
    	}
		return retVal;
    }
	
	@Override
	public int getCapabilityFlags()
    {
        return 5;
    }

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}


	@Override
	public void onClick(View v) {
        String woNo = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__wo_no), mLayout);
		switch (v.getId()) {
			case R.id.next:
				// Next starts nextActivity, set in onStart, with request code 1; onActivityResult
				// closes this screen when that activity returns result 2.
				startNewActivityForResult(nextActivity, 1);
				break;

			case R.id.customer__name:
				// The customer name comes from a left outer join, so it is empty when no customer
				// row matches; in that case nothing opens.
				if (!StringUtils.isNullOrEmpty(ViewBinder.getControlValue(Integer.valueOf(R.id.customer__name), mLayout)))
					openCustomerInfo(this);
				break;

			case R.id.edit_details:
				startNewActivity(SeparateWorkOrderDetails.class);
				break;
				
			case R.id.edit_contact:
				startNewActivity(SeparateWorkOrderContact.class);
				break;
				
			case R.id.edit_object:
				startNewActivity(SeparateWorkOrderObject.class);
				break;

			case R.id.mobile_work_order_address__full_address:
				// The map opens only for a non-empty address and also receives the longitude and
				// latitude read from bound controls of the work order row.
				if (!StringUtils.isNullOrEmpty(ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_work_order_address__full_address), mLayout))) {
					openMap(this,
                    ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_work_order_address__full_address), mLayout),
                    ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__longitude), mLayout),
                    ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__latitude), mLayout));
				}
				break;

            case R.id.mobile_separate_work_order__pm_no:
                String pmNo = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__pm_no), mLayout);
                // The PM action screen opens only when the feature is on and pm_no is non-empty;
                // pm_revision is passed along unchecked.
                if (MobileFeatures.isSimplifiedPmActionInfoEnabled() && (pmNo != null) && (pmNo.length() > 0))
                {
                    Map<String, String> extras = new HashMap<String, String>();
                    extras.put("pm_no", pmNo);
                    extras.put("pm_revision", ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__pm_revision), mLayout));
                    startActivity(ActivityNavigator.createActivityIntentWithExtras(this, WorkOrderPMAction.class, OperationType.SELECT, extras));
                }
            break;

            case R.id.mobile_separate_work_order__objectId:
                // Object information opens only when the feature is on, connectionType equals
                // EQUIPMENT ignoring case, and looking up the shown mch_code in equipment_object
                // does not return an empty string.
                if (MobileFeatures.isSimplifiedObjectInformationEnabled() && "EQUIPMENT".equalsIgnoreCase(connectionType)
                        && !"".equals(DatabaseAccess.queryValue("equipment_object", "mch_code", "mch_code = " + sqlLiteral(ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__objectId), mLayout)))))
                {
                    String mch_code = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__objectId), mLayout);
                    String contract = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__mch_code_contract), mLayout);
                    Map<String, String> extras = new HashMap<String, String>(); 
                    extras.put("mch_code", mch_code); 
                    extras.put("contract", contract); 
                    // The same mch_code and contract are placed both in the intent extras and in
                    // the current key values for equipment_object before the tabs screen starts.
                    ValueLookup.setCurrentKeyValue("equipment_object", "mch_code", mch_code);
                    ValueLookup.setCurrentKeyValue("equipment_object", "contract", contract);
                    startActivity(ActivityNavigator.createActivityIntentWithExtras(this, ObjectInformationTabs.class, OperationType.SELECT, extras));
                }
			break;

            case R.id.mobile_separate_work_order__full_scheduled:
                startActivity(ActivityNavigator.createActivityIntent(this, SeparateWorkOrderPlanning.class));
            break;
            
            // Each action button runs whatever action the base class assigned to that slot, which
            // in turn reaches onActionSelected.
            case R.id.action_button1:
            	performAction(primaryAction);
            	break;
            	
            case R.id.action_button2:
            	performAction(secondaryAction);
            	break;
            	
            case R.id.action_button3:
            	performAction(tertiaryAction);
            	break;

			default:
				// Views not handled here, for example other controls in the layout, go to the base
				// class.
				super.onClick(v);
				break;
		}
	}

	@Override
    public void onStart() {
		super.onStart();
		
		finishIfWorkOrderNotExist();
		// nextActivity is reset on every start, so Next always leads to WorkOrderActionsList from
		// this screen.
		nextActivity = WorkOrderActionsList.class;
        helpText = getResources().getString(R.string.ScreenDescriptionSeparateWorkOrderPreview);
		
		// Update full address text view as special case text view
		updateFullAddress();
		
		// Update full scheduled dates text view as special case text view
		updateScheduleDates(R.id.mobile_separate_work_order__scheduled_start, R.id.mobile_separate_work_order__scheduled_finish, R.id.mobile_separate_work_order__full_scheduled);
		
		try {
			// The allocation status takes precedence; only when it is null is the objstate from
			// the bound hidden control localized instead, and a null result is shown as an empty
			// string.
			String state = WorkOrderUtils.getAllocationStatus(this, woNo);
			if (state == null)
				state = WorkFlowStates.localizeState(this, ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__obj_state_db), mLayout));
			ViewBinder.setControlValue(objStateView, state == null ? "" : state);
		}
		catch (Exception e) {
			// Any failure while resolving the state is traced, and objStateView keeps its previous
			// text.
			traceError(e);
		}

		// Buttons are set up last, after the state text has been refreshed.
		setupCommandButtons(BUTTON_STYLE_NEXT);
	}
	
	@Override
	protected final void onActionSelected(WorkOrderAction action) {
		super.onActionSelected(action);
        String woNo = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__wo_no), mLayout);
		switch (action)
		{
			case Accept:
    			// Accept on an order whose number starts with N always assigns first. For other
    			// orders it assigns only when the stored objstate is the work request or fault
    			// report state, then accepts in every case. Example: "N12" gets assign then
    			// accept; "1001" already in another state gets accept only.
    			if ("N".equals(woNo.substring(0, 1))){
    				SeparateWorkOrderActions.assign(this, woNo);
    			}
                else
                {
                    String currentObjectState = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", "wo_no = " + sqlLiteral(woNo));
                    boolean send_allocdate = false;
                    send_allocdate = !StringUtils.isNullOrEmpty(currentObjectState) && WorkFlowStates.workRequest.equals(currentObjectState);
                    if (!send_allocdate)
                    {
                        currentObjectState = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", "wo_no = " + sqlLiteral(woNo));
                        send_allocdate = !StringUtils.isNullOrEmpty(currentObjectState) && WorkFlowStates.faultReport.equals(currentObjectState);
                    }
                    if (send_allocdate)
                    {
    				    SeparateWorkOrderActions.assign(this, woNo);
    			    }
                }
				SeparateWorkOrderActions.accept(this, woNo);
				// onStart is called again directly so the state text and command buttons reflect
				// the action just taken.
				this.onStart();
				break;

			case Reject:
                // Reject, Suspend and OnHold open SeparateWorkOrderReason to collect a reason
                // instead of changing the order here.
                startRejectActivity(this, SeparateWorkOrderReason.class);
                this.onStart();
				break;

			case Suspend:
                startSuspendActivity(this, SeparateWorkOrderReason.class);
				this.onStart();
				break;

			case OnRoute:
				SeparateWorkOrderActions.setOnRoute(this, woNo);
				this.onStart();
				break;

			case OnSite:
				SeparateWorkOrderActions.startOrder(this, woNo);
				this.onStart();
				break;

			case OnHold:
                startOnHoldActivity(this, SeparateWorkOrderReason.class);
				this.onStart();
				break;

			case OffHold:
				SeparateWorkOrderActions.releaseHold(this, woNo);
				this.onStart();
				break;

			case Return:
				SeparateWorkOrderActions.returnOrder(this, woNo);
				// Return closes the preview instead of refreshing it.
				this.finish();
				break;

			case FinishReturnTravel:
				// Finishing return travel is handed to confirmKeepOrReturn with false, and this
				// branch does not rerun onStart.
				confirmKeepOrReturn(this, false, woNo);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used by the Next button; result code 2 from that screen closes
		// this preview as well.
		if (requestCode == 1 && resultCode == 2)
		{
			finish();
		}
	}
	
	@Override
	protected void defineForm() {

		String addressTableName = "mobile_work_order_address";

		List<TableTransaction> txTables = new ArrayList<TableTransaction>();

        // Define work order transaction
        TableTransaction workOrderTx = new TableTransaction("mobile_separate_work_order", OperationType.UPDATE);
        
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__pda_wo_no, "pda_wo_no", false, String.class, getDisplayText(R.string.PdaWONo)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_state_db, "objstate", true, String.class, getDisplayText(R.string.State)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__directive, "err_descr", true, String.class, getDisplayText(R.string.Directive)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__work_type_id, "work_type_id", false, String.class, getDisplayText(R.string.WorkType)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__priority_id, "priority_id", false, String.class, getDisplayText(R.string.Priority)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__scheduled_start, "scheduled_start_date", false, Date.class, getDisplayText(R.string.ScheduledStart)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__scheduled_finish, "scheduled_completion_date", false, Date.class, getDisplayText(R.string.ScheduledFinish)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__identity, "identity", false, String.class, getDisplayText(R.string.Identity)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__pm_no, "pm_no", false, String.class, getDisplayText(R.string.pm_number)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__pm_revision, "pm_revision", false, String.class, getDisplayText(R.string.PMRevision)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__customer_id, "customer_no", false, String.class, getDisplayText(R.string.CustomerID)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__contact, "contact", false, String.class, getDisplayText(R.string.Contact)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__phone, "phone", false, String.class, getDisplayText(R.string.Phone)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__objectId, "mch_code", false, String.class, getDisplayText(R.string.ObjectID)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_description, "mch_name", false, String.class, getDisplayText(R.string.ObjectDescription)));
		workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__on_hold, "on_hold", false, String.class, getDisplayText(R.string.OnHold)));
		workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__mch_code_contract, "mch_code_contract", false, String.class, getDisplayText(R.string.ObjectInfoSite)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__longitude, "longitude", false, String.class, getDisplayText(R.string.Longitude)));
        workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__latitude, "latitude", false, String.class, getDisplayText(R.string.Latitude)));
		workOrderTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__return_travel, "return_travel", false, String.class, getDisplayText(R.string.ReturnTravel)));

        // The row filter reads the current work_order key again from ValueLookup rather than using
        // the woNo field.
        workOrderTx.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getCurrentKeyValue("work_order", "wo_no"), String.class));
        
        // Define work order customer join
        ForeignKeyJoin workOrderCustomerJoin = new ForeignKeyJoin("mobile_separate_work_order", "customer_no", "customer_id", JoinType.LEFT_OUTER);
        TableTransaction customerTx = new TableTransaction("customer", OperationType.SELECT, workOrderCustomerJoin); 
        customerTx.items.add(new ColumnInfo(R.id.customer__name, "name", false, String.class, getDisplayText(R.string.CustomerName)));

        // Define work order work type join
        ForeignKeyJoin workOrderWorkTypeJoin = new ForeignKeyJoin("mobile_separate_work_order", "work_type_id", "work_type_id", JoinType.LEFT_OUTER);
        TableTransaction workTypeTx = new TableTransaction("work_type", OperationType.SELECT, workOrderWorkTypeJoin); 
        workTypeTx.items.add(new ColumnInfo(R.id.work_type__description, "description", false, String.class, getDisplayText(R.string.WorkTypeDescr)));

        // Define work order priority join
        ForeignKeyJoin workOrderPriorityJoin = new ForeignKeyJoin("mobile_separate_work_order", "priority_id", "priority_id", JoinType.LEFT_OUTER);
        TableTransaction priorityTx = new TableTransaction("maintenance_priority", OperationType.SELECT, workOrderPriorityJoin); 
        priorityTx.items.add(new ColumnInfo(R.id.maintenance_priority__description, "description", false, String.class, getDisplayText(R.string.PriorityDescr)));
        
        // Define work order address join
		if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)){
			addressJoin = new ForeignKeyJoin("mobile_separate_work_order", "pda_wo_no", "pda_wo_no", JoinType.LEFT_OUTER);
		}
		else{
			addressJoin = new ForeignKeyJoin("mobile_separate_work_order", "wo_no", "wo_no", JoinType.LEFT_OUTER);
		}
        TableTransaction addressTx = new TableTransaction(addressTableName, OperationType.SELECT, addressJoin); 

        addressTx.items.add(new ColumnInfo(R.id.mobile_work_order_address__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
        addressTx.items.add(new ColumnInfo(R.id.mobile_work_order_address__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));
        addressTx.items.add(new ColumnInfo(R.id.mobile_work_order_address__address1, "address1", false, String.class, getDisplayText(R.string.Address1)));
        addressTx.items.add(new ColumnInfo(R.id.mobile_work_order_address__address2, "address2", false, String.class, getDisplayText(R.string.Address2)));
        // Columns address3 to address6 are bound to the city, zip code, state and county controls,
        // in that order.
        addressTx.items.add(new ColumnInfo(R.id.mobile_work_order_address__city, "address3", false, String.class, getDisplayText(R.string.City)));
        addressTx.items.add(new ColumnInfo(R.id.mobile_work_order_address__zip_code, "address4", false, String.class, getDisplayText(R.string.ZipCode)));
        addressTx.items.add(new ColumnInfo(R.id.mobile_work_order_address__state, "address5", false, String.class, getDisplayText(R.string.State)));
        addressTx.items.add(new ColumnInfo(R.id.mobile_work_order_address__county, "address6", false, String.class, getDisplayText(R.string.County)));

        TableTransaction objectTx = new TableTransaction("equipment_object", OperationType.SELECT);
        // Two joins on the same table: an equipment_object row must match both the order's
        // mch_code and its mch_code_contract as contract.
        objectTx.joins.add(new ForeignKeyJoin("mobile_separate_work_order", "mch_code", "mch_code", JoinType.LEFT_OUTER));
        objectTx.joins.add(new ForeignKeyJoin("mobile_separate_work_order", "mch_code_contract", "contract", JoinType.LEFT_OUTER));
        
        objectTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_room, "mch_loc", false, String.class, getDisplayText(R.string.Room)));
        objectTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_position, "mch_pos", false, String.class, getDisplayText(R.string.Position)));
        objectTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_type, "mch_type_desc", false, String.class, getDisplayText(R.string.Type)));

        objectTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_group, "group_desc", false, String.class, getDisplayText(R.string.GroupId)));
        
        // Criticality and type designation join from equipment_object, not from the work order, so
        // they stay empty whenever the object join finds no row.
        ForeignKeyJoin criticalityRef = new ForeignKeyJoin("equipment_object", "criticality", "criticality", JoinType.LEFT_OUTER);
        TableTransaction criticalityTx = new TableTransaction("equipment_criticality", OperationType.SELECT, criticalityRef); 
        
        criticalityTx.items.add(new ColumnInfo(R.id.equipment_criticality__description, "description", false, String.class, getDisplayText(R.string.Criticality)));
        
        ForeignKeyJoin typeDesignationRef = new ForeignKeyJoin("equipment_object", "type_key_value", "type", JoinType.LEFT_OUTER);
        TableTransaction typeDesignationTx = new TableTransaction("type_designation", OperationType.SELECT, typeDesignationRef);
        
        typeDesignationTx.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_designation, "description", false, String.class, getDisplayText(R.string.Designation)));

        // In this list each table that others join to is placed ahead of the tables that join from
        // it.
        txTables.add(workOrderTx);
        txTables.add(customerTx);
        txTables.add(workTypeTx);
        txTables.add(priorityTx);
        txTables.add(addressTx);
        txTables.add(objectTx);
        txTables.add(criticalityTx);
        txTables.add(typeDesignationTx);

        mFormDef = new TransactionGroup(txTables);
	}

	@Override
	protected void setListeners() {

		// Setup click listeners for on click events, when the user touches them.
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		tertiaryButton.setOnClickListener(this);
		// The next, edit, schedule, customer, address, PM and object views all share the onClick
		// dispatcher above.
		nextButton.setOnClickListener(this);
		editDetailsButton.setOnClickListener(this);
		editContactButton.setOnClickListener(this);
		editObjectButton.setOnClickListener(this);
		fullScheduledView.setOnClickListener(this);
		customerNameView.setOnClickListener(this);
		fullAddressView.setOnClickListener(this);
		pmNoView.setOnClickListener(this);
		objectIdView.setOnClickListener(this);

	}

	@Override
	protected void updateLayoutState() {
        String objectState = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__obj_state_db), mLayout);
        String onHold = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__on_hold), mLayout);
		
		String identity = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__identity), mLayout);
        boolean isIdentityEmpty = StringUtils.isNullOrEmpty(identity);
		
		// PDA orders stay editable unless the state is work done or on_hold equals the on flag.
		// Other orders are editable only with the planning workflow enabled and when the state is
		// neither assigned nor work done and the order is not on hold. Example: a non-PDA order in
		// assigned state is read-only even with the feature on.
		boolean editable = true;
		if (WorkOrderUtils.isPdaOrder(ValueLookup.getCurrentKeyValue("work_order", "wo_no"))) {
			if (WorkFlowStates.workDone.equalsIgnoreCase(objectState)
            || BoolStrings.flagOn.equals(onHold))
				editable = false;
		}
		else {
			if (MobileFeatures.isSimplifiedSeparatePlanningWorkFlowEnabled()) {
				if (WorkFlowStates.assigned.equalsIgnoreCase(objectState)
					|| WorkFlowStates.workDone.equalsIgnoreCase(objectState)
                || BoolStrings.flagOn.equals(onHold))
					editable = false;
			}
			else {
				editable = false;
			}
		}

        // The result is published in AppState.SettingsValues under work_order_editable instead of
        // being kept in a field.
        AppState.SettingsValues.put("work_order_editable", Boolean.valueOf(editable));

        // True only when the bound return_travel value equals the RETURN_TO_STORAGE enumeration
        // value exactly.
        boolean isReturnToStorage = MobmgrWoReturnTravelEnumeration.RETURN_TO_STORAGE.getValue().equals(ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_separate_work_order__return_travel), mLayout));
        
        updateButtons(objectState, onHold, isIdentityEmpty, isReturnToStorage);

        // The escaped wo_no condition is kept in woNoCondition and used here to read
        // connection_type, which onClick relies on later.
        String condition = "wo_no = " + sqlLiteral(ValueLookup.getCurrentKeyValue("work_order", "wo_no"));
        woNoCondition = condition;
        connectionType = DatabaseAccess.queryValue("mobile_separate_work_order", "connection_type", condition);

        // In asset management mode the contact section is hidden, and the asset section stays only
        // for EQUIPMENT connections; in every other mode the asset section is hidden.
        if (appMode == UserType.AssetManagement)
        {
        	findViewById(R.id.mobile_separate_work_order__section_contact).setVisibility(View.GONE);
            
        	if (!"EQUIPMENT".equalsIgnoreCase(connectionType))
        	{
        		findViewById(R.id.mobile_separate_work_order__section_object__section_asset).setVisibility(View.GONE);
        	}
        }
        else
        {
            findViewById(R.id.mobile_separate_work_order__section_object__section_asset).setVisibility(View.GONE);
        }
    }

	/**
	 * String.valueOf turns null into the text null, and sqlEscapeString wraps the value in single
	 * quotes and doubles any embedded quote, so O'Neil becomes 'O''Neil'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
