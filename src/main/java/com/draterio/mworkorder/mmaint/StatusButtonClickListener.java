/*
 * Handles the change-status button on the technical data tab by flipping the approval flag of the
 * equipment object's technical object reference. onClick reads the current values from the tab's
 * views and builds one UPDATE expression. Its where clause uses the class and key fields that
 * TechDataTab loaded, and the expression goes to UpdateManager. Only a successful update rewrites
 * the shown flag and the button label, so TechDataTab.populate must have filled those views and
 * fields first.
 */
package com.draterio.mworkorder.mmaint;

import android.view.View;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.TechnicalObjRefApprovedEnumeration;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;

import java.util.ArrayList;

final class StatusButtonClickListener
    implements View.OnClickListener
{

    // Toggles the approval state of the technical object reference.
    @Override
    public final void onClick(View view)
    {
        try {
            String obj_id = ViewBinder.getValue(techDataTab.tabs.findViewById(R.id.technical_object_reference__obj_id));
            String ok_yes_no = ViewBinder.getValue(techDataTab.tabs.findViewById(R.id.technical_obj_ref_ok_yes_no));
            String technical_spec_no = ViewBinder.getValue(techDataTab.tabs.findViewById(R.id.technical_object_reference__technical_spec_no));
            // The row id is looked up by obj_id alone and then sent among the updated values.
            String metrix_row_id = DatabaseAccess.lookupValue("technical_object_reference", "metrix_row_id", (new StringBuilder("obj_id = '")).append(escapeLiteral(obj_id)).append("'").toString());
            String obj_version = ViewBinder.getValue(techDataTab.tabs.findViewById(R.id.technical_object_reference__obj_version));

            String ok_yesno;
            // Only the exact approved display text counts as approved; any other text, empty
            // included, makes the new value APPROVED. Example: a shown approved text gives
            // NOT_APPROVED, and a shown not-approved text gives APPROVED.
            if(ok_yes_no.equals(TechnicalObjRefApprovedEnumeration.approved.getDisplayText()))
                ok_yesno = TechnicalObjRefApprovedEnumeration.Enum.NOT_APPROVED.getValue();
            else
                ok_yesno = TechnicalObjRefApprovedEnumeration.Enum.APPROVED.getValue();

            // Matches the row by spec number, technical class, key_ref and key_value. The last
            // three come from TechDataTab fields, with single quotes doubled by escapeLiteral.
            String where = new StringBuilder("technical_spec_no=").append(technical_spec_no)
                    .append(" and technical_class='").append(escapeLiteral(techDataTab.technicalClass))
                    .append("' and key_ref='").append(escapeLiteral(techDataTab.keyRef))
                    .append("' and key_value='").append(escapeLiteral(techDataTab.keyValue))
                    .append("'").toString();
            ColumnExpression cnxp = new ColumnExpression("technical_object_reference", OperationType.UPDATE, where);
            cnxp.values.add(new ColumnValue("metrix_row_id", metrix_row_id));
            cnxp.values.add(new ColumnValue("ok_yes_no", ok_yesno));
            // Records who changed the flag and when: the current person id, and the current time
            // in the date_time_format_with_seconds preference.
            String ok_sign = WorkOrderUtils.getPersonId();
            cnxp.values.add(new ColumnValue("ok_sign", ok_sign));
            String dt_ok = Preferences.getCurrentDateTime("date_time_format_with_seconds", true);
            cnxp.values.add(new ColumnValue("dt_ok", dt_ok));
            String technical_class = ViewBinder.getValue(techDataTab.tabs.findViewById(R.id.technical_object_reference__technical_class));
            cnxp.values.add(new ColumnValue("technical_class", technical_class));
            cnxp.values.add(new ColumnValue("obj_id", obj_id));
            cnxp.values.add(new ColumnValue("obj_version", obj_version));

            // Sync key on technical_object_reference keyed by technical_spec_no. It is passed with
            // the trace text to UpdateManager.update, whose true result gates the view changes
            // below.
            SyncKey objAppr = SyncKey.create("technical_object_reference", "technical_spec_no");
            ArrayList<ColumnExpression> cnxplist = new ArrayList<ColumnExpression>();
            cnxplist.add(cnxp);
            String trcString = new StringBuilder("Change approval for technical spec no ").append(technical_spec_no).toString();
            if(UpdateManager.update(cnxplist, true, objAppr, trcString, techDataTab.tabs)) {
                // The button always offers the opposite action: once approved it shows the
                // not-approve label, and the reverse.
                if(ok_yesno.equals(TechnicalObjRefApprovedEnumeration.Enum.APPROVED.getValue())) {
                    ViewBinder.setValue(techDataTab.tabs.findViewById(R.id.technical_obj_ref_ok_yes_no), TechnicalObjRefApprovedEnumeration.approved.getDisplayText());
                    ViewBinder.setValue(techDataTab.tabs.findViewById(R.id.technical_object_reference__ok_yes_no), TechnicalObjRefApprovedEnumeration.approved.getDatabaseValue());
                    techDataTab.statusButton.setText(R.string.ObjContextNotApprove);
                } else {
                    ViewBinder.setValue(techDataTab.tabs.findViewById(R.id.technical_obj_ref_ok_yes_no), TechnicalObjRefApprovedEnumeration.notApproved.getDisplayText());
                    ViewBinder.setValue(techDataTab.tabs.findViewById(R.id.technical_object_reference__ok_yes_no), TechnicalObjRefApprovedEnumeration.notApproved.getDatabaseValue());
                    techDataTab.statusButton.setText(R.string.ObjContextApprove);
                }
            }
        } catch(Exception e) {
            // Any exception, including one from UpdateManager, is traced on the activity and
            // reported with a long toast (duration 1 is Toast.LENGTH_LONG).
            techDataTab.tabs.traceError(e);
            Toast toast = Toast.makeText(techDataTab.tabs, R.string.ObjStatusError, 1);
            toast.show();
        }
    }

    final TechDataTab techDataTab;

    StatusButtonClickListener(TechDataTab techdatatab)
    {
	techDataTab = techdatatab;
    }

    private static String escapeLiteral(String value)
    {
	// Doubles single quotes so a value can sit inside a SQL string literal: a'b becomes a''b, and
	// null stays null.
	return value == null ? null : value.replace("'", "''");
    }
}
