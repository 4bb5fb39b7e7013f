/*
 * Drives the Jobs screens of a started order under Robolectric against the server of ServerTest,
 * and checks the device tables and the server after each step. The first test picks a standard job
 * by lookup, steps through the save checks one at a time, and then deletes a plain job from the
 * list. The other two tests put a job with linked operations on the server first. One deletes that
 * job together with its operations, and the other deletes the job alone. The helpers of
 * WorkOrderActionsListTest open screens, return the next activity, read the dialog message and
 * press its buttons. SyncTest.local returns a query's rows on the device as one string.
 */
package com.draterio.mworkorder.mmaint;

import static com.draterio.mworkorder.mmaint.WorkOrderActionsListTest.save;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.Lookup;
import com.draterio.mworkorder.system.SyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderJobsTest extends ServerTest {

    @Test
    public void aStandardJobIsAddedWithItsOperationAndAPlainJobIsDeleted() {
        // The actions list is kept because Jobs is reopened from it later and
        // WorkOrderScreens.sync runs from it.
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity jobs = WorkOrderActionsListTest.open(list, "Jobs");
        jobs.findViewById(R.id.jobs_new).performClick();
        Activity job = WorkOrderActionsListTest.next(jobs, WorkOrderJobs.class);
        View field = job.findViewById(R.id.mobile_work_order_job__std_job_id);
        // The standard job field opens its Lookup when it gains focus, so the listener is called
        // directly with hasFocus true.
        field.getOnFocusChangeListener().onFocusChange(field, true);
        Activity lookup = WorkOrderActionsListTest.next(job, Lookup.class);
        // Picks the first lookup row; the checks further down show that this row is the
        // PUMP-SERVICE standard job.
        Shadows.shadowOf((ListView) lookup.findViewById(R.id.listview)).performItemClick(0);
        // Returns the lookup's result to the job screen, which fills the job from the picked row.
        AppDriver.back(lookup, job);

        // Each save returns only the first failing check, so each bad value is put right before
        // the next one is tried: an empty description, then quantity 0, then an unknown employee
        // name.
        AppDriver.type(job, R.id.mobile_work_order_job__description, "");
        assertEquals(job.getString(R.string.JobDescRequired), save(job));
        AppDriver.type(job, R.id.mobile_work_order_job__qty, "0");
        AppDriver.type(job, R.id.mobile_work_order_job__description, "Pump service");
        assertEquals(job.getString(R.string.InvalidQtyWoJob), save(job));
        AppDriver.type(job, R.id.mobile_work_order_job__qty, "1");
        AppDriver.type(job, R.id.mobile_work_order_job__maint_employee__name, "Nobody");
        assertEquals(job.getString(R.string.InvalidEmployeeName), save(job));
        AppDriver.type(job, R.id.mobile_work_order_job__maint_employee__name, "John Doe");
        // With all three fields valid the save goes through.
        assertEquals("Saved successfully", save(job));
        assertEquals("[{d=PUMP-SERVICE Pump service}]", SyncTest.local("select std_job_id || ' ' || description d from mobile_work_order_job"));
        // Saving a standard job also wrote its operation on the device, here the one 'Inspect
        // pump' row.
        assertEquals("[{n=1}]", SyncTest.local("select count(*) n from mobile_operation where description = 'Inspect pump'"));
        WorkOrderScreens.sync(list);
        // After the sync, the server's first job row carries the standard job id.
        assertEquals("PUMP-SERVICE", server.rows("mobile_work_order_job").get(0).get("std_job_id"));

        // a job of its own, with no lines, goes at once
        jobs.findViewById(R.id.jobs_new).performClick();
        // A second job is made from the same Jobs screen; it has no standard job, so it brings no
        // operations.
        Activity plain = WorkOrderActionsListTest.next(jobs, WorkOrderJobs.class);
        AppDriver.type(plain, R.id.mobile_work_order_job__description, "Clean up");
        assertEquals("Saved successfully", save(plain));
        // Reopening Jobs gives a fresh list that holds both jobs.
        Activity again = WorkOrderActionsListTest.open(list, "Jobs");
        ListView rows = again.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 2);
        // The test does not fix the order of the two rows, so it reads the description in row 0's
        // cursor: if it is "Clean up" the position is 0, otherwise 1.
        int position = "Clean up".equals(((android.database.Cursor) rows.getAdapter().getItem(0)).getString(
                ((android.database.Cursor) rows.getAdapter().getItem(0)).getColumnIndex("mobile_work_order_job__description"))) ? 0 : 1;
        // The long click sets the row for the context menu, and item 1 deletes it; a job without
        // lines goes with no dialog, which leaves only the pump job.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
        again.onContextItemSelected(new RoboMenuItem(1));
        assertEquals("[{description=Pump service}]", SyncTest.local("select description from mobile_work_order_job"));
    }

    @Test
    public void aJobWithLinesIsDeletedWithThemOnceItsOperationsMayGo() {
        // Puts job 7 on order 1002 on the server and links the order's operations to it, before
        // actions() brings the order to the device.
        server.insertRow("mobile_work_order_job", java.util.Map.of("wo_no", "1002", "job_id", "7", "pda_job_ref", "7", "description", "Realign"));
        server.updateRow("mobile_operation", java.util.Collections.singletonMap("wo_no", "1002"), java.util.Map.of("job_id", "7", "pda_job_ref", "7"));
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity jobs = WorkOrderActionsListTest.open(list, "Jobs");
        ListView rows = jobs.findViewById(android.R.id.list);
        // Waits for the loader to show the one seeded job.
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);

        // the operations follow the started order's state, so they may not go
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        jobs.onContextItemSelected(new RoboMenuItem(1));
        // A job with lines first asks whether its standard job items should go with it.
        assertEquals(jobs.getString(R.string.DeleteStandardJobItems), WorkOrderActionsListTest.message());
        // The positive answer tries to delete the operations too; while they follow the order's
        // state they refuse, a toast says so, and the job stays.
        WorkOrderActionsListTest.press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(jobs.getString(R.string.StandardJobNoDeleteOperations2), ShadowToast.getTextOfLatestToast());
        assertEquals("[{n=1}]", SyncTest.local("select count(*) n from mobile_work_order_job"));

        // Clears the flag straight in the device database, so the next attempt may remove the
        // operations.
        com.dorravo.architecture.database.DatabaseAccess.executeStatement("update mobile_separate_work_order set ops_follow_wo_status = 'FALSE'");
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        jobs.onContextItemSelected(new RoboMenuItem(1));
        WorkOrderActionsListTest.press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("[{n=0}]", SyncTest.local("select count(*) n from mobile_work_order_job"));
        assertEquals("[{n=0}]", SyncTest.local("select count(*) n from mobile_operation where wo_no = '1002'"));
        WorkOrderScreens.sync(list);
        // An empty outgoing message table after the sync means the server took every delete.
        assertEquals("[]", SyncTest.local("select * from mm_message_out"));
        assertEquals(0, server.rows("mobile_work_order_job").size());
        assertEquals(0, server.rows("mobile_operation").stream().filter(r -> "1002".equals(r.get("wo_no"))).count());
    }

    @Test
    public void aJobAloneIsDeletedAndItsLinesStayUnlinked() {
        server.insertRow("mobile_work_order_job", java.util.Map.of("wo_no", "1002", "job_id", "7", "pda_job_ref", "7", "description", "Realign"));
        server.updateRow("mobile_operation", java.util.Collections.singletonMap("wo_no", "1002"), java.util.Map.of("job_id", "7", "pda_job_ref", "7"));
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity jobs = WorkOrderActionsListTest.open(list, "Jobs");
        ListView rows = jobs.findViewById(android.R.id.list);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        jobs.onContextItemSelected(new RoboMenuItem(1));
        // The negative answer deletes the job only.
        WorkOrderActionsListTest.press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[{n=0}]", SyncTest.local("select count(*) n from mobile_work_order_job"));
        // The operation stays with its job link emptied; ifnull turns null into '', so null and
        // empty both read as j=.
        assertEquals("[{j=}]", SyncTest.local("select ifnull(job_id, '') j from mobile_operation where wo_no = '1002'"));
        WorkOrderScreens.sync(list);
        assertEquals(0, server.rows("mobile_work_order_job").size());
        // The server keeps the operation of 1002 after the job is gone.
        assertEquals(1, server.rows("mobile_operation").stream().filter(r -> "1002".equals(r.get("wo_no"))).count());
    }
}
