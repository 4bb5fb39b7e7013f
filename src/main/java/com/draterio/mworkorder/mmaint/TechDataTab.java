/*
 * Drives the technical data tab for the equipment object identified by tabs.mchCode. populate
 * loads the object's technical object reference into header views and into technicalClass, keyRef
 * and keyValue, shows the class description and wires the status button. createAdapter picks the
 * list adapter for the current filter, and those adapters restrict their rows with
 * getSpecNoSubquery. The filter survives recreation through the TECH_DATA_FILTER_ bundle key and
 * can be preset by the launching intent.
 */
package com.draterio.mworkorder.mmaint;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.TechnicalObjRefApprovedEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services2.ViewBinder;

final class TechDataTab extends BaseTypeDesignationTab
{
    Button statusButton;
    final ObjectInformationTabs tabs;

    /**
     * Filled by loadTechnicalClass and read by StatusButtonClickListener to build its where
     * clause; they stay empty until a single matching row is loaded.
     */
    String technicalClass;
    String keyRef;
    String keyValue;

    @Override
    public final CharSequence getIndicatorLabel()
    {
	return tabs.getString(R.string.ObjTechDataHeader);
    }

    @Override
    public final Drawable getIndicatorDrawable()
    {
	return tabs.getResources().getDrawable(R.drawable.tab_ready);
    }

    @Override
    public final void onResumeInstanceState(Bundle bundle)
    {
	super.onResumeInstanceState(bundle);
	// Restores the filter only when the bundle holds it; otherwise the filter stays as the
	// superclass restore left it.
	if(bundle.containsKey("TECH_DATA_FILTER_"))
	    setFilter((InputCharType)bundle.getSerializable("TECH_DATA_FILTER_"));
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
	super.onSaveInstanceState(bundle);
	// The filter is saved through the same method that writes the designer intent extras, so both
	// carry it under TECH_DATA_FILTER_.
	setDesignerIntentExtras(bundle);
    }

    @Override
    final InputCharType defaultFilter()
    {
	InputCharType inputchartype = (InputCharType)activity.getIntent().getSerializableExtra("TECH_DATA_FILTER_");
	// A filter in the launching intent's TECH_DATA_FILTER_ extra takes priority; without one, the
	// superclass default applies.
	return inputchartype == null ? super.defaultFilter() : inputchartype;
    }

    @Override
    protected final void populate()
    {
	Cursor cursor = null;
	super.populate();
	// The button is looked up and given its listener before loadTechnicalClass runs, because that
	// method writes the button's label.
	statusButton = (Button)tabs.findViewById(R.id.btn_chg_status);
	statusButton.setOnClickListener(new StatusButtonClickListener(this));
	String technicalClassName = loadTechnicalClass();
	try
	{
	    cursor = DatabaseAccess.query((new StringBuffer("select description from technical_class where technical_class = '")).append(escapeLiteral(technicalClassName)).append("'").toString(), null);
	    if(cursor != null && cursor.moveToFirst())
	    {
		// The description is shown only when exactly one class row matches; with several rows the
		// view keeps its value.
		if(cursor.getCount() == 1)
		{
		    String description = cursor.getString(0);
		    ViewBinder.setValue(tabs.findViewById(R.id.technical_class__description), description);
		}
	    }
	    else
	    {
		statusButton = (Button)tabs.findViewById(R.id.btn_chg_status);
		// When no technical_class row matches, the status button is hidden (8 is View.GONE).
		statusButton.setVisibility(8);
	    }
	}
	catch(Exception exception)
	{
	    // Errors only show a long toast with the exception message; the finally block still closes
	    // the cursor.
	    Toast.makeText(tabs, exception.getMessage(), 1).show();
	}
	finally
	{
	    if(cursor != null)
		cursor.close();
	}
    }

    @Override
    public final void setDesignerIntentExtras(Bundle bundle)
    {
	super.setDesignerIntentExtras(bundle);
	bundle.putSerializable("TECH_DATA_FILTER_", filterType);
    }

    public TechDataTab(ObjectInformationTabs objectinformationtabs, CustomizableTabActivity customizabletabactivity)
    {
	super(objectinformationtabs, R.id.list_tech_data_overview_layout, customizabletabactivity);
	technicalClass = "";
	keyRef = "";
	keyValue = "";
	tabs = objectinformationtabs;
	getListView().setOnItemClickListener(new TechDataItemClickListener(this, objectinformationtabs, customizabletabactivity));
    }

    @Override
    public final CustomizableListAdapter createAdapter(CustomizableTabActivity customizabletabactivity, InputCharType inputchartype)
    {
	// NUMERIC and ALPHA get their own adapters; every other filter value uses the combined
	// both-view list.
	switch(inputchartype)
	{
	case NUMERIC:
	    return new ObjTechNumericAdapter(this, customizabletabactivity);
	case ALPHA:
	    return new AlphaListAdapter(this, customizabletabactivity);
	default:
	    return new BothViewListAdapter(this, customizabletabactivity);
	}
    }

