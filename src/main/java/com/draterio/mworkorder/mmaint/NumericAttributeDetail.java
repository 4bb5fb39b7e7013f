/*
 * Edits one technical_spec_numeric record and returns to the object screen once it is saved.
 * defineForm binds table columns to view ids and limits the update to the row named by the
 * technical_spec_no, technical_class and attribute keys. It also joins in the attribute's
 * descriptive text and the object reference's approval flag. updateLayoutState uses that flag to
 * lock the value, limit and info fields and to disable saving for approved references. The save
 * and update buttons both go through saveChanges, which refuses unchanged input and, after a
 * successful save, reopens ObjectInformationTabs on its technical data tab.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.TechnicalObjRefApprovedEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;

import java.util.ArrayList;

public class NumericAttributeDetail extends CustomizableActivity implements View.OnClickListener {

	/**
	 * Read in onCreate from the "numeric_values" extra and forwarded unchanged as "numeric_value".
	 * ObjectInformationTabs parses it as an integer, and 7 selects its numeric tech-data filter,
	 * so it must hold integer text or be null.
	 */
	String numericValue;
	private Button saveButton;
	/**
	 * Empty until onCreate replaces it with the equipment_object mch_code held in ValueLookup;
	 * onStart shows it in the title as "Object <code>".
	 */
	private String mchCode = "";
	
	/**
	 * Saves only when anyOnStartValuesChanged reports a difference from the values present at
	 * start; an unchanged form gets a warning dialog instead. When the save returns anything but
	 * SUCCESSFUL, this method does nothing further and the screen stays open.
	 */
	private void saveChanges() {
		boolean result = anyOnStartValuesChanged();
		if (result == true) {
		// Names the table and its technical_spec_no column; it is handed to UpdateManager.save
		// along with the layout and the form definition built in defineForm.
		SyncKey supervisorPrkeyTechnicalSpecNumeric = SyncKey.create("technical_spec_numeric", "technical_spec_no");

		ResultStatus resultStatus = UpdateManager.save(this, mLayout, mFormDef, supervisorPrkeyTechnicalSpecNumeric, true, null, false, "Update technical attribute");

		if (resultStatus == ResultStatus.SUCCESSFUL) {
			// Hides the soft keyboard through the layout's window token before leaving, so it does
			// not stay up over the next screen.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mLayout.getWindowToken(), 0);
			
			    	//inform the user of successful saving
			Toast.makeText(this, R.string.SuccessfullySaved,
					Toast.LENGTH_LONG).show();
			
			// focus_num_tech_data makes ObjectInformationTabs.onCreate open its tech_data tab, and
			// numeric_value decides whether it also applies the numeric filter.
			Intent intent = ActivityNavigator.createIntent(this,ObjectInformationTabs.class);
			intent.putExtra("focus_num_tech_data","TRUE");
			intent.putExtra("numeric_value",numericValue);
			startActivity(intent);
			
		} 
	  
		}
		else {
			// Reached only when nothing was edited. The listener gets both this activity and the
			// dialog to handle the OK button.
			AlertDialog alert = new AlertDialog.Builder(this).create(); 
			CancelDialogListener listener = new CancelDialogListener(this, alert);
			alert.setButton(getResources().getString(android.R.string.ok), listener);
			alert.setTitle(getResources().getString(R.string.DialogWarning));
			alert.setMessage(getResources().getString(R.string.ObjAttrWarn));
			alert.show();
			}
	}

	@Override
	protected void defineForm() {
		// The update transaction comes first, followed by the two lookup selects whose joins start
		// from technical_spec_numeric.
		ArrayList<TableTransaction> pages = new ArrayList<TableTransaction>();
		TableTransaction tableUpdate = new TableTransaction("technical_spec_numeric", OperationType.UPDATE);
		
		// Each ColumnInfo ties a view id in the layout to a column, its Java type and its display
		// label. These bindings decide which fields are loaded and saved.
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__metrix_row_id,"metrix_row_id", false, double.class, "Metrix Row ID"));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__obj_id,"obj_id", false, String.class,getDisplayText(R.string.model__technical_spec_numeric__obj_id)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__obj_version,"obj_version", false, String.class,getDisplayText(R.string.model__technical_spec_numeric__obj_version)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__technical_spec_no,"technical_spec_no", false, double.class,true, getDisplayText(R.string.model__technical_spec_numeric__technical_spec_no)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__technical_class,"technical_class", false, String.class,true, getDisplayText(R.string.model__technical_spec_numeric__technical_class)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__attribute,"attribute", false, String.class,true, getDisplayText(R.string.model__technical_spec_numeric__attribute)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__attrib_number,"attrib_number", false, String.class, getDisplayText(R.string.model__technical_spec_numeric__attrib_number)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__alt_unit,"alt_unit", false, String.class, getDisplayText(R.string.model__technical_spec_numeric__alt_unit)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__alt_value_no,"alt_value_no", false, String.class, getDisplayText(R.string.model__technical_spec_numeric__alt_value_no)));
		
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__value_no,"value_no", false, double.class, getDisplayText(R.string.model__technical_spec_numeric__value_no)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__technical_unit,"technical_unit", false, String.class,getDisplayText(R.string.model__technical_spec_numeric__technical_unit)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__lower_limit,"lower_limit", false, double.class, getDisplayText(R.string.model__technical_spec_numeric__lower_limit)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__upper_limit,"upper_limit", false, double.class, getDisplayText(R.string.model__technical_spec_numeric__upper_limit)));
		tableUpdate.items.add(new ColumnInfo(R.id.technical_spec_numeric__info,"info", false, String.class, getDisplayText(R.string.model__technical_spec_numeric__info)));
		

		//set the filters
		tableUpdate.filters.add(new ColumnFilter("technical_spec_no", ComparisonOperator.EQUALS, (String) mActivityDef.keys.get("technical_spec_no"), String.class));
		// Together with the technical_spec_no filter above, these filters limit the update to the
		// single row named by the keys in mActivityDef. A key missing from that map gives a null
		// filter value.
		tableUpdate.filters.add(new ColumnFilter("technical_class", ComparisonOperator.EQUALS, (String) mActivityDef.keys.get("technical_class"), String.class));
		tableUpdate.filters.add(new ColumnFilter("attribute", ComparisonOperator.EQUALS, (String) mActivityDef.keys.get("attribute"), String.class));
	
		
		//for getting technical attrib std text
