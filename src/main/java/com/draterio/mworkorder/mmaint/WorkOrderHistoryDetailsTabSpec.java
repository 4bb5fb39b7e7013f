/*
 * Defines the Details tab of a history record. defineForm selects one historical_separate row,
 * chosen by the wo_no key of the owning tab's activity definition. It adds eight code tables, each
 * left-outer-joined on a column of the same name, and each supplies one description field. Every
 * column is bound to a view id and to a field of the owning tab. After the base populate fills the
 * form, the tab's setStartAndEndDateTime runs. The indicator shows the Details label and icon.
 */
package com.draterio.mworkorder.mmaint;

import android.graphics.drawable.Drawable;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.draterio.mworkorder.designer.CustomizableTabSpec;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class WorkOrderHistoryDetailsTabSpec extends CustomizableTabSpec {

    /**
     * The owning tab activity supplies the field values that go into each ColumnInfo, the wo_no
     * filter key, and the resources for the indicator.
     */
    final WorkOrderHistoryTab historyTab;

    public WorkOrderHistoryDetailsTabSpec(WorkOrderHistoryTab context,
            CustomizableTabActivity workOrderHistoryEditor) {
        super(R.id.table_layout, workOrderHistoryEditor);
        this.historyTab = context;
    }

    @Override
    protected final void populate() {
        // The base populate runs first, and setStartAndEndDateTime on the owning tab follows it
        // each time the tab is populated. Reversing the order would run that call before the form
        // is filled.
        super.populate();
        historyTab.setStartAndEndDateTime();
    }
    
	@Override
	public final TransactionGroup defineForm() { 
		// The main table is added first, and the code tables after it. Each code table's join
		// refers to historical_separate by name.
		List<TableTransaction> tables = new ArrayList<TableTransaction>();

		TableTransaction historyTable = new TableTransaction("historical_separate", OperationType.SELECT);

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__contract,
				"contract", true, String.class, historyTab.historical_separate__contract));
		
		historyTable.items.add(new ColumnInfo(R.id.historical_separate__mch_code,
				"mch_code", true, String.class, historyTab.historical_separate__mch_code));
		
		historyTable.items.add(new ColumnInfo(R.id.historical_separate__mch_code_description,
				"mch_code_description", true, String.class, true, historyTab.historical_separate__mch_code_description));

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__mch_code_contract,
				"mch_code_contract", true, String.class, historyTab.historical_separate__mch_code_contract));
		
		historyTable.items.add(new ColumnInfo(R.id.historical_separate__err_descr,
				"err_descr", true, String.class, historyTab.historical_separate__err_descr));

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__work_master_sign,
				"work_master_sign", false, String.class, historyTab.historical_separate__work_master_sign));

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__real_s_date,
				"real_s_date", false, Date.class, historyTab.historical_separate__real_s_date));

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__real_f_date,
				"real_f_date", false, Date.class, historyTab.historical_separate__real_f_date));

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__work_done,
				"work_done", false, String.class, historyTab.historical_separate__work_done));

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__performed_action_lo,
				"performed_action_lo", false, String.class, historyTab.historical_separate__performed_action_lo));

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__err_cause_lo,
				"err_cause_lo", false, String.class, historyTab.historical_separate__err_cause_lo));

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__contact,
				"contact", false, String.class, historyTab.historical_separate__contact));

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__err_descr_lo,
				"err_descr_lo", false, String.class, historyTab.historical_separate__err_descr_lo));

		historyTable.items.add(new ColumnInfo(R.id.historical_separate__work_descr_lo,
				"work_descr_lo", false, String.class, historyTab.historical_separate__work_descr_lo));
		
		// The row is chosen by the wo_no entry in the activity definition's keys. The cast assumes
		// that entry holds a String, or a ClassCastException is thrown.
		historyTable.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, (String)historyTab.mActivityDef.keys.get("wo_no"), String.class));
		
		tables.add(historyTable);
		
		// This is the pattern for all eight code tables: join on one historical_separate column to
		// the same-named column and read its description. For example, err_class selects the row
		// in work_order_class_code. A missing or unmatched code still yields the history row, with
		// an empty description.
		ForeignKeyJoin work_order_class_code = new ForeignKeyJoin("historical_separate", "err_class", "err_class", JoinType.LEFT_OUTER);
		TableTransaction work_order_class_code_table = new TableTransaction("work_order_class_code", OperationType.SELECT, work_order_class_code);
		work_order_class_code_table.items.add(new ColumnInfo(R.id.work_order_class_code__descritpion,
                "description", false, String.class, historyTab.work_order_class_code_description));

		tables.add(work_order_class_code_table);
		
		ForeignKeyJoin work_order_type_code = new ForeignKeyJoin("historical_separate", "err_type", "err_type", JoinType.LEFT_OUTER);
        TableTransaction work_order_type_code_table = new TableTransaction("work_order_type_code", OperationType.SELECT, work_order_type_code);
        work_order_type_code_table.items.add(new ColumnInfo(R.id.work_order_type_code__description,
                "description", false, String.class, historyTab.work_order_type_code_description));

        tables.add(work_order_type_code_table);
        
        ForeignKeyJoin maintenance_cause_code = new ForeignKeyJoin("historical_separate", "err_cause", "err_cause", JoinType.LEFT_OUTER);
        TableTransaction maintenance_cause_code_table = new TableTransaction("maintenance_cause_code", OperationType.SELECT, maintenance_cause_code);
        maintenance_cause_code_table.items.add(new ColumnInfo(R.id.maintenance_cause_code__description,
                "description", false, String.class, historyTab.maintenance_cause_code_description));

        tables.add(maintenance_cause_code_table);

        ForeignKeyJoin maintenance_perf_action = new ForeignKeyJoin("historical_separate", "performed_action_id", "performed_action_id", JoinType.LEFT_OUTER);
        TableTransaction maintenance_perf_action_table = new TableTransaction("maintenance_perf_action", OperationType.SELECT, maintenance_perf_action);
        maintenance_perf_action_table.items.add(new ColumnInfo(R.id.maintenance_perf_action__description,
                "description", false, String.class, historyTab.maintenance_perf_action_description));

        tables.add(maintenance_perf_action_table);

        ForeignKeyJoin work_type = new ForeignKeyJoin("historical_separate", "work_type_id", "work_type_id", JoinType.LEFT_OUTER);
        TableTransaction work_type_table = new TableTransaction("work_type", OperationType.SELECT, work_type);
        work_type_table.items.add(new ColumnInfo(R.id.work_type__desciption,
                "description", false, String.class, historyTab.work_type_description));

        tables.add(work_type_table);

        ForeignKeyJoin maintenance_priority = new ForeignKeyJoin("historical_separate", "priority_id", "priority_id", JoinType.LEFT_OUTER);
        TableTransaction maintenance_priority_table = new TableTransaction("maintenance_priority", OperationType.SELECT, maintenance_priority);
        maintenance_priority_table.items.add(new ColumnInfo(R.id.maintenance_priority__description,
                "description", false, String.class, historyTab.maintenance_priority_description));

        tables.add(maintenance_priority_table);

        ForeignKeyJoin work_order_disc_code = new ForeignKeyJoin("historical_separate", "err_discover_code", "err_discover_code", JoinType.LEFT_OUTER);
        TableTransaction work_order_disc_code_table = new TableTransaction("work_order_disc_code", OperationType.SELECT, work_order_disc_code);
        work_order_disc_code_table.items.add(new ColumnInfo(R.id.work_order_disc_code__description,
                "description", false, String.class, historyTab.work_order_disc_code_description));

        tables.add(work_order_disc_code_table);

        ForeignKeyJoin work_order_sympt_code = new ForeignKeyJoin("historical_separate", "err_symptom", "err_symptom", JoinType.LEFT_OUTER);
        TableTransaction work_order_sympt_code_table = new TableTransaction("work_order_sympt_code", OperationType.SELECT, work_order_sympt_code);
        work_order_sympt_code_table.items.add(new ColumnInfo(R.id.work_order_sympt_code__desciption,
                "description", false, String.class, historyTab.work_order_sympt_code_description));

        tables.add(work_order_sympt_code_table);
        
		// The group holds nine tables: historical_separate and the eight description tables joined
		// to it.
		return new TransactionGroup(tables);
	}

	@Override
	public final Drawable getIndicatorDrawable() {
		// The icon comes from the owning tab's resources, as the label below does.
		return historyTab.getResources().getDrawable(R.drawable.tab_details);
	}

	@Override
	public final CharSequence getIndicatorLabel() {
		return historyTab.getString(R.string.Details);
	}
}