    // Shows the technical object reference of the current object and returns its technical class.
    private String loadTechnicalClass()
    {
	Cursor cursor = null;
	StringBuffer stringbuffer = new StringBuffer();
	// Joins equipment_object to technical_object_reference on key_ref for the current mchCode.
	// Unlike getSpecNoSubquery, it does not filter on lu_name.
	stringbuffer.append("select t.obj_id,")
	.append("t.obj_version, ").append("t.technical_spec_no, ")
	.append("t.ok_yes_no, ")
	.append("t.technical_class, ")
	.append("t.lu_name, ")
	.append("t.key_ref, ")
	.append("t.key_value ")
	.append("from ")
	.append("equipment_object r, ")
	.append("technical_object_reference t ")
	.append("where r.key_ref = t.key_ref and ")
	.append("r.mch_code='")
	.append(escapeLiteral(tabs.mchCode))
	.append("'");
	try
	{
	    cursor = DatabaseAccess.query(stringbuffer.toString(), null);
	    // With no row, the method returns null before touching any view or field.
	    if(cursor != null && cursor.moveToFirst())
	    {
		String objId;
		String objVersion;
		String specNo;
		String okYesNo;
		String luName;
		// Only a single row is loaded. With several rows the shown values are blank, while
		// technicalClass, keyRef and keyValue keep what they held before.
		if(cursor.getCount() == 1)
		{
		    objId = cursor.getString(0);
		    objVersion = cursor.getString(1);
		    specNo = cursor.getString(2);
		    okYesNo = cursor.getString(3);
		    technicalClass = cursor.getString(4);
		    luName = cursor.getString(5);
		    keyRef = cursor.getString(6);
		    keyValue = cursor.getString(7);
		} else
		{
		    luName = "";
		    okYesNo = "";
		    objVersion = "";
		    objId = "";
		    specNo = "";
		}
		ViewBinder.setValue(tabs.findViewById(R.id.technical_object_reference__ok_yes_no), okYesNo);
		// A NOT_APPROVED flag, compared case-insensitively, offers the approve action; any other
		// value, blank included, offers not-approve. Both branches show the localized flag.
		if(okYesNo.equalsIgnoreCase(TechnicalObjRefApprovedEnumeration.Enum.NOT_APPROVED.getValue()))
		{
		    ViewBinder.setValue(tabs.findViewById(R.id.technical_obj_ref_ok_yes_no), TechnicalObjRefApprovedEnumeration.localizeValue(okYesNo, activity));
		    statusButton.setText(R.string.ObjContextApprove);
		} else
		{
		    ViewBinder.setValue(tabs.findViewById(R.id.technical_obj_ref_ok_yes_no), TechnicalObjRefApprovedEnumeration.localizeValue(okYesNo, activity));
		    statusButton.setText(R.string.ObjContextNotApprove);
		}
		ViewBinder.setValue(tabs.findViewById(R.id.technical_object_reference__technical_spec_no), specNo);
		ViewBinder.setValue(tabs.findViewById(R.id.technical_object_reference__lu_name), luName);
		ViewBinder.setValue(tabs.findViewById(R.id.technical_object_reference__obj_id), objId);
		ViewBinder.setValue(tabs.findViewById(R.id.technical_object_reference__obj_version), objVersion);
		ViewBinder.setValue(tabs.findViewById(R.id.technical_object_reference__technical_class), technicalClass);
		ViewBinder.setValue(tabs.findViewById(R.id.technical_object_reference__key_ref), keyRef);
		ViewBinder.setValue(tabs.findViewById(R.id.technical_object_reference__key_value), keyValue);
	    }
	    else
	    {
		return null;
	    }
	}
	catch(Exception exception)
	{
	    Toast.makeText(tabs, exception.getMessage(), 1).show();
	}
	finally
	{
	    if(cursor != null)
		cursor.close();
	}
	// Returns the field, so an error or a multi-row result yields the earlier or initial class.
	return technicalClass;
    }

    final String getSpecNoSubquery()
    {
	StringBuffer stringbuffer = new StringBuffer();
	// Builds a parenthesised subquery of spec numbers for references with lu_name
	// 'EquipmentObject' whose key_ref matches the equipment object with this mchCode. The adapters
	// use it in their IN clauses.
	stringbuffer.append("(select ")
	.append("technical_object_reference.technical_spec_no").append(" from ").append("technical_object_reference").append(", ").append("equipment_object").append(" where ")
	.append("equipment_object").append(".mch_code = '")
	.append(escapeLiteral(tabs.mchCode)).append("' and ").append("technical_object_reference").append(".lu_name = ")
	.append("'EquipmentObject'").append(" and ").append("equipment_object").append(".key_ref = ")
	.append("technical_object_reference").append(".key_ref").append(")");
	return stringbuffer.toString();
    }

    private static String escapeLiteral(String value)
    {
	return value == null ? null : value.replace("'", "''");
    }
}
