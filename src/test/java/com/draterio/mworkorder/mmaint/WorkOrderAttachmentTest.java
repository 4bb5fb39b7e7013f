/*
 * Drives the work-order picture screen through the camera, the gallery and a typed file path, then
 * follows each picture into the local table, the server sync, the list of previous entries and an
 * outside viewer. Gallery stands in for the media provider: a test stores a file path in its
 * static field, writes a JPEG there and registers it under the media authority, so the screen's
 * lookup of the picked URI resolves to that file. Each test must therefore write the file and set
 * Gallery.path before it taps the gallery button.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.dorravo.architecture.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderAttachmentTest extends ServerTest {

    /** The camera's or gallery's part: a small JPEG at the path. */
    public static void writeJpeg(String path) throws IOException {
        // Creates any missing folders first, because the cache subpath or the media store path may
        // not exist yet and the stream would fail without them.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Any real JPEG works; the screens only need a non-empty image they can decode and
            // show.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Picks a new JPEG of that name from the gallery on the pictures screen, as a user does. */
    static void pickFromGallery(Activity pictures, String name) throws IOException {
        // Sets the shared path before the provider is registered and the pick result is delivered,
        // because Gallery.query reads it at that moment.
        Gallery.path = new File(pictures.getCacheDir(), name).getPath();
        writeJpeg(Gallery.path);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        pictures.findViewById(R.id.btnFile).performClick();
        // Answers the pick intent the button started with a media URI; the screen resolves that
        // URI through Gallery to Gallery.path.
        AppDriver.result(pictures, Shadows.shadowOf(pictures).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    private static String text(Activity activity, int id) {
        // Returns the field's current text as a String so it can be compared with assertEquals.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCameraPictureWithADescriptionIsSavedAndReachesTheServer() throws IOException {
        Activity actions = WorkOrderActionSteps.open(server, "1002");
        Activity pictures = AppDriver.start(WorkOrderActionSteps.tap(actions, WorkOrderAttachment.class));

        // No picture has been chosen yet, so the first save must be refused with an error toast.
        pictures.findViewById(R.id.save).performClick();
        assertEquals(pictures.getString(R.string.WOAttachError1), ShadowToast.getTextOfLatestToast());

        pictures.findViewById(R.id.btnCamera).performClick();
        Intent camera = Shadows.shadowOf(pictures).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent must carry an output URI, because the screen expects the camera to
        // write the picture to it.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A cancelled result must only raise a toast and leave the form as it is.
        AppDriver.result(pictures, camera, Activity.RESULT_CANCELED, null);
        assertEquals("Camera capture cancelled", ShadowToast.getTextOfLatestToast());

        pictures.findViewById(R.id.btnCamera).performClick();
        camera = Shadows.shadowOf(pictures).getNextStartedActivity();
        // Reads the file path behind the output URI, the same way the screen does, so the JPEG
        // lands where the screen will look for it.
        try (Cursor media = pictures.getContentResolver().query((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
            media.moveToFirst();
            writeJpeg(media.getString(0)); // the camera app writes to the media store entry it was given
        }
        // The OK result carries no data, so the screen has to take the picture from the output URI
        // it chose itself.
        AppDriver.result(pictures, camera, Activity.RESULT_OK, null);
        String path = text(pictures, R.id.mobile_work_order_picture__file_path);
        // The path is shown in the message, so a failure prints it; the file must end in .jpg and
        // be non-empty.
        assertTrue(path, path.endsWith(".jpg") && new File(path).length() > 0);
        assertNotNull(((ImageView) pictures.findViewById(R.id.mobile_work_order_picture__picture)).getDrawable());

        AppDriver.type(pictures, R.id.mobile_work_order_picture__description, "Worn seal");
        pictures.findViewById(R.id.save).performClick();
        assertEquals(pictures.getString(R.string.SuccessfullySaved), ShadowToast.getTextOfLatestToast());
        // The first picture of order 1002 gets sequence number 1, so the concatenated row reads
        // 1002/1/Worn seal.
        assertEquals("[{p=1002/1/Worn seal}]", DatabaseAccess.getRecords(
                "select wo_no || '/' || seq_no || '/' || description as p from mobile_work_order_picture").toString());
        // A successful save opens a fresh picture screen, and its path field starts out empty.
        Activity again = AppDriver.next(pictures);
        assertEquals("", text(again, R.id.mobile_work_order_picture__file_path));

        // After sync the server row holds the picture as text, so a length above 100 characters
        // shows that the image data went up and not only the path.
        WorkOrderScreens.sync(again);
        Map<String, String> row = server.rows("mobile_work_order_picture").get(0);
        assertEquals("Worn seal", row.get("description"));
        assertTrue(row.get("picture").length() > 100);

        // The previous-entries button opens WorkOrderAttachmentList, which lists the pictures
        // saved for this order.
        again.findViewById(R.id.view_previous_entries).performClick();
        Activity list = AppDriver.next(again);
        assertEquals(WorkOrderAttachmentList.class, list.getClass());
        ListView rows = (ListView) list.findViewById(R.id.listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Worn seal", ((Map) rows.getAdapter().getItem(0)).get("description"));
        // the picture opens in an outside viewer, from a file written again from the stored row
        rows.performItemClick(null, 0, 0);
        Intent viewer = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer intent is started with the type asserted here, and its data URI points at a
        // non-empty local file.
        assertEquals("image/png", viewer.getType());
        assertTrue(new File(viewer.getData().getPath()).length() > 0);
    }

    @Test
    public void thePictureListOfTheNewWorkOrderWizardShowsThePendingPicture() throws IOException {
        // Opens the new work order wizard as a signed-in user and moves to the object step, where
        // pictures can be added before the order exists.
        Activity wizard = NewWorkOrderWizardTest.openWizard(AppDriver.activate(server, "JDOE", "Welcome1"), "Pump leaks at the seal");
        wizard.findViewById(R.id.next).performClick();
        NewWorkOrderWizardTest.pickObject(wizard, 1);
        wizard.findViewById(R.id.table_layout).performLongClick(); // the context menu, with Pictures
        // Menu item id 1 is the Pictures entry of that context menu.
        wizard.onContextItemSelected(new RoboMenuItem(1));
        Activity pictures = AppDriver.next(wizard);
        pickFromGallery(pictures, "seal.jpg");
        AppDriver.type(pictures, R.id.mobile_work_order_picture__description, "Worn seal");
        pictures.findViewById(R.id.save).performClick();

        pictures.findViewById(R.id.view_previous_entries).performClick();
        Activity list = AppDriver.next(pictures);
        // The list must stay open even though the order it belongs to has not been saved yet.
        assertFalse(list.isFinishing());
        Map row = (Map) ((ListView) list.findViewById(R.id.listview)).getAdapter().getItem(0);
        // The pending row keeps the gallery path and the description and reports the state
        // WorkRequest, all in one compared string.
        assertEquals(Gallery.path + " Worn seal WorkRequest", row.get("file_path") + " " + row.get("description") + " " + row.get("wo_state"));
        assertTrue(row.toString(), row.get("created_date").toString().length() > 0);

        pictures.findViewById(R.id.next).performClick(); // back to the wizard, which saves the order with its picture
        AppDriver.back(pictures, wizard);
        wizard.findViewById(R.id.next).performClick();
        wizard.findViewById(R.id.save).performClick();
        NewWorkOrderWizardTest.answerDialog(DialogInterface.BUTTON_POSITIVE); // Keep
        // The wizard's order number starts with N, so the query finds the picture only if it was
        // saved under the new order.
        assertEquals("[{d=Worn seal}]", DatabaseAccess.getRecords("select description as d from mobile_work_order_picture where wo_no like 'N%'").toString());
    }

    @Test
    public void aPictureWhoseFileIsGoneIsWrittenAgainAndItsNewPathStoredOnItsRow() {
        // Two server rows point at files that do not exist on the device, so the list has to
        // rebuild each file from the picture column.
        for (String seqNo : new String[] { "1", "2" }) {
            server.insertRow("mobile_work_order_picture", Map.of("wo_no", "1002", "seq_no", seqNo, "round_action_seq", "1",
                    "file_path", "/gone/" + seqNo + ".jpg", "picture", "AAEC"));
        }
        Activity actions = WorkOrderActionSteps.open(server, "1002");
        Activity pictures = AppDriver.start(WorkOrderActionSteps.tap(actions, WorkOrderAttachment.class));
        pictures.findViewById(R.id.view_previous_entries).performClick();
        Activity list = AppDriver.next(pictures);

        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Opening the first entry writes its picture to a new local file; the viewer URI gives
        // that file's path.
        String path = Shadows.shadowOf(list).getNextStartedActivity().getData().getPath();
        assertEquals(3, new File(path).length());
        // Only the opened row gets the new path; row 2 keeps its old path until someone opens it.
        assertEquals("[{f=" + path + "}, {f=/gone/2.jpg}]", DatabaseAccess.getRecords(
                "select file_path as f from mobile_work_order_picture order by seq_no").toString());
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0); // a second tap opens the same file
        // The second tap finds the file present and reuses it instead of writing a new one.
        assertEquals(path, Shadows.shadowOf(list).getNextStartedActivity().getData().getPath());
        // Exactly one outgoing message exists for the picture table, so the path update is queued
        // once and the second tap adds nothing.
        assertEquals("1", DatabaseAccess.queryValue("mm_message_out", "count(*)", "table_name = 'mobile_work_order_picture'"));
    }

    @Test
    public void routeActionPicturesKeepTheirRouteActionAfterEachSave() throws IOException {
        // The route order is set to ACCEPTED on the server before it is opened, because the test
        // works on it in that state.
        server.updateRow("mobile_route_work_order", Map.of("wo_no", "2001"), Map.of("objstate", "ACCEPTED"));
        Activity round = WorkOrderActionSteps.open(server, "2001");
        round.findViewById(R.id.mobile_route_action__right_arrow).performClick();
        // Menu item 8 on the route action opens the picture screen for that action.
        round.onContextItemSelected(new RoboMenuItem(8));
        Activity pictures = AppDriver.next(round);
        for (String name : new String[] { "gauge.jpg", "meter.jpg" }) {
            String path = new File(pictures.getCacheDir(), name).getPath();
            writeJpeg(path);
            // Typing a path stands in for the camera or gallery; the file already exists because
            // it was written just before.
            AppDriver.type(pictures, R.id.mobile_work_order_picture__file_path, path);
            pictures.findViewById(R.id.save).performClick();
            // Each save opens a fresh screen, and the loop carries on with that one, so the second
            // picture is saved from a new form.
            pictures = AppDriver.next(pictures);
        }
        // The count on the button shows that both pictures were saved to the same route action.
        assertEquals(pictures.getString(R.string.ViewPrevious) + " (2)", text(pictures, R.id.view_previous_entries));
        pictures.findViewById(R.id.next).performClick();
        // Next must lead back to RouteWorkOrderAction, which shows that the screen opened after
        // the saves still knows its route action.
        assertEquals(RouteWorkOrderAction.class, AppDriver.next(pictures).getClass());
    }

    /** The gallery's content provider: answers the picked image's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared, mutable test state: tests set it before a pick, and query returns it for any
         * URI.
         */
        public static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, the projection and the selection, and always returns a single row
            // with only the DATA column, which is all the screen reads.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every picked item claims to be a JPEG, to match the files writeJpeg produces.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported; the tests never insert, delete or update through this
            // provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPictureFromTheGalleryIsShownAndClearEmptiesTheForm() throws IOException {
        Activity actions = WorkOrderActionSteps.open(server, "1002");
        Activity pictures = AppDriver.start(WorkOrderActionSteps.tap(actions, WorkOrderAttachment.class));
        Gallery.path = new File(pictures.getCacheDir(), "pump.jpg").getPath();
        writeJpeg(Gallery.path);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        pictures.findViewById(R.id.btnFile).performClick();
        Intent pick = Shadows.shadowOf(pictures).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery is asked for images of any type, and only images.
        assertEquals("image/*", pick.getType());
        // The URI number carries no meaning here, because Gallery answers every URI with the same
        // path.
        AppDriver.result(pictures, pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Gallery.path, text(pictures, R.id.mobile_work_order_picture__file_path));
        assertNotNull(((ImageView) pictures.findViewById(R.id.mobile_work_order_picture__picture)).getDrawable());

        // Clear empties the path field, so a later save would be refused as if no picture had been
        // taken.
        pictures.findViewById(R.id.btnClear).performClick();
        assertEquals("", text(pictures, R.id.mobile_work_order_picture__file_path));
    }
}
