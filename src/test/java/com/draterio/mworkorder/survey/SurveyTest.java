/*
 * Tests the survey screens. A survey shows its questions one below another in a scroll view, and
 * answering a question adds the next one below it. questions and last read that column so a test
 * can answer the newest question; sign draws a signature stroke, and local reads the device
 * database as text. The tests cover an employee survey from home with every kind of answer and its
 * sync, surveys started by workflow events of work orders and route actions through SurveyRunner,
 * answering again from IfsSurveyList, and object surveys with a scanned reading and earlier
 * answers.
 */
package com.draterio.mworkorder.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draterio.mworkorder.mmaint.WorkOrderAction;
import com.draterio.mworkorder.mmaint.WorkOrderAttachmentTest;
import com.draterio.mworkorder.mmaint.WorkOrderType;
import com.dorravo.architecture.utilities.AppState;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;

import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.ui.widget.SignatureArea;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest extends ServerTest {

    /** The question views the survey shows, in order. */
    public static ViewGroup questions(Activity survey) {
        // The content view's first child is a ScrollView, and that view's only child holds the
        // questions; the chain of casts depends on this layout.
        return (ViewGroup) ((ScrollView) ((ViewGroup) survey.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    public static View last(Activity survey) {
        ViewGroup list = questions(survey);
        // The newest question is the last child, since each answered question adds the next one
        // below it.
        return list.getChildAt(list.getChildCount() - 1);
    }

    static void click(View question, int id) {
        question.findViewById(id).performClick();
    }

    /** Draws a stroke on the signature area as a finger does, once the host has given it a surface. */
    public static void sign(SignatureArea area) {
        // Every surface callback is told of a 300 by 120 surface before any touch, so the area has
        // a size to draw in.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(area).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(area.getHolder(), 0, 300, 120);
        }
        long now = SystemClock.uptimeMillis();
        // A down, a move and an up at the same instant make one stroke from (10,10) through
        // (80,60) to (150,20), all inside that surface.
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 60, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 20, 0));
    }

    static String local(String sql) {
        // The records are compared as their list text, which looks like "[{a=...}]".
        return DatabaseAccess.getRecords(sql).toString();
    }

    @Test
    public void theEmployeeSurveyFromHomeTakesEachKindOfAnswerAndTheAnswersReachTheServer() throws java.io.IOException {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        home.findViewById(R.id.questionnairList).performClick();
        Activity list = AppDriver.next(home);
        // the only survey opens at once
        assertTrue(list.isFinishing());
        Activity survey = AppDriver.next(list);
        List<String> texts = AppDriver.texts(survey);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Daily safety check", "Answer before you start.")));

        // The first question is a statement, and continuing past it shows the yes/no question.
        click(last(survey), R.id.survey_statement_continue);
        View yesNo = last(survey);
        click(yesNo, R.id.survey_ynq_no);
        // a No asks for a remark first
        assertEquals(yesNo, last(survey));
        AppDriver.type(survey, R.id.survey_ynq_remark, "Gloves are worn out");
        // Once the remark is typed, continue accepts the No.
        click(yesNo, R.id.survey_ynq_continue);

        // The question's last child is its continue button. Children 1 and 3 are checked, and they
        // come back as the two rows of question 2 in the final query.
        ViewGroup choices = (ViewGroup) last(survey);
        ((CheckBox) choices.getChildAt(1)).setChecked(true);
        ((CheckBox) choices.getChildAt(3)).setChecked(true);
        choices.getChildAt(choices.getChildCount() - 1).performClick();

        AppDriver.type(survey, R.id.survey_numq_answer, "9");
        click(last(survey), R.id.survey_numq_continue);
        AppDriver.type(survey, R.id.survey_oeq_answer, "Van tyre is low");
        click(last(survey), R.id.survey_oeq_continue);
        // the picture is optional; the camera's picture is taken, and a gallery item that is no picture file is refused
        View picture = last(survey);
        assertTrue(picture.findViewById(R.id.survey_pic_next).isEnabled());
        click(picture, R.id.btnCamera);
        // The camera button starts a chooser. Its wrapped capture intent names an output uri, and
        // the query finds the file path behind that uri.
        Intent camera = Shadows.shadowOf(survey).getNextStartedActivity();
        Intent capture = camera.getParcelableExtra(Intent.EXTRA_INTENT);
        try (Cursor media = survey.getContentResolver().query((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
            media.moveToFirst();
            // A JPEG is written at that path, as a camera would write one.
            WorkOrderAttachmentTest.writeJpeg(media.getString(0));
        }
        // The camera result comes back OK with no data, so the screen loads the file it asked for.
        AppDriver.result(survey, camera, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) picture.findViewById(R.id.survey_pic_answer)).getDrawable());
        WorkOrderAttachmentTest.Gallery.path = null;
        // The test gallery is registered under the media authority with no path set. Picking item
        // 7 from it shows the toast, and the camera's picture remains, as the picture query below
        // shows.
        Robolectric.setupContentProvider(WorkOrderAttachmentTest.Gallery.class, MediaStore.AUTHORITY);
        click(picture, R.id.btnFile);
        AppDriver.result(survey, Shadows.shadowOf(survey).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("Valid picture type", ShadowToast.getTextOfLatestToast());
        AppDriver.type(survey, R.id.survey_pic_description, "Van front");
        click(picture, R.id.survey_pic_next);

        View signature = last(survey);
        // Selecting the signature opens a dialog that holds the signature area.
        click(signature, R.id.survey_sig_select);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK while the area is empty shows a toast and leaves the dialog open.
        assertEquals("Please add a signature", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        sign((SignatureArea) dialog.findViewById(R.id.signature_area));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After one stroke, OK completes the signature question.
        assertTrue(((QuestionView) signature).isCompleted());

        click(last(survey), R.id.survey_statement_continue); // "Drive safely."
        assertTrue(AppDriver.texts(survey).contains("Thank you, all done."));
        click(last(survey), R.id.survey_statement_continue); // Save
        assertTrue(survey.isFinishing());

        // The where clause keeps rows without a signature for every question except 6, and only
        // the signed row for question 6. nullif and ifnull drop empty remarks and item numbers, so
        // each row reads as question, answer, remark and item. Question 2 has two rows, one for
        // each checked choice.
        assertEquals("[{a=1 NO Gloves are worn out}, {a=2 Answer 1}, {a=2 Answer 3}, {a=3 9}, {a=4 Van tyre is low}, {a=5 Van front}, {a=6 Signature}]",
                local("select question_id || ' ' || answer || ifnull(' ' || nullif(remark, ''), '') || ifnull(' ' || nullif(item_no, ''), '') as a"
                        + " from survey_answer where survey_id = 'S-EMP' and (signature is null) = (question_id <> '6') order by question_id, item_no"));
        // the camera's picture is stored with the picture answer
        assertEquals("[{a=Van front}]", local("select s.answer as a from mobile_work_order_picture p join survey_answer s on s.answer_id = p.survey_answer_id where length(p.picture) > 100"));
        // SyncTest.alarm sends the alarm intent to MetrixAlarmReceiver; afterwards the local
        // outgoing table mm_message_out is empty.
        com.draterio.mworkorder.system.SyncTest.alarm(home, new android.content.Intent(home, com.dorravo.architecture.services.MetrixAlarmReceiver.class));
        assertEquals("[]", local("select * from mm_message_out"));
        List<Map<String, String>> rows = server.rows("survey_answer");
        // Seven rows reach the server: two for question 2 and one for each other question.
        assertEquals(7, rows.size());
        // The seventh row holds the signature data, more than 100 characters long.
        assertTrue(rows.get(6).get("signature").length() > 100);
        // the device leaves out its temporary negative ids; the server numbers the rows
        assertEquals("1", rows.get(0).get("answer_id"));
        assertEquals("7", rows.get(6).get("answer_id"));
        assertEquals("Van front", server.rows("mobile_work_order_picture").get(0).get("description"));
        // and the device takes their numbers in place of its own
        assertEquals("[{a=1}, {a=2}, {a=3}, {a=4}, {a=5}, {a=6}, {a=7}]", local("select answer_id as a from survey_answer order by question_id, item_no"));
    }
    @Test
    public void aWorkflowEventStartsItsSurveyAndTheWorkOrdersListOffersItAgainWithThePreviousAnswers() {
        // Order 1001 is in state ACCEPTED, and 1002 gets organisation QA1, which falls outside
        // FS%.
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", "1001"), Collections.singletonMap("objstate", "ACCEPTED"));
        server.updateRow("mobile_separate_work_order", Collections.singletonMap("wo_no", "1002"), Collections.singletonMap("org_code", "QA1"));
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // the accept survey is for organisations FS%, and no survey is tied to a rejection
        assertNull(SurveyRunner.createIntentForAction(home, "1002", WorkOrderAction.Accept));
        assertNull(SurveyRunner.createIntentForAction(home, "1001", WorkOrderAction.Reject));

        // Accepting 1001 is tied to a survey, so the intent is started directly.
        Activity survey = AppDriver.start(SurveyRunner.createIntentForAction(home, "1001", WorkOrderAction.Accept));
        click(last(survey), R.id.survey_ynq_no);
        // a No ends the survey with its closing text
        assertTrue(AppDriver.texts(survey).contains("Leave the site and call your planner."));
        assertEquals("Save", ((TextView) last(survey).findViewById(R.id.survey_statement_continue)).getText().toString());
        click(last(survey), R.id.survey_statement_continue);
        assertTrue(survey.isFinishing());
        // The survey's result bundle carries back the action it was started for.
        Bundle result = Shadows.shadowOf(survey).getResultIntent().getBundleExtra(SurveyHost.SURVEY_RESULT);
        assertEquals(WorkOrderAction.Accept, result.getSerializable("IFS_SURVEY_ACTION"));
        // The first answers to this survey on order 1001 are stored as answer set 0.
        assertEquals("[{a=1001 S-ACC 0 NO}]", local("select wo_no || ' ' || survey_id || ' ' || answer_set || ' ' || answer as a from survey_answer"));

        // the work order's questionnaires, as its actions list opens them: the accepted state's survey and the pump's
        AppState.SettingsValues.put("work_order_type", WorkOrderType.Separate);
        Activity list = AppDriver.start(new Intent(home, IfsSurveyList.class).putExtra("IFS_SURVEY_WO_NO", "1001")
                .putExtra("IFS_SURVEY_WORKFLOW", SurveyMobileWorkFlowEnumeration.workOrder));
        ListView rows = list.findViewById(R.id.listview);
        // Two surveys are listed, and the one already answered is offered as "Reanswer questions".
        assertEquals("2 records found", ((TextView) list.findViewById(R.id.row_count)).getText().toString());
        assertEquals("Accept", ((Map) rows.getAdapter().getItem(0)).get("survey_name"));
        assertEquals("Reanswer questions", ((Map) rows.getAdapter().getItem(0)).get("description"));
        assertEquals("Pump inspection", ((Map) rows.getAdapter().getItem(1)).get("survey_name"));
        // Typing "pump" into the search narrows the list to the pump survey; clearing the search
        // restores both.
        AppDriver.type(list, R.id.search_criteria, "pump");
        assertEquals(1, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
        AppDriver.type(list, R.id.search_criteria, "");
        Shadows.shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(0);

        Activity again = AppDriver.next(list);
        View question = last(again);
        // The survey reopens with the earlier answer, No, already selected.
        assertTrue(((RadioButton) question.findViewById(R.id.survey_ynq_no)).isChecked());
        click(question, R.id.survey_ynq_yes);
        click(last(again), R.id.survey_statement_continue); // Save
        // Answering again keeps set 0 and adds the new answer as set 1.
        assertEquals("[{a=1001 S-ACC 0 NO}, {a=1001 S-ACC 1 YES}]",
                local("select wo_no || ' ' || survey_id || ' ' || answer_set || ' ' || answer as a from survey_answer order by answer_set"));
    }

    private static String surveys(Intent intent) {
        // Turns a survey intent into "workflow [survey ids]", or null when no survey applies, so
        // each case compares as one string.
        return intent == null ? null : intent.getBundleExtra(SurveyHost.EXTRA_ARGUMENTS).getSerializable("IFS_SURVEY_WORKFLOW") + " "
                + java.util.Arrays.toString(intent.getBundleExtra(SurveyHost.EXTRA_ARGUMENTS).getStringArray("IFS_SURVEY_SURVEY_LIST"));
    }

    @Test
    public void eachWorkflowEventFindsTheSurveysTiedToItAndARouteActionAlsoThoseOfItsOutcomes() {
        // Each row ties a survey to a workflow event and, optionally, to an object pattern such as
        // PUMP% or to one object such as PUMP-01.
        String[][] details = { { "S-ACC", "ONROUTE", null }, { "S-OBJ", "ONSITE", "PUMP%" }, { "S-END", "ONHOLD", null }, { "S-NEW", "SUSPEND", null },
                { "S-EMP", "COMPLETED_BEFOREWIZARD", null }, { "S-ACC", "RE_VISIT", null },
                { "S-OBJ", "ROUTE_ACTION", "PUMP-01" }, { "S-END", "ROUTEACT_COMPLETE", null }, { "S-NEW", "ROUTEACT_NOTCOMPLETE", null } };
        for (String[] detail : details) {
            Map<String, String> row = new java.util.HashMap<>();
            row.put("survey_id", detail[0]);
            row.put("mobile_workflow", detail[1]);
            row.put("mch_code", detail[2]);
            server.insertRow("survey_mobile_details", row);
        }
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        assertEquals("ONROUTE [S-ACC]", surveys(SurveyRunner.createIntentForAction(home, "1001", WorkOrderAction.OnRoute)));
        // the on-site survey is for pumps only
        assertEquals("ONSITE [S-OBJ]", surveys(SurveyRunner.createIntentForAction(home, "1001", WorkOrderAction.OnSite)));
        // Order 1002 gets no on-site survey, because the only on-site survey is tied to PUMP%.
        assertNull(SurveyRunner.createIntentForAction(home, "1002", WorkOrderAction.OnSite));
        assertEquals("ONHOLD [S-END]", surveys(SurveyRunner.createIntentForAction(home, "1002", WorkOrderAction.OnHold)));
        assertEquals("SUSPEND [S-NEW]", surveys(SurveyRunner.createIntentForAction(home, "1002", WorkOrderAction.Suspend)));
        assertEquals("COMPLETED_BEFOREWIZARD [S-EMP]", surveys(SurveyRunner.createIntent(home, "1002", SurveyMobileWorkFlowEnumeration.completedBeforeWizard)));
        // the after-wizard survey is for preventive work of C customers
        assertEquals("COMPLETED_AFTERWIZARD [S-END]", surveys(SurveyRunner.createIntent(home, "1002", SurveyMobileWorkFlowEnumeration.completedAfterWizard)));
        // Order 1001 gets no after-wizard survey.
        assertNull(SurveyRunner.createIntent(home, "1001", SurveyMobileWorkFlowEnumeration.completedAfterWizard));
        assertEquals("RE_VISIT [S-ACC]", surveys(SurveyRunner.createIntent(home, "1001", SurveyMobileWorkFlowEnumeration.reVisit)));

        // a route action takes its own surveys and those of both outcomes; an outcome its own and the action's
        assertEquals("ROUTE_ACTION [S-OBJ, S-END, S-NEW]", surveys(SurveyRunner.createIntentWithContract(home, "2001", "2", "PUMP-01", "MAIN",
                SurveyMobileWorkFlowEnumeration.routeAction)));
        // A complete outcome on VALVE-07 takes only S-END, because the action's S-OBJ row is tied
        // to PUMP-01.
        assertEquals("ROUTEACT_COMPLETE [S-END]", surveys(SurveyRunner.createIntentWithContract(home, "2001", "1", "VALVE-07", "MAIN",
                SurveyMobileWorkFlowEnumeration.routeActionComplete)));
        // The not-complete outcome on PUMP-01 lists the action's S-OBJ first, then its own S-NEW.
        assertEquals("ROUTEACT_NOTCOMPLETE [S-OBJ, S-NEW]", surveys(SurveyRunner.createIntentWithContract(home, "2001", "2", "PUMP-01", "MAIN",
                SurveyMobileWorkFlowEnumeration.routeActionNotComplete)));
    }

    @Test
    public void anObjectsSurveyFromObjectInformationTakesAScannedReading() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // as the object information's Questionnaires menu opens it (the object screen itself belongs to another job)
        Activity list = AppDriver.start(new Intent(home, IfsSurveyList.class)
                .putExtra("IFS_SURVEY_WORKFLOW", SurveyMobileWorkFlowEnumeration.objectInformation)
                .putExtra("IFS_SURVEY_MCH_CODE", "PUMP-01").putExtra("IFS_SURVEY_MCH_CODE_CONTRACT", "MAIN"));
        Activity survey = AppDriver.next(list);
        // The survey for PUMP-01 opens with its numeric reading question.
        assertTrue(AppDriver.texts(survey).contains("Outlet pressure (bar)"));

        // a barcode scanner is installed on this device; the reading is scanned into the answer
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        // Registering the resolve info makes the scan intent resolvable, so the context menu can
        // start the scanner.
        Shadows.shadowOf(survey.getPackageManager()).addResolveInfoForIntent(scan, scanner);
        View numeric = last(survey);
        // A long click on the numeric question opens its context menu.
        assertTrue(numeric.performLongClick());
        survey.onContextItemSelected(new RoboMenuItem(survey).setTitle("Scan barcode"));
        Intent request;
        // Other started intents may come first, so they are skipped until the one with the scan
        // action appears.
        do {
            request = Shadows.shadowOf(survey).getNextStartedActivity();
        } while (!scan.getAction().equals(request.getAction()));
        AppDriver.result(survey, request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4.5"));
        // The scanner's SCAN_RESULT of 4.5 is written into the answer field.
        assertEquals("4.5", ((TextView) numeric.findViewById(R.id.survey_numq_answer)).getText().toString());
        click(numeric, R.id.survey_numq_continue);
        // a single choice of the question's alternatives
        ViewGroup radio = last(survey).findViewById(R.id.survey_rcq_radio_container);
        assertEquals(java.util.Arrays.asList("Good", "Worn", "Leaking"), AppDriver.texts(radio));
        // Child 1, Worn, is clicked; it is saved as alternative ALT-SEAL with item number 2.
        radio.getChildAt(1).performClick();
        click(last(survey), R.id.survey_statement_continue); // Save
        // Every answer carries the survey, the object and its contract, and the choice answer also
        // carries its alternative and item number.
        assertEquals("[{a=S-OBJ PUMP-01 MAIN 4.5}, {a=S-OBJ PUMP-01 MAIN Answer ALT-SEAL 2}]",
                local("select survey_id || ' ' || mch_code || ' ' || mch_code_contract || ' ' || answer || ifnull(' ' || alternative_id || ' ' || item_no, '') as a"
                        + " from survey_answer order by question_id"));
    }

    @Test
    public void anObjectsSurveyOffersThatObjectsPreviousAnswersOnly() {
        // the last readings of the pump and of the motor, both of answer set 0
        for (String[] answer : new String[][] { { "1", "PUMP-01", "4.5" }, { "2", "MOTOR-01", "3.5" } }) {
            Map<String, String> row = new java.util.HashMap<>();
            row.put("answer_id", answer[0]);
            row.put("survey_id", "S-OBJ");
            row.put("question_id", "1");
            row.put("answer_set", "0");
            row.put("mch_code", answer[1]);
            row.put("mch_code_contract", "MAIN");
            row.put("answer", answer[2]);
            server.insertRow("survey_answer", row);
        }
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        // The survey is opened for PUMP-01 on contract MAIN, with no work order.
        Activity survey = AppDriver.start(SurveyRunner.createIntentWithContract(home, null, null, "PUMP-01", "MAIN",
                SurveyMobileWorkFlowEnumeration.objectInformation));
        // The answer is filled with the pump's 4.5, not the motor's 3.5.
        assertEquals("4.5", ((TextView) survey.findViewById(R.id.survey_numq_answer)).getText().toString());
    }
}
