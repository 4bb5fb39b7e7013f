/*
 * Opens the detail screen for a tapped technical attribute. onItemClick takes the row cursor from
 * the tab's current adapter and picks AlphaAttributeDetail or NumericAttributeDetail from the
 * tab's filter; for the combined list it uses the row's type column instead. Attribute, spec
 * number and class go as parameters into an UPDATE intent. The intent also carries the
 * techDataFilter value shared through ObjectInformationTabs.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.HashMap;

final class TechDataItemClickListener
    implements AdapterView.OnItemClickListener
{

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
	Class detailClass;
	CustomizableListAdapter adapter = techDataTab.getListAdapter();
	// getItem must return a Cursor here. The column names read below follow the table__column form
	// declared by the adapter for the current filter.
	Cursor cursor = (Cursor)adapter.getItem(i);
	HashMap parmap = new HashMap();

	switch(techDataTab.getFilter())
	{
	case NUMERIC:
	    detailClass = NumericAttributeDetail.class;
	    parmap.put("attribute", cursor.getString(cursor.getColumnIndex("technical_spec_numeric__attribute")));
	    parmap.put("technical_spec_no", cursor.getString(cursor.getColumnIndex("technical_spec_numeric__technical_spec_no")));
	    parmap.put("technical_class", cursor.getString(cursor.getColumnIndex("technical_spec_numeric__technical_class")));
	    break;

	case ALPHA:
	    detailClass = AlphaAttributeDetail.class;
	    parmap.put("attribute", cursor.getString(cursor.getColumnIndex("technical_spec_alphanum__attribute")));
	    parmap.put("technical_spec_no", cursor.getString(cursor.getColumnIndex("technical_spec_alphanum__technical_spec_no")));
	    parmap.put("technical_class", cursor.getString(cursor.getColumnIndex("technical_spec_alphanum__technical_class")));
	    break;

	default:
	    // In the combined list a type of "A" opens the alphanumeric detail; any other value, null
	    // included, opens the numeric one.
	    if("A".equals(cursor.getString(cursor.getColumnIndex("technical_spec_both_view__type"))))
		detailClass = AlphaAttributeDetail.class;
	    else
		detailClass = NumericAttributeDetail.class;
	    parmap.put("attribute", cursor.getString(cursor.getColumnIndex("technical_spec_both_view__attr")));
	    parmap.put("technical_spec_no", cursor.getString(cursor.getColumnIndex("technical_spec_both_view__tech_no")));
	    parmap.put("technical_class", cursor.getString(cursor.getColumnIndex("technical_spec_both_view__tech_class")));
	    break;
	}

	Intent intent = ActivityNavigator.createIntent(activity, detailClass, OperationType.UPDATE, parmap);
	if(detailClass == NumericAttributeDetail.class)
	{
	    // numericValue is read only while techDataFilter is still 0, and the parsed number is
	    // stored back, so later clicks, numeric or alpha, reuse it. Example: techDataFilter 0 and
	    // numericValue "3" send numeric_values "3" and leave techDataFilter at 3.
	    if(techDataTab.tabs.techDataFilter == 0 && !StringUtils.isNullOrEmpty(techDataTab.tabs.numericValue))
		techDataTab.tabs.techDataFilter = Integer.parseInt(techDataTab.tabs.numericValue);
	    intent.putExtra("numeric_values", Integer.toString(techDataTab.tabs.techDataFilter));
	} else
	{
	    // The same rule applies to alpha attributes: alphaValue is used, and the value is sent as
	    // alpha_values.
	    if(techDataTab.tabs.techDataFilter == 0 && !StringUtils.isNullOrEmpty(techDataTab.tabs.alphaValue))
		techDataTab.tabs.techDataFilter = Integer.parseInt(techDataTab.tabs.alphaValue);
	    intent.putExtra("alpha_values", Integer.toString(techDataTab.tabs.techDataFilter));
	}
	activity.startActivity(intent);
    }

    final TechDataTab techDataTab;
    final ObjectInformationTabs tabs;
    final CustomizableTabActivity activity;

    TechDataItemClickListener(TechDataTab techdatatab, ObjectInformationTabs objectinformationtabs, CustomizableTabActivity customizabletabactivity)
    {
	techDataTab = techdatatab;
	tabs = objectinformationtabs;
	activity = customizabletabactivity;
    }
}
