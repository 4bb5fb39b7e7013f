/*
 * Shows a full-screen camera preview and takes pictures from a single button. The SurfaceHolder
 * callbacks drive the camera: surfaceCreated opens it, surfaceChanged chooses a preview size and
 * starts preview and autofocus, and surfaceDestroyed stops preview and releases it. The button
 * hands the capture to PictureTakenCallback, and the static savePicture writes a downscaled JPEG
 * to external storage.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.draterio.mworkorder.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraPictures extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	private SurfaceView previewSurface;
	private SurfaceHolder surfaceHolder;
	Button takePictureButton;
	
	Camera camera;
	/**
	 * Tracks a running preview so that surfaceChanged stops it before applying new parameters.
	 */
	boolean previewing = false;
	Context context = this;
	
	Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusEnabler(this);
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.
                FLAG_FULLSCREEN, WindowManager.LayoutParams.
                FLAG_FULLSCREEN);
		setContentView(R.layout.surface_camera);
		previewSurface = (SurfaceView) findViewById(R.id.surface_camera);
		surfaceHolder = previewSurface.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		takePictureButton = (Button)findViewById(R.id.takepicture);
		takePictureButton.setOnClickListener(this);
		// The button starts disabled, and onClick disables it again after each capture.
		takePictureButton.setEnabled(false);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (previewing) {
			camera.stopPreview();
		}

		Camera.Parameters parameters = camera.getParameters();
		Camera.Size optimalSize = null;
		
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		// Picks the size whose ratio is within 0.05 of the surface and whose height is closest.
		// For a 1280x720 surface (ratio 1.78), 1920x1080 qualifies and 640x480 (ratio 1.33) is
		// skipped.
		double targetRatio = (double) width / height;
		if (sizes == null) {
			optimalSize = null;
		}
		else {
			double minDiff = Double.MAX_VALUE;
			for (Camera.Size size:sizes) {
				double ratio = (double) size.width / size.height;
				
				// Skip the sizes whose ratio differs from the target ratio by more than 0.05
				if (Math.abs(ratio - targetRatio) > 0.05)
					continue;
				if (Math.abs(size.height - height) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - height);
				}
			}
			
			// If no size is close enough in ratio, the choice falls back to the nearest height
			// alone.
			if (optimalSize == null) {
				minDiff = Double.MAX_VALUE;
				for (Camera.Size size : sizes) {
					if (Math.abs(size.height - height) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs(size.height - height);
					}
				}
			}
		}
		parameters.setPreviewSize(optimalSize.width, optimalSize.height);
		camera.setParameters(parameters);
		try {
			camera.setPreviewDisplay(holder);
		}
		catch (IOException e) {}
		camera.startPreview();
		camera.autoFocus(autoFocusCallback);
		previewing = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		previewing = false;
		camera.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Saves the picture, scaled down, as a JPEG file on external storage
	 * and returns the file path.
	 */
	public static String savePicture(byte[] data ,String savedFileName)
	{
		// Files go to the external storage root itself, not an app folder.
		File sdCardDirectory = new File(Environment.getExternalStorageDirectory().getPath());
		String fileFullPath = "";
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();	        
	        // The decoder uses a power of two here, so 5 acts as 4: a 4000x3000 capture decodes to
	        // 1000x750.
	        options.inSampleSize = 5;
	        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
	        
	        FileOutputStream fos = new FileOutputStream(sdCardDirectory.toString() + "/" + savedFileName + ".jpg" );
			// The path is set only after the stream opens, so if the file cannot be opened an
			// empty string is returned.
			fileFullPath = sdCardDirectory.toString() + "/" + savedFileName + ".jpg" ;
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// Compressed at JPEG quality 50; an existing file of the same name is overwritten.
			bitmap.compress( Bitmap.CompressFormat.JPEG, 50 , bos );
			bos.flush();
			bos.close();			
		}
		catch(FileNotFoundException ex)	{		}
		catch (IOException ex) {		}
		return fileFullPath;
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.takepicture:
				// No shutter callback; the same callback receives both the raw and the JPEG data.
				camera.takePicture(null, pictureCallback, pictureCallback);
				takePictureButton.setEnabled(false);
				break;
		}
	}

}
