/*
 * Exercises the new work order wizard, started either from Home or from a work order's actions
 * list. It moves page by page with Next, checks required fields and dates through toasts, may hand
 * over to a survey, and ends with a Keep or Return dialog. The order is then written locally and,
 * on sync, sent to the server. Static helpers pick an object from the lookup list, answer the
 * latest alert dialog and print local query results as strings of maps, so a whole row compares in
 * one assertion. New orders are found by a wo_no starting with N.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.SyncTest;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services.MetrixAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewWorkOrderWizardTest extends ServerTest {

    static String local(String sql) {
        // The list of maps prints as [{column=value}], so a result compares as one string; an
        // empty result prints as [].
        return DatabaseAccess.getRecords(sql).toString();
    }

    static void pickObject(Activity wizard, int row) {
        wizard.findViewById(R.id.mobile_separate_work_order__object_id).performClick();
        Activity lookup = AppDriver.next(wizard);
        // row is the list position clicked; going back then returns the chosen object to the
        // wizard.
        Shadows.shadowOf((ListView) lookup.findViewById(R.id.listview)).performItemClick(row);
        AppDriver.back(lookup, wizard);
    }

    /** Home's New work order, with the directive typed on its first page. */
    static Activity openWizard(Activity home, String directive) {
        home.findViewById(R.id.newWorkOrder).performClick();
        Activity wizard = AppDriver.next(home);
        AppDriver.type(wizard, R.id.mobile_separate_work_order__directive, directive);
        return wizard;
    }

    static void answerDialog(int button) {
        // Only the newest alert is answered; idling lets its handler run before the caller checks
        // the outcome.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewWorkOrderFromHomeIsSavedWithItsAddressAndSurveyAndReachesTheServer() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.newWorkOrder).performClick();
        Activity wizard = AppDriver.next(home);
        // Next on the first page with no directive is refused, and the toast names the missing
        // required field.
        wizard.findViewById(R.id.next).performClick();
        assertEquals("Fill in all required fields Directive", ShadowToast.getTextOfLatestToast());
        AppDriver.type(wizard, R.id.mobile_separate_work_order__directive, "Pump leaks at the seal");
        AppDriver.type(wizard, R.id.mobile_separate_work_order__work_type_id, "CM");
        wizard.findViewById(R.id.next).performClick();

        // Pictures need an object, so before one is picked the wizard only shows a toast.
        wizard.onContextItemSelected(new RoboMenuItem(1)); // Pictures
        assertEquals("Object ID required to add pictures", ShadowToast.getTextOfLatestToast());
        wizard.findViewById(R.id.next).performClick();
        assertEquals("Fill in all required fields Object ID", ShadowToast.getTextOfLatestToast());
        pickObject(wizard, 1); // PUMP-01, with its address
        wizard.findViewById(R.id.next).performClick();
        // corrective work orders have a survey, so the planning page goes on to it
        wizard.findViewById(R.id.next).performClick();
        Activity survey = AppDriver.next(wizard);
        // Answering yes and continuing ends the survey; going back returns to the wizard, which
        // then asks Keep or Return.
        assertTrue(AppDriver.texts(survey).contains("Is the fault dangerous?"));
        survey.findViewById(R.id.survey_ynq_yes).performClick();
        survey.findViewById(R.id.survey_statement_continue).performClick();
        AppDriver.back(survey, wizard);
        answerDialog(DialogInterface.BUTTON_POSITIVE); // Keep
        assertTrue(wizard.isFinishing());

        // New orders get a wo_no of N followed by seven digits, matched here on the printed row.
        String woNo = local("select wo_no from mobile_separate_work_order where wo_no like 'N%'");
        assertTrue(woNo, woNo.matches("\\[\\{wo_no=N\\d{7}\\}\\]"));
        // One joined row shows that the order, its address taken from PUMP-01 and the survey
        // answer were all stored, with objstate WORKREQUEST.
        assertEquals("[{a=WORKREQUEST PUMP-01 Pump leaks at the seal 12 Harbour Road YES}]", local("select w.objstate || ' ' || w.mch_code || ' ' || w.err_descr"
                + " || ' ' || a.address1 || ' ' || s.answer as a from mobile_separate_work_order w join mobile_work_order_address a on a.wo_no = w.wo_no"
                + " join survey_answer s on s.wo_no = w.wo_no where w.wo_no like 'N%'"));
        // The sync alarm sends the queued messages; an empty outbox afterwards means every message
        // went up.
        SyncTest.alarm(home, new Intent(home, MetrixAlarmReceiver.class));
        assertEquals("[]", local("select * from mm_message_out"));
        List<Map<String, String>> orders = server.rows("mobile_separate_work_order");
        // The new order is the last row the server holds, and its address row carries the same
        // wo_no.
        Map<String, String> uploaded = orders.get(orders.size() - 1);
        assertTrue(uploaded.toString(), uploaded.get("wo_no").startsWith("N") && "PUMP-01".equals(uploaded.get("mch_code")));
        List<Map<String, String>> addresses = server.rows("mobile_work_order_address");
        assertEquals(uploaded.get("wo_no"), addresses.get(addresses.size() - 1).get("wo_no"));
        assertEquals("S-NEW", server.rows("survey_answer").get(0).get("survey_id"));
    }

    private static String at(int minutesFromNow) {
        // Formats now plus the offset in minutes in the default time zone; the long multiplier
        // keeps the product in long, so at(-60) is one hour ago.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    @Test
    public void aWorkOrderReportedInByTheWizardChecksItsDatesAndIsReturnedDone() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity wizard = openWizard(home, "Valve replaced on the spot");
        // Setting the state to WORKDONE is what brings in the report-in page and the checks on
        // actual dates.
        AppDriver.type(wizard, R.id.mobile_separate_work_order__wo_state, "WORKDONE");
        wizard.findViewById(R.id.next).performClick();
        pickObject(wizard, 2); // VALVE-07
        wizard.findViewById(R.id.next).performClick(); // the report-in page
        wizard.findViewById(R.id.next).performClick(); // planning, with the actual dates; no survey for this order

        // Each case expects a refusal toast: start equal to finish, both an hour ago; start and
        // finish both in the future; and a finish in the future after a past start.
        String[][] cases = {{at(-60), at(-60), "Report in start date higher"}, {at(60), at(120), "Report in start date error"},
                {at(-60), at(30), "Report in finish date error"}};
        for (String[] c : cases) {
            AppDriver.type(wizard, R.id.mobile_separate_work_order__actual_start, c[0]);
            AppDriver.type(wizard, R.id.mobile_separate_work_order__actual_finish, c[1]);
            wizard.findViewById(R.id.save).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A start one hour ago and a finish ten minutes ago pass every check.
        String start = at(-60);
        String finish = at(-10);
        AppDriver.type(wizard, R.id.mobile_separate_work_order__actual_start, start);
        AppDriver.type(wizard, R.id.mobile_separate_work_order__actual_finish, finish);
        wizard.findViewById(R.id.save).performClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE); // Return
        assertTrue(wizard.isFinishing());
        // The stored dates equal the typed strings in yyyy-MM-dd HH:mm, and the Return answer is
        // stored as return type RETURN.
        assertEquals("[{a=WORKDONE " + start + " " + finish + " RETURN}]",
                local("select objstate || ' ' || act_start || ' ' || act_done || ' ' || mobmgr_wo_return_type as a from mobile_separate_work_order where wo_no like 'N%'"));
    }

    @Test
    public void aChildOrderFromTheActionsListCopiesItsParentAndGoesBackToTheActions() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // as the actions list of work order 1001 opens the wizard
        Activity wizard = AppDriver.start(new Intent(SeparateWorkOrderReportInTest.preview(home, "1001"), NewWorkOrderWizard.class)
                .putExtra("PARAM_PARENT_WO_NO", "1001").putExtra("NEW_SEPWO_FROM_WO_ACTIONS", "true"));
        // With the parent extras set, the wizard first asks whether to copy parent 1001; yes fills
        // in its object, customer and contact.
        assertEquals("Copy the details from parent work order 1001?", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        AppDriver.type(wizard, R.id.mobile_separate_work_order__directive, "Motor runs hot");
        AppDriver.type(wizard, R.id.mobile_separate_work_order__work_type_id, "PM");
        wizard.findViewById(R.id.next).performClick();
        wizard.findViewById(R.id.next).performClick(); // the parent's object
        wizard.findViewById(R.id.save).performClick(); // no survey for preventive orders
        answerDialog(DialogInterface.BUTTON_POSITIVE); // Keep
        Intent next;
        // Started intents without a component are skipped until the explicit start of the actions
        // list is found.
        do {
            next = Shadows.shadowOf(wizard).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(WorkOrderActionsList.class.getName(), next.getComponent().getClassName());
        // The parent's object PUMP-01, customer C100 and contact were copied, while the directive
        // typed here was kept.
        assertEquals("[{a=1001 PUMP-01 C100 Paul Young Motor runs hot}]", local("select parent_wo_no || ' ' || mch_code || ' ' || customer_no"
                + " || ' ' || contact || ' ' || err_descr as a from mobile_separate_work_order where wo_no like 'N%'"));
    }

    @Test
    public void aPictureOfAnOrderTakenAfterTheWizardWasLeftIsStoredAndReachesTheServer() throws IOException {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity wizard = openWizard(home, "Pump leaks at the seal");
        wizard.findViewById(R.id.next).performClick();
        wizard.findViewById(R.id.table_layout).performLongClick(); // page 2 offers Pictures
        // Two back presses leave the wizard, which is finishing afterwards.
        wizard.onBackPressed();
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());

        // The picture is then taken for the existing order 1002, through its preview and actions
        // list, so it is stored against 1002.
        WorkOrderPreviewNavigator.openWorkOrderPreview(home, "1002", false);
        Activity preview = AppDriver.next(home);
        preview.findViewById(R.id.next).performClick();
        Activity pictures = AppDriver.start(WorkOrderActionSteps.tap(AppDriver.next(preview), WorkOrderAttachment.class));
        WorkOrderAttachmentTest.pickFromGallery(pictures, "motor.jpg");
        pictures.findViewById(R.id.save).performClick();
        assertEquals("[{wo_no=1002}]", local("select wo_no from mobile_work_order_picture"));
        WorkOrderScreens.sync(pictures);
        // After sync, the server's first picture row belongs to 1002.
        assertEquals("1002", server.rows("mobile_work_order_picture").get(0).get("wo_no"));
    }

    @Test
    public void aRecreatedWizardDoesNotAskKeepOrReturnAgainOnceAnswered() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity wizard = openWizard(home, "Motor runs hot");
        AppDriver.type(wizard, R.id.mobile_separate_work_order__work_type_id, "PM");
        wizard.findViewById(R.id.next).performClick();
        pickObject(wizard, 1);
        wizard.findViewById(R.id.next).performClick();
        wizard.findViewById(R.id.save).performClick(); // no survey for preventive orders
        answerDialog(DialogInterface.BUTTON_POSITIVE); // Keep
        // The dialog just answered is kept, to compare against after the wizard is recreated.
        AlertDialog keepOrReturn = ShadowAlertDialog.getLatestAlertDialog();

        Bundle state = new Bundle();
        ((NewWorkOrderWizard) wizard).onSaveInstanceState(state);
        // The saved state goes to a new instance built from the same intent, as on rotation; if
        // the latest alert is still the same object, the new instance showed no dialog of its own.
        Robolectric.buildActivity(NewWorkOrderWizard.class, wizard.getIntent()).setup(state); // turned sideways
        assertSame(keepOrReturn, ShadowAlertDialog.getLatestAlertDialog());
        // Exactly one new order exists, so the recreated wizard did not save a second time.
        assertEquals("[{n=1}]", local("select count(*) as n from mobile_separate_work_order where wo_no like 'N%'"));
    }
}
