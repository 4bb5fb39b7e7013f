/*
 * Builds the details tab of the PM action screen. defineForm describes one SELECT on pm_action
 * that binds a dozen columns to views on the tab, narrowed to the single PM given by the pm_no and
 * pm_revision parameters of the owning WorkOrderPMAction's activity definition. populate runs the
 * base populate step first and then adjusts visibility. The material, planned men and planned
 * hours rows stay only for the Route work order type. The route info and planned headers are shown
 * only when the pm_type view holds ROUND_DEF. Because populate reads pm_type back from its view,
 * that column must stay in the form for the header switch to work.
 */
package com.draterio.mworkorder.mmaint;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.draterio.mworkorder.designer.CustomizableTabSpec;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.AppState;

final class PmActionDetailsTab extends CustomizableTabSpec {
	/**
	 * Owning screen; supplies the filter parameters, resources and strings.
	 */
	final WorkOrderPMAction action;

	public PmActionDetailsTab(final WorkOrderPMAction activity, final CustomizableTabActivity tabManager) {
		super(R.id.tab_details, tabManager);
		this.action = activity;
	}

	@Override
	public TransactionGroup defineForm() {
		// Each ColumnInfo pairs a view id with a pm_action column, a flag, a value type and a
		// label.
		TableTransaction table = new TableTransaction("pm_action", OperationType.SELECT);
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__pm_no, "pm_no", true, int.class, "PM No"));
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__site, "contract", true, String.class, "Contract"));
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__revision, "pm_revision", true, String.class, "PM Revision"));
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__state, "objstate", true, String.class, "Objstate"));
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__obj_id, "mch_code", true, String.class, "Mch Code"));
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__obj_desc, "mch_name", true, String.class, "Mch Name"));
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__obj_site, "mch_code_contract", false, String.class, "Mch Code Contract"));
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__test_point, "test_point_id", false, String.class, "Test Point"));
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__material, "materials", false, String.class, "Materials"));
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__plan_man, "plan_men", false, int.class, "Plan Men"));
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__plan_hours, "plan_hrs", false, int.class, "Plan Hours"));
		// pm_type is fetched only so that populate can read it back from its view; it has an empty
		// label.
		table.items.add(new ColumnInfo(R.id.work_order_pm_action__pm_type, "pm_type", false, String.class, ""));
		// Both filter values come from the activity definition's parameter map, cast to String, so
		// a missing parameter gives a null filter value rather than an exception here.
		table.filters.add(new ColumnFilter("pm_no", ComparisonOperator.EQUALS, (String)this.action.mActivityDef.parameters.get("pm_no"), int.class));
		table.filters.add(new ColumnFilter("pm_revision", ComparisonOperator.EQUALS, (String)this.action.mActivityDef.parameters.get("pm_revision"), String.class));
		return new TransactionGroup(table);
	}

	@Override
	public Drawable getIndicatorDrawable() {
		return action.getResources().getDrawable(R.drawable.tab_details);
	}

	@Override
	public CharSequence getIndicatorLabel() {
		return action.getText(R.string.Details);
	}

	@Override
	protected void populate() {
		super.populate();
		// The work order type is read from the shared settings on every populate, so a settings
		// change takes effect the next time the tab is populated.
		WorkOrderType serviceType = (WorkOrderType)AppState.SettingsValues.getValue("work_order_type");

		// Any type other than Route, including a null setting, hides these three rows.
		if (serviceType != WorkOrderType.Route) {
			getRootView().findViewById(R.id.work_order_pm_action__display__material).setVisibility(View.GONE);
			getRootView().findViewById(R.id.work_order_pm_action__display__plan_man).setVisibility(View.GONE);
			// Only the plan hours row is null-checked; the material and plan men rows must exist
			// in the layout, or the calls above throw.
			View planHours = getRootView().findViewById(R.id.work_order_pm_action__display__plan_hours);
			if (planHours != null) {
				planHours.setVisibility(View.GONE);
			}
		}

		// Show the route info and planned headers only if the pm_type value is ROUND_DEF
		String pmType = ((TextView)getRootView().findViewById(R.id.work_order_pm_action__pm_type)).getText().toString();
		// A constant-first equals, so an empty or unexpected value takes the else branch. Both
		// branches set visibility explicitly, so a repopulate with a different pm_type toggles the
		// headers correctly.
		if ("ROUND_DEF".equals(pmType)) {
			getRootView().findViewById(R.id.work_order_pm_action__route_info_header).setVisibility(View.VISIBLE);
			getRootView().findViewById(R.id.work_order_pm_action__Planned_header).setVisibility(View.VISIBLE);
		}
        else {
            getRootView().findViewById(R.id.work_order_pm_action__route_info_header).setVisibility(View.GONE);
            getRootView().findViewById(R.id.work_order_pm_action__Planned_header).setVisibility(View.GONE);
        }
	}
}
