/*
 * Shows one equipment object, identified by the mch_code and contract stored in ValueLookup,
 * across details, spares, type designation and technical data tabs. Long-press menus offer
 * all/numeric/alpha filters on the two characteristic lists. On the details table they offer
 * questionnaires, work order history, a new work order and measurements, each labelled with a
 * count queried when the menu opens. onContextItemSelected dispatches on the numeric item ids
 * assigned in onCreateContextMenu. onStart refreshes the survey count and, when related objects
 * exist, turns the title into a drop-down wired to tab selection.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListTabSpec;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.draterio.mworkorder.survey.IfsSurveyList;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.constants.OperationType;

import java.util.ArrayList;
import java.util.HashMap;

public class ObjectInformationTabs extends CustomizableTabActivity {
    String mchCode;
    String contract;
    /**
     * Last technical-data filter menu id chosen: 5 for all, 7 for numeric, 6 for alpha.
     */
    int techDataFilter;
    /**
     * Refreshed in every onStart; the questionnaire menu item opens the survey list only when this
     * is above zero.
     */
    private int surveyCount;
    /**
     * Integer text from the numeric_value extra, where 7 asks for the numeric tech-data filter on
     * arrival; alphaValue works the same way, with 6 meaning alpha.
     */
    String numericValue;
    String alphaValue;
    String mchCodeLabel, keyRefLabel, contractLabel, mchNameLabel, supMchCodeLabel, supContractLabel, mchTypeLabel, productionDateLabel, objectTypeLabel, groupLabel, partNoLabel, serialNoLabel, mchLocLabel, mchPosLabel, longitudeLabel, latitudeLabel;
    String address1Label, address2Label, address3Label, address4Label, address5Label, address6Label, address7Label, contactLabel, phoneNoLabel, emailAddressLabel, stateLabel, criticalityLabel, typeDesignationLabel;

	// Reopens this screen for another equipment object, optionally on a given tab
	static void openObject(ObjectInformationTabs tabs, String objectMchCode, String objectContract, String activeTab) {
		// ValueLookup is written before the activity starts because onCreate reads mch_code and
		// contract from there, not from the intent. ACTIVE_TAB_ is read back in onInitializeTabs.
		ValueLookup.setValue("equipment_object", "mch_code", objectMchCode);
		ValueLookup.setValue("equipment_object", "contract", objectContract);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mch_code", objectMchCode);
		param.put("contract", objectContract);
		Intent intent = ActivityNavigator.createIntent(tabs, ObjectInformationTabs.class, OperationType.SELECT, param);
		if (activeTab != null) {
			intent.putExtra("ACTIVE_TAB_", activeTab);
		}
		tabs.startActivity(intent);
	}

	// Doubles single quotes so a value can be embedded in a quoted SQL literal
	private static String sqlValue(String value) {
		// String.valueOf turns null into the text "null", so this never throws. For example,
		// O'Brien becomes O''Brien, which stays one value inside '...'.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * True when equipment_object, within this contract, holds a child whose sup_mch_code is this
	 * object or holds the row of this object's superior. Example: PUMP1 with superior LINE1
	 * matches LINE1's row even when PUMP1 has no children.
	 */
	private boolean hasLinkedObject() {
        // The superior code is read from the bound view in mLayout, so the details data must
        // already be on screen when onStart calls this.
        String supMchCodeValue = ViewBinder.readValue(R.id.equipment_object__sup_mch_code, mLayout);

    	StringBuilder within = new StringBuilder();
        within.append("select 1 from ");
        within.append("equipment_object");
        within.append(" where ");
        within.append("equipment_object" + ".");
        within.append("contract" + " = '");
        within.append(sqlValue(contract));
        within.append("' and ");
        within.append(" (" + "equipment_object" + ".");
        within.append("sup_mch_code" + " = '");
        within.append(sqlValue(mchCode));
        within.append("' OR " + "equipment_object" + ".");
        within.append("mch_code" + " = '");
        within.append(sqlValue(supMchCodeValue));
        within.append("' )");
        
        boolean foundRows = false;
        
        Cursor cursor = null;
        try {
           cursor = DatabaseAccess.query(within.toString(), (String[]) null);
            if (cursor != null) {
                // On an empty result moveToFirst leaves the cursor past the end, so isAfterLast
                // tells whether any row matched.
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                    foundRows = true;
            }            
        }
        finally {
            // Closed in finally so the cursor is released even when the query or the move throws.
            if (cursor != null) {
                cursor.close();
            }
        }        
        
        return foundRows;
	}

	private int countSurveys() {
		ArrayList<?> mchCodeSurveyResults = SurveyRunner.findMatchingSurveyIds(null, SurveyMobileWorkFlowEnumeration.objectInformation, null, null, mchCode, contract);
		// A null result from SurveyRunner counts as zero surveys.
		return mchCodeSurveyResults == null ? 0 : mchCodeSurveyResults.size();
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedobjectinformation." + "SimplifiedObjectInformation";
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case 8:
			// Uses surveyCount from the last onStart, not the count shown in the menu label.
			if (surveyCount > 0) {
				Intent objSurveyIntent = ActivityNavigator.createIntent(this, IfsSurveyList.class);
				objSurveyIntent.putExtra("IFS_SURVEY_WORKFLOW", SurveyMobileWorkFlowEnumeration.objectInformation);
				objSurveyIntent.putExtra("IFS_SURVEY_MCH_CODE", mchCode);
				objSurveyIntent.putExtra("IFS_SURVEY_MCH_CODE_CONTRACT", contract);
				startActivity(objSurveyIntent);
			}
			return true;
		case 9: {
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("mch_code",mchCode);
				// History is keyed on mch_code alone, the same as the count in its menu label.
				Intent intent = ActivityNavigator.createIntent(this, WorkOrderHistoryList.class, OperationType.SELECT, param);
				startActivity(intent);
			} catch (Exception e) {
				Toast toast = Toast.makeText(getApplicationContext(), "Start fails: "+e.getMessage(), Toast.LENGTH_LONG);
				toast.show();
			}
			return true;
		}
    	case 10: {
			Intent intent = ActivityNavigator.createIntent(this,NewWorkOrderWizard.class);
			intent.putExtra("PARAM_MCH_CODE",mchCode);
			startActivity(intent);
			return true;
    	}
		case 11: {
			try {

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("mch_code",mchCode);
				param.put("contract",contract);

				// The object keys and the SHOW_ALL measurement filter are stored globally before
				// ObjectMeasures starts, so it opens unfiltered for this object.
				ValueLookup.setValue("equipment_object","mch_code",mchCode);
				ValueLookup.setValue("equipment_object","contract",contract);

				AppState.SettingsValues.set("Obj_Measures_Filter","SHOW_ALL");

				Intent intent = ActivityNavigator.createIntent(this,ObjectMeasures.class,OperationType.SELECT, param);
				startActivity(intent);
			} catch (Exception e) {
				Toast toast = Toast.makeText(getApplicationContext(), "Start fails: "+e.getMessage(), Toast.LENGTH_LONG);
				toast.show();
			}
			return true;
		}
		// Ids 1, 3 and 2 filter the type_desig list to all, numeric or alpha characteristics;
		// unlike 5, 7 and 6, they leave techDataFilter unchanged.
		case 1: {
            ((BaseTypeDesignationTab)getTabSpec("type_desig")).setFilter(InputCharType.ALL);
            return true;
        }
		case 3: {
			((BaseTypeDesignationTab)getTabSpec("type_desig")).setFilter(InputCharType.NUMERIC);
			return true;
		}
		
		case 2: {
			((BaseTypeDesignationTab)getTabSpec("type_desig")).setFilter(InputCharType.ALPHA);
            return true;
        }
		
         // Ids 5, 7 and 6 filter the tech_data list and record the choice in techDataFilter.
         case 5: {
            ((BaseTypeDesignationTab)getTabSpec("tech_data")).setFilter(InputCharType.ALL);
            techDataFilter = 5;
            return true;
        }
		case 7: {
			((BaseTypeDesignationTab)getTabSpec("tech_data")).setFilter(InputCharType.NUMERIC);
			techDataFilter = 7;
			return true;
		}
		
		case 6: {
			((BaseTypeDesignationTab)getTabSpec("tech_data")).setFilter(InputCharType.ALPHA);
            techDataFilter = 6;
            return true;
        }
		}

		// Unmatched ids also return true, so no item reaches the superclass.
		return true;
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Load the MCH Code needed to display the tabs
	    mchCode = ValueLookup.getValue("equipment_object", "mch_code");
	    // Load the Contract needed to uniquely identify a Mch Code (for IFS)
	    contract = ValueLookup.getValue("equipment_object", "contract");
	    
		// Labels mix resource lookups with fixed English text.
		mchCodeLabel = getDisplayText(R.string.ObjectId);
		keyRefLabel = getDisplayText(R.string.ReferenceNo);
		contractLabel = getDisplayText(R.string.Site);
		mchNameLabel = getDisplayText(R.string.ObjectDescription);
		supMchCodeLabel = "Superior object";
		supContractLabel = "Superior object site";
		mchTypeLabel = getDisplayText(R.string.Type);
		productionDateLabel = "Production date";
		objectTypeLabel = "Object type";
		groupLabel = getDisplayText(R.string.GroupId);
		partNoLabel = getDisplayText(R.string.PartNo);
		serialNoLabel = getDisplayText(R.string.SerialNo);
		mchLocLabel = getDisplayText(R.string.Room);
		mchPosLabel = getDisplayText(R.string.Position);
		longitudeLabel = getDisplayText(R.string.Longitude);
		latitudeLabel = getDisplayText(R.string.Latitude);
		address1Label = getDisplayText(R.string.Address1);
		address2Label = getDisplayText(R.string.Address2);
		address3Label = "Address 3";
		address4Label = "Address 4";
		address5Label = "Address 5";
		address6Label = "Address 6";
		address7Label = "Address 7";
		contactLabel = getDisplayText(R.string.Contact);
		phoneNoLabel = getDisplayText(R.string.Phone);
		emailAddressLabel = "E-mail address";
		stateLabel = getDisplayText(R.string.State);
		criticalityLabel = getDisplayText(R.string.Criticality);
		typeDesignationLabel = getDisplayText(R.string.Designation);
		setContentView(R.layout.object_information_tabs);
		helpText = getResources().getString(R.string.ScreenDescriptionEquipObjectDetail);

		// Retrieve extra data included in the Intent
		String focusNumTechData = getIntent().getStringExtra("focus_num_tech_data");
		// Either focus extra, such as the one NumericAttributeDetail sends after saving, switches
		// to the tech_data tab.
		String focusAlphaTechData = getIntent().getStringExtra("focus_alpha_tech_data");
		
		numericValue = getIntent().getStringExtra("numeric_value");
		alphaValue = getIntent().getStringExtra("alpha_value");

		if (!TextUtils.isEmpty(focusNumTechData) || !TextUtils.isEmpty(focusAlphaTechData)) {
			setCurrentTab("tech_data");
			
			 // Numeric takes precedence over alpha when both values are present. Integer.parseInt
			 // throws NumberFormatException on text that is not an integer, so senders must pass
			 // digits or omit the extra.
			 if ((numericValue != null) && (Integer.parseInt(numericValue) == 7)) {

	                ((BaseTypeDesignationTab)getTabSpec("tech_data")).setFilter(InputCharType.NUMERIC);
	               
	        } else if ((alphaValue != null) && (Integer.parseInt(alphaValue) == 6)) {

                ((BaseTypeDesignationTab)getTabSpec("tech_data")).setFilter(InputCharType.ALPHA);
      
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Filter items are added only while the characteristics feature is on, matching
		// setListeners, which registers those two lists only then.
		if (MobileFeatures.isSimplifiedObjectCharacteristicsEnabled()) {
			if (v.equals(((CustomizableListTabSpec)getTabSpec("type_desig")).getListView())) {
				menu.setHeaderTitle(R.string.Actions);
				menu.add(0, 1, 1, R.string.ObjContextAll);
				menu.add(0, 3, 2, R.string.ObjContextNum);
				menu.add(0, 2, 3, R.string.ObjContextAlph);
			}
			else if (v.equals(((CustomizableListTabSpec)getTabSpec("tech_data")).getListView())) {
                menu.setHeaderTitle(R.string.Actions);
                menu.add(0, 5, 1, R.string.ObjContextAll);
                menu.add(0, 7, 2, R.string.ObjContextNum);
                menu.add(0, 6, 3, R.string.ObjContextAlph);
            }

		}

		if (v.equals(getTabSpec("details").getRootView().findViewById(R.id.table_layout1))) {
			menu.setHeaderTitle(R.string.Actions);
			// Counts are queried each time the menu opens; mchCode and contract go through
			// sqlValue before being placed in the where clauses.
			menu.add(0, 8, 1, getResources().getString(R.string.Questionnaires) + "(" + countSurveys() + ")");
			menu.add(0, 9, 2, getResources().getString(R.string.History) + "(" + DatabaseAccess.count("historical_separate", "mch_code" + " = '" + sqlValue(mchCode) + "'") + ")");
			// The new work order item is always added but hidden unless the separate new-work
			// feature is enabled, so id 10 is only selectable then.
			menu.add(0, 10, 3, getResources().getString(R.string.NewWorkOrder)).setVisible(MobileFeatures.isSimplifiedSeparateNewWorkFlowEnabled());
			// Measurements are counted by both mch_code and contract, unlike history.
			menu.add(0, 11, 4, getResources().getString(R.string.Measurement) + "(" + DatabaseAccess.count("equipment_object_param", "mch_code" + " = '" + sqlValue(mchCode) + "' AND " + "contract" + "= '" + sqlValue(contract) + "'") + ")");
		}
	}

	@Override
	protected void onInitializeTabs() {
		// getTabSpec, disableTab and setCurrentTab use these keys throughout. The characteristic
		// tabs are always added and only disabled when the feature is off, so their keys always
		// exist.
		addTab(new ObjectDetailsTab(this, this), "details");
		addTab(new SparePartsTab(this, this), "spares");
		addTab(new TypeDesignationTab(this, this), "type_desig");
		addTab(new TechDataTab(this, this), "tech_data");
			if (!MobileFeatures.isSimplifiedObjectCharacteristicsEnabled()) {
			disableTab("type_desig");
			disableTab("tech_data");
		}
			// An ACTIVE_TAB_ extra, as sent by openObject, picks the starting tab.
			String activeTab = getIntent().getStringExtra("ACTIVE_TAB_");
			if (!TextUtils.isEmpty(activeTab))
				setCurrentTab(activeTab);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Run query on every start
		surveyCount = countSurveys();
		
    	TextView titleTextView = (TextView)findViewById(R.id.action_bar_title);
		if (titleTextView != null) {
			
			// Related objects, meaning a superior or children in the same contract, turn the title
			// into a drop-down.
			if (hasLinkedObject()) {
				
		    	ViewGroup parent = (ViewGroup)titleTextView.getParent();
		    	DropDownView dropDownView;
		    	
		    	// onStart runs on every return to the screen, so the title is wrapped only once;
		    	// later starts find the existing DropDownView as its parent and reuse it.
		    	if (!(parent instanceof DropDownView)) {
		    		parent.removeView(titleTextView);
		    		dropDownView = new DropDownView(titleTextView.getContext(), titleTextView);
		            // Places the drop-down between the logo and the help button, where the plain
		            // title sat.
		            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    	     titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ifs_logo);
		    	     titleLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.action_bar_help);
		    	     dropDownView.setLayoutParams(titleLayoutParams);

					parent.addView(dropDownView);
		    		dropDownView.setSelectionListener(new TabSelectionAdapter(this));
		    	} else {
		    		dropDownView = (DropDownView)parent;
		    	}

		        dropDownView.setText(getResources().getString(R.string.Object) + " " + mchCode);
		        dropDownView.setSubtitle(contract);
		        dropDownView.setTitle(mchCode);

		    	
			} else {
		        // Without related objects the title stays plain text.
		        titleTextView.setText(getResources().getString(R.string.Object) + " " + mchCode);
			}
		}
	}

	@Override
	protected void setListeners() {
		super.setListeners();

		// The details table and the spares list always get long-press menus.
		registerForContextMenu(getTabSpec("details").getRootView().findViewById(R.id.table_layout1));
		registerForContextMenu(((CustomizableListTabSpec)getTabSpec("spares")).getListView());
		
		if (MobileFeatures.isSimplifiedObjectCharacteristicsEnabled()) {	
			registerForContextMenu(((CustomizableListTabSpec)getTabSpec("type_desig")).getListView());
		    registerForContextMenu(((CustomizableListTabSpec)getTabSpec("tech_data")).getListView());
		
		}
	}
}
