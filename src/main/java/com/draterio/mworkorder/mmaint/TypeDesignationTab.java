/*
 * Shows the type designation of the object whose mchCode the ObjectInformationTabs holds: a header
 * with the type designation and technical class descriptions, and a list of its technical
 * attributes. The list adapter depends on the InputCharType filter, which is first taken from the
 * intent extra TYPE_DESIG_FILTER_ and later restored from the saved bundle under the same key.
 * buildSubquery produces the spec-number subselect that each adapter's where clause embeds.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services2.ViewBinder;

import java.io.Serializable;

final class TypeDesignationTab extends BaseTypeDesignationTab {

	final ObjectInformationTabs tabs;
	
	public TypeDesignationTab(ObjectInformationTabs objectTabs, CustomizableTabActivity activity) {
		super(objectTabs, R.id.list_type_designation_verview_layout, activity);
		this.tabs = objectTabs;
	}
	@Override
	public final CustomizableListAdapter createAdapter(CustomizableTabActivity activity, InputCharType type) {
		CustomizableListAdapter retval = null;
		// NUMERIC and ALPHA get their own adapters, while ALL and any other value fall through to
		// the combined view adapter.
		switch (type) {
			case NUMERIC:
				retval = new TypeDesignationNumericAdapter(this, activity);
				break;
			case ALPHA:
				retval = new TypeDesignationAlphaAdapter(this, activity);
				break;
			case ALL:
			default:
				retval = new TypeDesignationBothAdapter(this, activity);
				break;
		}
		return retval;
	}
	@Override
	final InputCharType defaultFilter() {
		Intent intent = activity.getIntent();
		Serializable filterTypeSerialized = intent.getSerializableExtra("TYPE_DESIG_FILTER_");
		// Without the extra, the base default ALL applies; when the extra is present it must be an
		// InputCharType for the cast to succeed.
		return (filterTypeSerialized == null) ? super.defaultFilter() : (InputCharType)filterTypeSerialized;
	}
	
	final String buildSubquery() {
		StringBuffer where = new StringBuffer();
		where.append("(");
		where.append("select technical_object_reference.technical_spec_no ");
		where.append("from technical_object_reference, equipment_object, type_designation ");
		where.append("where ");
		where.append("equipment_object.mch_code = '");
		where.append(String.valueOf(tabs.mchCode).replace("'", "''"));
		where.append("' ");
		where.append("and technical_object_reference.lu_name = 'TypeDesignation' ");
		where.append("and equipment_object.type = type_designation.type ");
		where.append("and technical_object_reference.key_ref = type_designation.key_ref");
		where.append(")");
		return where.toString();
	}
	
	@Override
	public final Drawable getIndicatorDrawable()
	{
		return tabs.getResources().getDrawable(R.drawable.tab_note);
	}

	@Override
	public final CharSequence getIndicatorLabel()
	{
		return tabs.getString(R.string.ObjTypeDesHeader);
	}

	@Override
	public final void onResumeInstanceState(Bundle bundle) {
		super.onResumeInstanceState(bundle);

		// The filter is replaced only when the bundle carries the key; otherwise the current
		// filter stays.
		if (bundle.containsKey("TYPE_DESIG_FILTER_")) {
			setFilter((InputCharType)bundle.getSerializable("TYPE_DESIG_FILTER_"));
		}		
	}
	
	@Override
	public final void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		// Saving goes through setDesignerIntentExtras so the filter is stored under the same key
		// that the restore paths read.
		setDesignerIntentExtras(bundle);
	}
	
	@Override
	protected final void populate() {
		super.populate();
		Cursor cursor = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select t.description ");
			sql.append("from equipment_object r, type_designation t, technical_object_reference o where ");
			sql.append("r.mch_code='").append(String.valueOf(this.tabs.mchCode).replace("'", "''")).append("' and ");
			sql.append("r.type = t.type and ");
			sql.append("(o.lu_name = 'TypeDesignation' AND o.key_ref = t.key_ref)");
			
			cursor = DatabaseAccess.query(sql.toString(), null);
			
			// The description is shown only when exactly one row matches; several matches leave
			// the field unchanged.
			if (cursor != null && cursor.moveToFirst()) {
				if (cursor.getCount() == 1){
					ViewBinder.setValue(getRootView().findViewById(R.id.type_des_descritpion), cursor.getString(0));
				}
			} else {
				// No type designation found, so there is no technical class to show either
				return;
			}
		} catch (Exception ex){
			// If the first query fails, the error is shown and the method goes on to the second
			// query. The finally block closes the cursor in every case, including the early
			// return.
			Toast.makeText(tabs, ex.getMessage(), Toast.LENGTH_LONG).show();	
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		
		try {
			StringBuffer sql = new StringBuffer();
			
			// The technical class is found through the same joins as the first query, and its
			// description is then read from technical_class.
			sql.append("select tc.description from technical_class tc where tc.technical_class = (");
			sql.append("select o.technical_class from equipment_object r, type_designation t, technical_object_reference o where ");
			sql.append("r.mch_code='").append(String.valueOf(this.tabs.mchCode).replace("'", "''")).append("' and ");
			sql.append("r.type = t.type and ");
			sql.append("(o.lu_name = 'TypeDesignation' AND o.key_ref = t.key_ref))");
			
			cursor = DatabaseAccess.query(sql.toString(), null);
			
			if (cursor != null && cursor.moveToFirst()) {
				if (cursor.getCount() == 1){
					ViewBinder.setValue(getRootView().findViewById(R.id.tech_class_descritpion), cursor.getString(0));
				}
			}
		} catch (Exception ex){
			Toast.makeText(tabs, ex.getMessage(), Toast.LENGTH_LONG).show();	
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
	}
	
	@Override
	public final void setDesignerIntentExtras(Bundle bundle)
	{
		super.setDesignerIntentExtras(bundle);
		// The current filter is added on top of the superclass extras, under the key that
		// defaultFilter and onResumeInstanceState read.
		bundle.putSerializable("TYPE_DESIG_FILTER_", filterType);
	}
}
