/*
 * Shows one spare part that belongs to an equipment object as a read-only detail screen.
 * defineForm builds a single SELECT over equipment_object_spare and stores it in mFormDef; it
 * binds 16 columns to their view ids and narrows the rows by three keys taken from the activity
 * definition. onCreate loads the layout and help text. onStart then rewrites the bound ownership
 * code as localized text and puts the object code in the action bar title.
 */
package com.draterio.mworkorder.mmaint;

import android.os.Bundle;
import android.widget.TextView;

import com.obtanex.mobile.enumeration.PartOwnershipEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;

public class ObjectSpareDetail extends CustomizableActivity {

	@Override
	protected void defineForm() {
		// The form definition is a group of table transactions; this screen uses exactly one, the
		// spare-part select built below.
		ArrayList<TableTransaction> tableTransactions = new ArrayList<TableTransaction>();
		
		TableTransaction tt =  new TableTransaction("equipment_object_spare",OperationType.SELECT);
		
		// Each ColumnInfo pairs a view id in the layout with a source column and a label; all 16
		// columns here are read as String, including qty.
		tt.items.add(new ColumnInfo(R.id.equipment_object__mch_code, "mch_code", true, String.class, "Object"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__spare_id, "spare_id", true, String.class, "Spare Part Id"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__spare_contract, "spare_contract", true, String.class, "Spare Part Contract"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__part_description, "Part_Desciption", true, String.class, "Spare Part Description"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__qty, "qty", true, String.class, "Quantity"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__condition_code, "condition_code", true, String.class, "Condition Code"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__condition_code_desc, "condition_code_desc", true, String.class, "Condition Code Description"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__part_ownership, "part_ownership", true, String.class, "Part Ownership"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__owner, "owner", true, String.class, "Owner"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__owner_name, "owner_name", true, String.class, "Owner Name"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__inventory_flag, "inventory_flag", true, String.class, "Part Type"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__dim_quality, "dim_quality", true, String.class, "Dimention/Quality"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__type_designation, "type_designation", true, String.class, "Type Designation"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__drawing_no, "drawing_no", true, String.class, "Drawing No"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__drawing_pos, "drawing_pos", true, String.class, "Drawing Position"));
		tt.items.add(new ColumnInfo(R.id.equipment_object_spare__note, "note", true, String.class, "Note"));
		
		
		// Each of the three filters uses an activity key with an equality test. The key is named
		// contract but is matched against the spare_contract column. The (String) casts throw
		// ClassCastException if a key holds a value of another type.
		tt.filters.add(new ColumnFilter("mch_code", ComparisonOperator.EQUALS, (String)mActivityDef.keys.get("mch_code"), String.class));
		tt.filters.add(new ColumnFilter("spare_contract", ComparisonOperator.EQUALS, (String)mActivityDef.keys.get("contract"), String.class));
		tt.filters.add(new ColumnFilter("spare_id", ComparisonOperator.EQUALS, (String)mActivityDef.keys.get("spare_id"), String.class));
		
		tableTransactions.add(tt);
		
		// Keeping the group in mFormDef is how this method hands the select to the rest of the
		// screen.
		mFormDef = new TransactionGroup(tableTransactions);
	
	}
	
	@Override
	protected String getIfsAppName() 
	{return "ifs.mobile.client.simplifiedobjectinformation.SimplifiedObjectInformation";}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before anything looks up the view ids listed in defineForm.
		setContentView(R.layout.object_spare_part_detail);
		
		helpText = getResources().getString(R.string.ScreenDescriptionObjectInfoTabs);
	}
	
	@Override
	public void onStart() {
		super.onStart();	
		
		try {
			// This runs after super.onStart() and reads whatever the ownership view currently
			// shows, then replaces the stored code with its localized text.
			String partOwnership = ViewBinder.getValue(R.id.equipment_object_spare__part_ownership, mLayout);
			// A null or empty value skips the lookup, so the view keeps its blank text. Any
			// exception during the read or rewrite is traced and does not stop the title update
			// below.
			if (!StringUtils.isNullOrEmpty(partOwnership))
				ViewBinder.setValue(R.id.equipment_object_spare__part_ownership, mLayout, PartOwnershipEnumeration.getLocalizedText(partOwnership, this));
		} catch (Exception e) {
			traceError(e);
		}
		
		TextView actionBarTitleTextview = (TextView)findViewById(R.id.action_bar_title);
		if(actionBarTitleTextview!=null)	{
			// The title is built from the same mch_code key used as a filter. If that key is
			// absent, Java string concatenation adds the text "null" after the Object label and
			// two spaces.
			String objectTitle = (String)mActivityDef.keys.get("mch_code");
			actionBarTitleTextview.setText(getResources().getString(R.string.Object)+"  "+objectTitle);
		}
	}
}
