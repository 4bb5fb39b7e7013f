/*
 * A Robolectric test of the camera screen for the ID extra "1002". It plays the host's part by
 * calling the surface callbacks and the autofocus callback, then feeds a real JPEG to
 * pictureCallback. It checks that the screen returns RESULT_OK with an IMAGE_PATH whose file
 * decodes as an image, and that destroying the surface stops the preview. The take picture button
 * stays disabled until focus succeeds.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraPicturesTest extends ServerTest {

    @Test
    public void thePreviewFocusesAndTheTakenPictureIsSavedAndHandedBack() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        CameraPictures camera = (CameraPictures) AppDriver.start(new Intent(home, CameraPictures.class).putExtra("ID", "1002"));
        assertFalse(camera.takePictureButton.isEnabled());

        // the host's part: the preview surface appears and gets its size
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_camera);
        camera.surfaceCreated(surface.getHolder());
        // Giving the surface a 640 by 480 size is what starts the preview checked next.
        camera.surfaceChanged(surface.getHolder(), 0, 640, 480);
        assertTrue(Shadows.shadowOf(camera.camera).isPreviewing());
        // A successful autofocus result is what enables the take picture button.
        Shadows.shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
        assertTrue(camera.takePictureButton.isEnabled());

        // Robolectric's camera hands back no image data: the screen stays open
        camera.takePictureButton.performClick();
        assertFalse(camera.isFinishing());
        // Builds a valid 64 by 48 JPEG and hands it straight to pictureCallback, which then saves
        // it and finishes.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera.pictureCallback.onPictureTaken(jpeg.toByteArray(), camera.camera);

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(camera).getResultCode());
        String path = Shadows.shadowOf(camera).getResultIntent().getStringExtra("IMAGE_PATH");
        // The file name must begin with the ID extra plus "_" and the path must end in ".jpg".
        assertTrue(path, new File(path).getName().startsWith("1002_") && path.endsWith(".jpg"));
        // Decoding the file confirms that real image data was written, not just a path.
        assertTrue(BitmapFactory.decodeFile(path) != null);
        camera.surfaceDestroyed(surface.getHolder());
        // surfaceDestroyed must stop the preview.
        assertFalse(Shadows.shadowOf(camera.camera).isPreviewing());
    }
}
