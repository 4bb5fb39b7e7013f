/*
 * Reports in and completes started work orders through a chain of screens: report-in, HTML report,
 * customer signature, survey, technician summary and completion. This runs for the separate order
 * 1002 and the route order 2001, and a further test checks that order 1001, which is not started,
 * opens its signature screen read only. Each step moves on with AppDriver.next, and the final
 * state is read with SQL from the local tables. Times are built relative to the device clock, so
 * date checks against now give the same outcome on every run.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.survey.SurveyTest;
import com.draterio.mworkorder.ui.widget.SignatureArea;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SeparateWorkOrderReportInTest extends ServerTest {

    /**
     * The rows' toString form is what the assertions compare against.
     */
    static String local(String sql) {
        return DatabaseAccess.getRecords(sql).toString();
    }

    /**
     * Arguments alternate key, value, key, value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value; for
     * example, row("wo_no", "1002") gives {wo_no=1002}.
     */
    static Map<String, String> row(String... pairs) {
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /**
     * Opens the preview the way the overview does and returns the screen started from home.
     */
    static Activity preview(Activity home, String woNo) {
        WorkOrderPreviewNavigator.openWorkOrderPreview(home, woNo, false);
        return AppDriver.next(home);
    }

    /**
     * Shifts the current time by the given minutes, keeping minute precision; the 60000L literal
     * keeps the product in long. For example, at 10:15, at(-60) gives the same day at 09:15.
     */
    private static String at(int minutesFromNow) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    /**
     * The same id serves the customer and the technician screens.
     */
    static SignatureArea signature(Activity screen) {
        return screen.findViewById(R.id.signature_area);
    }

    @Test
    public void aStartedOrderIsReportedInSignedSurveyedAndKeptDone() {
        // act_start is three hours ago with nanos dropped, so it precedes every time the test
        // types later (-120 to +30 minutes).
        server.updateRow("mobile_separate_work_order", row("wo_no", "1002"), row("objstate", "STARTED",
                "act_start", LocalDateTime.now().minusHours(3).withNano(0).toString()));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // as the work order's actions list opens it
        Activity reportIn = AppDriver.start(new Intent(preview(home, "1002"), SeparateWorkOrderReportIn.class));
        // Each case is start, finish and expected toast. A finish 30 minutes ahead is refused, and
        // a start at -60 after a finish at -90 is refused.
        String[][] cases = {{at(-60), at(30), "Report in finish date error"}, {at(-60), at(-90), "Report in start date higher"}};
        for (String[] c : cases) {
            AppDriver.type(reportIn, R.id.separate_report_in__actual_start, c[0]);
            AppDriver.type(reportIn, R.id.separate_report_in__actual_finish, c[1]);
            reportIn.findViewById(R.id.save).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A valid pair: two hours ago to five minutes ago, both after act_start and before now.
        String start = at(-120);
        String finish = at(-5);
        AppDriver.type(reportIn, R.id.separate_report_in__actual_start, start);
        AppDriver.type(reportIn, R.id.separate_report_in__actual_finish, finish);
        AppDriver.type(reportIn, R.id.separate_report_in__work_done, "Seal replaced");
        AppDriver.type(reportIn, R.id.separate_report_in__cause_details, "Worn seal");
        reportIn.findViewById(R.id.save).performClick();
        // The row keeps the typed strings as they are; the cause details are stored in
        // err_cause_lo.
        assertEquals("[{a=Seal replaced Worn seal " + start + " " + finish + "}]", local("select work_done || ' ' || err_cause_lo || ' ' || act_start"
                + " || ' ' || act_done as a from mobile_separate_work_order where wo_no = '1002'"));

        // Next starts the HTML report, whose btnRepNext starts the customer signature screen.
        reportIn.findViewById(R.id.next).performClick();
        Activity report = AppDriver.next(reportIn);
        assertEquals(WorkOrderHtmlReport.class, report.getClass());
        report.findViewById(R.id.btnRepNext).performClick();
        Activity customer = AppDriver.next(report);
        assertEquals(SeparateWorkOrderSignature.class, customer.getClass());
        // the signed-by name comes from the order's contact; the name is required
        assertEquals("Paul Young", ((TextView) customer.findViewById(R.id.mobile_separate_work_order__signed_by)).getText().toString());
        // Signs, clears after confirming, then signs again. idleMainLooper runs work posted on the
        // main looper before the second signature.
        SurveyTest.sign(signature(customer));
        customer.findViewById(R.id.clear_signature).performClick();
        AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to clear this signature?", Shadows.shadowOf(clear).getMessage());
        clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        SurveyTest.sign(signature(customer));
        // With an empty signed-by field, Next is blocked by a toast naming the field.
        AppDriver.type(customer, R.id.mobile_separate_work_order__signed_by, "");
        customer.findViewById(R.id.next).performClick();
        assertEquals("Fill in all required fields Signed by", ShadowToast.getTextOfLatestToast());
        AppDriver.type(customer, R.id.mobile_separate_work_order__signed_by, "Paul Young");
        customer.findViewById(R.id.next).performClick();

        Activity survey = AppDriver.next(customer);
        // The number question is answered with 5 and the last statement's continue saves the
        // survey. Back then returns to the customer screen, which starts the technician summary.
        AppDriver.type(survey, R.id.survey_numq_answer, "5");
        survey.findViewById(R.id.survey_numq_continue).performClick();
        SurveyTest.last(survey).findViewById(R.id.survey_statement_continue).performClick(); // Save
        AppDriver.back(survey, customer);
        Activity technician = AppDriver.next(customer);
        assertEquals(SeparateWorkOrderSummary.class, technician.getClass());
        SurveyTest.sign(signature(technician));
        technician.findViewById(R.id.save).performClick();
        Activity complete = AppDriver.next(technician);
        complete.findViewById(R.id.btnRepNext).performClick();
        // The checked result is objstate WORKDONE with return type KEEP.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Keep
        ShadowLooper.idleMainLooper();
        assertEquals(WorkOrderOverview.class, AppDriver.next(complete).getClass());
        // A length over 100 yields 1, showing that both signature columns hold a stored drawing.
        assertEquals("[{a=WORKDONE KEEP Paul Young 1 1}]", local("select objstate || ' ' || mobmgr_wo_return_type || ' ' || customer_signed_by"
                + " || ' ' || (length(cust_signature) > 100) || ' ' || (length(tec_signature) > 100) as a from mobile_separate_work_order where wo_no = '1002'"));
        // The survey is stored as one answer row for the order.
        assertEquals("[{a=S-END 5}]", local("select survey_id || ' ' || answer as a from survey_answer where wo_no = '1002'"));
    }

    @Test
    public void theSignatureOfAnOrderNotStartedIsReadOnly() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // Order 1001 is not made started here, so opening shows a toast and disables the name, the
        // signature and Next.
        Activity customer = AppDriver.start(new Intent(preview(home, "1001"), SeparateWorkOrderSignature.class));
        assertEquals("Work order not started", ShadowToast.getTextOfLatestToast());
        assertFalse(customer.findViewById(R.id.mobile_separate_work_order__signed_by).isEnabled());
        assertFalse(signature(customer).isEnabled());
        assertFalse(customer.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void aStartedRouteOrderIsReportedInSignedAndCompletedWithReturnTravel() {
        // The route order starts two hours ago, before the -100 and -20 minute times typed below.
        server.updateRow("mobile_route_work_order", row("wo_no", "2001"), row("objstate", "STARTED",
                "act_start", LocalDateTime.now().minusHours(2).withNano(0).toString()));
        // A granted, not required security row for this activity is added before activation, so
        // the signed-in user receives it.
        server.insertRow("ifs_mobile_security", row("app", "ifs.mobile.client.simplifiedtimereport.SimplifiedTimeReport",
                "activity", "CreateAutoReturnTravelTimeRecords", "granted", "true", "required", "false"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        Activity reportIn = AppDriver.start(new Intent(preview(home, "2001"), RouteWorkOrderReportIn.class));
        // An empty start is refused with this toast. The valid pair that follows moves on with
        // Next alone, without Save.
        AppDriver.type(reportIn, R.id.route_report_in__actual_start, "");
        reportIn.findViewById(R.id.save).performClick();
        assertEquals("Report in no date values", ShadowToast.getTextOfLatestToast());
        String start = at(-100);
        AppDriver.type(reportIn, R.id.route_report_in__actual_start, start);
        AppDriver.type(reportIn, R.id.route_report_in__actual_finish, at(-20));
        reportIn.findViewById(R.id.next).performClick();

        Activity report = AppDriver.next(reportIn);
        report.findViewById(R.id.btnRepNext).performClick();
        Activity customer = AppDriver.next(report);
        assertEquals(RouteWorkOrderSignature.class, customer.getClass());
        SurveyTest.sign(signature(customer));
        AppDriver.type(customer, R.id.mobile_route_work_order__signed_by, "Maria Lopez");
        customer.findViewById(R.id.next).performClick();
        Activity technician = AppDriver.next(customer);
        assertEquals(RouteWorkOrderSummary.class, technician.getClass());
        SurveyTest.sign(signature(technician));
        technician.findViewById(R.id.save).performClick();
        Activity complete = AppDriver.next(technician);
        complete.findViewById(R.id.btnRepNext).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Keep, return or travel?", Shadows.shadowOf(choice).getMessage());
        // After the neutral button, the row shows return type KEEP and return_travel START, and
        // the app returns to the route preview.
        choice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Return travel
        ShadowLooper.idleMainLooper();
        assertEquals(RouteWorkOrderPreview.class, AppDriver.next(complete).getClass());
        // act_start is compared with the exact string typed, so the date field stores the typed
        // text unchanged.
        assertEquals("[{a=WORKDONE KEEP START " + start + " Maria Lopez 1 1}]", local("select objstate || ' ' || mobmgr_wo_return_type || ' ' || return_travel"
                + " || ' ' || act_start || ' ' || customer_signed_by || ' ' || (length(cust_signature) > 100) || ' ' || (length(tec_signature) > 100) as a"
                + " from mobile_route_work_order where wo_no = '2001'"));
    }
}