ForeignKeyJoin tas= new ForeignKeyJoin("technical_spec_numeric", "attribute", "attribute", JoinType.LEFT_OUTER);
		
		// Attribute text comes through a left outer join on attribute, so the numeric row still
		// loads when no technical_attrib_std row matches.
		TableTransaction atsText = new TableTransaction("technical_attrib_std", OperationType.SELECT, tas);
		atsText.items.add(new ColumnInfo(R.id.technical_attrib_std__attrib_desc, "attrib_desc", false, String.class, getDisplayText(R.string.model__technical_attrib_std__attrib_desc)));

		
		
		//for getting technical object reference text
ForeignKeyJoin tor= new ForeignKeyJoin("technical_spec_numeric", "technical_spec_no", "technical_spec_no", JoinType.LEFT_OUTER );
		
		// Fetches ok_yes_no through a left outer join on technical_spec_no; updateLayoutState
		// reads this value. An unmatched reference leaves it empty, which keeps the form editable.
		TableTransaction torText = new TableTransaction("technical_object_reference", OperationType.SELECT, tor);
		torText.items.add(new ColumnInfo(R.id.technical_object_reference__ok_yes_no, "ok_yes_no", false, String.class, TechnicalObjRefApprovedEnumeration.approved.getDisplayText()));

		pages.add(tableUpdate);
		pages.add(atsText);
		pages.add(torText);
		mFormDef = new TransactionGroup(pages);
	
	}
	
	

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedobjectcharacteristics.SimplifiedObjectCharacteristics";
	}

	@Override
	protected boolean isDataEditable() {
		return true;
	}

	@Override
	public void onClick(View v) {

		// R.id.save and R.id.update both lead to saveChanges; any other view goes to the base
		// class handler.
		switch(v.getId()) {
		case R.id.save:
			saveChanges();
			break;
		case R.id.update:
			saveChanges();
			break;
		default:
			super.onClick(v);
			break;
	}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numeric_attribute_detail);
		// saveChanges takes its window token from mLayout, and updateLayoutState reads bound
		// values from it, so it is set right after the content view.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		saveButton = (Button) findViewById(R.id.save);
		
		nextActivity = ObjectInformationTabs.class;
		helpText = getResources().getString(R.string.ScreenDescriptionDebriefExpenses);
        
        mchCode = ValueLookup.getValue("equipment_object", "mch_code");
		numericValue = getIntent().getStringExtra("numeric_values");

	}

	@Override
	public void onStart() {
		super.onStart();

		setupCommandButtons(true, false,false, false);
		
		saveButton.setText(getString(R.string.Save));
        
        TextView titleTextView = (TextView)findViewById(R.id.action_bar_title);
		if (titleTextView != null) {
	        titleTextView.setText(getResources().getString(R.string.Object) + " " + mchCode);
		}

	}
	
	@Override
	protected void setListeners(){
		
		saveButton.setOnClickListener(this);
	
	}
	
	@Override
	protected void updateLayoutState() {

		// Approval flag bound through the technical_object_reference join defined in defineForm.
		String approved  = ViewBinder.readValue(R.id.technical_object_reference__ok_yes_no, mLayout);
		
		boolean readOnly = true;
		
		// The fields lock only when the flag equals the APPROVED enumeration value. Any other
		// value, including null from an unmatched join, leaves them editable.
		if(!TechnicalObjRefApprovedEnumeration.Enum.APPROVED.getValue().equals(approved)){
			readOnly = false;
		}
		
		if(readOnly) {
			super.setReadOnly(R.id.technical_spec_numeric__value_no);
			super.setReadOnly(R.id.technical_spec_numeric__lower_limit);
			super.setReadOnly(R.id.technical_spec_numeric__upper_limit);
			super.setReadOnly(R.id.technical_spec_numeric__info);
		}
		
		// The save button follows the lock, so an approved reference cannot be saved from this
		// screen.
		saveButton.setEnabled(!readOnly);
		
	}
	
	
}
