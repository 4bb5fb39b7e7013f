/*
 * Loads the HTML report of order 1002 into a WebView and checks its content, its buttons and the
 * send path. Sending names the report through two dialogs, zips the page and starts a chooser
 * around a mail intent whose attachment is compared with the page shown. The next_btn_show extra
 * sets the report's place in a wizard, and so the label and target of its Next button. Loading and
 * sending run asynchronously, so the tests poll with waitFor and idle the main looper.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderHtmlReportTest extends ServerTest {

    private static String html(Activity report) {
        WebView view = (WebView) report.findViewById(R.id.repGeneratedHTMLview);
        // Returns null until the WebView has been given data, which is what waitFor polls for.
        return Shadows.shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : Shadows.shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theReportShowsTheOrderAndIsSavedUnderANameZippedAndMailedToTheObject() throws IOException {
        Activity actions = WorkOrderActionSteps.open(server, "1002");
        Activity report = AppDriver.start(WorkOrderActionSteps.tap(actions, WorkOrderHtmlReport.class));
        AppDriver.waitFor(() -> html(report) != null);

        String html = html(report);
        assertTrue(html, html.contains("<h1>Work order 1002</h1>"));
        assertTrue(html, html.contains("<tr><th>Description</th><td>Pump drive motor needs service</td></tr>"));
        assertTrue(html, html.contains("<tr><th>Object</th><td>MOTOR-01</td></tr>"));
        // Opened on its own, the report's save button reads Print and Next is hidden.
        assertEquals(report.getString(R.string.Print), ((Button) report.findViewById(R.id.btnRepSave)).getText().toString());
        assertEquals(android.view.View.GONE, report.findViewById(R.id.btnRepNext).getVisibility());

        report.findViewById(R.id.btnRepSend).performClick();
        // Confirming the first dialog posts the naming dialog, so the looper has to be idled
        // before it can be fetched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(name).getView().findViewById(R.id.etxtReportTitle)).setText("Motor");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] chooser = new Intent[1];
        // The chooser is started off the main thread after the zip is written, so the test polls
        // and keeps the first intent it sees.
        AppDriver.waitFor(() -> (chooser[0] = Shadows.shadowOf(report).getNextStartedActivity()) != null);

        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "plant.office@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        File zip = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The attachment is always named Mobile_report.zip, whatever title is typed.
        assertEquals("Mobile_report.zip", zip.getName());
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            // The entry name joins the typed title, the report kind, the order number and a run of
            // digits that changes from one send to the next, so only its shape is matched.
            assertTrue(entry.getName(), entry.getName().matches("Motor_Separate_WO Report_1002_\\d+\\.html"));
            // The zipped page must match byte for byte what the WebView shows.
            assertEquals(html, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Motor_Separate_WO Report_1002_"));
        }
    }

    @Test
    public void nextGoesOnToTheCustomerSignatureAndCompleteAsksKeepOrReturn() {
        Activity actions = WorkOrderActionSteps.open(server, "1002");
        // as the report-in wizard starts it before the customer signature, and the summary at the end
        Intent wizard = new Intent(WorkOrderActionSteps.tap(actions, WorkOrderHtmlReport.class)).putExtra("next_btn_show", "next");
        Activity report = AppDriver.start(wizard);
        AppDriver.waitFor(() -> html(report) != null);
        Button next = (Button) report.findViewById(R.id.btnRepNext);
        assertEquals(report.getString(R.string.Next), next.getText().toString());
        next.performClick();
        // With next, the button opens the customer signature screen.
        assertEquals(SeparateWorkOrderSignature.class.getName(), Shadows.shadowOf(report).getNextStartedActivity().getComponent().getClassName());

        // Starts a second report from the same intent with the extra set to complete.
        Activity summary = AppDriver.start(new Intent(wizard).putExtra("next_btn_show", "complete"));
        AppDriver.waitFor(() -> html(summary) != null);
        next = (Button) summary.findViewById(R.id.btnRepNext);
        assertEquals(summary.getString(R.string.Complete), next.getText().toString());
        next.performClick();
        // Complete shows its dialog through the looper, so the message can only be read after
        // idling.
        ShadowLooper.idleMainLooper();
        assertEquals(summary.getString(R.string.KeepOrReturnConfirmation),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Print hands the page to the platform print manager (no print service runs here)
        summary.findViewById(R.id.btnRepSave).performClick();
    }
}
