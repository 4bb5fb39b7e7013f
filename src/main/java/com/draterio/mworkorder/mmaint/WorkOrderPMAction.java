/*
 * Shows a preventive maintenance action in details, plan and materials tabs. It also lets the user
 * open information on the object the action belongs to. The tab content view serves as mLayout, so
 * clicks read the object id and site from fields inside the tabs. onStart titles the action bar
 * with the pm_no parameter. Tapping the object id opens ObjectInformationTabs for that object and
 * site.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;

import java.util.HashMap;

public class WorkOrderPMAction extends CustomizableTabActivity {

    @Override
    protected String getIfsAppName() {
        return "ifs.mobile.client.simplifiedpmactioninfo.SimplifiedPmActionInfo";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.work_order_pm_action__obj_id: {
            HashMap<String, String> parameters = new HashMap<String, String>();
            // Both values are read from the bound views when the click happens. mch_code takes the
            // shown object id, and contract takes the object site.
            parameters.put("mch_code", ViewBinder.getValue(R.id.work_order_pm_action__obj_id, mLayout));
            parameters.put("contract", ViewBinder.getValue(R.id.work_order_pm_action__obj_site, mLayout));
            Intent intent = ActivityNavigator.createIntent(this, ObjectInformationTabs.class, OperationType.SELECT, parameters);
            startActivity(intent);
            break;
        }
        default:
            super.onClick(v);
        } // end switch
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_order_pm_action);
        // mLayout is the tab content container, so ViewBinder finds the fields of every tab.
        this.mLayout = (ViewGroup) findViewById(android.R.id.tabcontent);
    }

    @Override
    protected void onInitializeTabs() {
        // Tabs appear in the order they are added, each under its own tag.
        addTab(new PmActionDetailsTab(this, this), "tab_details");
        addTab(new PmActionPlanTabSpec(this, this), "tab_plan");
        addTab(new PmActionMaterialsTab(this, this), "tab_materials");
    }

    @Override
    public void onStart() {
        super.onStart();
        TextView titleView = ((TextView) this.findViewById(R.id.action_bar_title));
        if (titleView != null) {
            // The pm_no parameter must be present, because mActivityDef.parameters is read
            // directly. The title is skipped when the layout has no action bar title view.
            titleView.setText(getString(R.string.PmNumber) + " " + (String) this.mActivityDef.parameters.get("pm_no"));
        }
        helpText = getResources().getString(R.string.ScreenDescriptionPMDetails);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        TextView object = (TextView) findViewById(R.id.work_order_pm_action__obj_id);
        // The object id view gets a touch listener as well as the click handler in onClick.
        object.setOnTouchListener(new PmActionTouchListener(this, object));
        object.setOnClickListener(this);
    }
}
