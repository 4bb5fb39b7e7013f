/*
 * Shows work order groups as map markers and handles interaction with them. The info window
 * adapter and the marker click listener look up groups in workOrdersByMarker. A tap opens an
 * action list that either sends a route to an external maps view or opens a work order preview.
 * createLabelBitmap draws labelled marker icons, loadMarkerIcon applies them from a background
 * thread, and the my-location button consumes pendingTarget once.
 */
package com.draterio.mworkorder.system;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.mmaint.maps.MarkerGroup;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class WorkOrderMapActivity extends android.support.v4.app.FragmentActivity
{
	/**
	 * Stays null when Play Services are unavailable or the fragment supplies no map.
	 */
	public com.google.android.gms.maps.GoogleMap map;

	/**
	 * Raw table from Marker to MarkerGroup. Readers cast each value to MarkerGroup, and an
	 * unregistered marker yields null.
	 */
	public final Hashtable workOrdersByMarker = new Hashtable();

	/**
	 * Camera bounds consumed by the first my-location button press, which then resets this to
	 * null.
	 */
	public com.google.android.gms.maps.model.LatLngBounds.Builder pendingTarget = null;

	/**
	 * Flat approximation: the metre offsets are divided by the equatorial radius to get radians,
	 * with east scaled by the cosine of the latitude. 1000 m north adds about 0.00898°, and 1000 m
	 * east at latitude 60° adds about 0.01797° of longitude. Near the poles the east shift grows
	 * without bound.
	 */
	public static com.google.android.gms.maps.model.LatLng offsetLatLng(com.google.android.gms.maps.model.LatLng startingPoint, double northMeters, double eastMeters)
	{
		final double EARTH_RADIUS = 6378137;
		double lat = startingPoint.latitude, lon = startingPoint.longitude;
		double latOffset = northMeters / EARTH_RADIUS, lonOffset = eastMeters / (EARTH_RADIUS * Math.cos(Math.PI * lat / 180));
		return new com.google.android.gms.maps.model.LatLng(lat + latOffset * 180 / Math.PI, lon + lonOffset * 180 / Math.PI);
	}

	/**
	 * Returns the cached fix of the first enabled provider that has one, in getProviders order,
	 * without comparing age or accuracy. It returns null when no provider has a fix.
	 */
	final protected Location getLastKnownLocation()
	{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location bestLocation = null;
		List<String> providers = locationManager.getProviders(true);
		for (int i = 0; i < providers.size(); i++)
		{
			Location location = locationManager.getLastKnownLocation(providers.get(i));
			if (location != null)
			{
				bestLocation = location;
				break;
			}
		}
		return bestLocation;
	}

	/**
	 * Item 0 is always the route action, followed by one entry per work order number in array
	 * order; ActionDialogListener depends on this order to map an index back to a number. A null
	 * group shows no dialog.
	 */
	protected final void showActionDialog(MarkerGroup workOrder)
	{
		if (workOrder != null)
		{
			// Resources
			Resources res = getResources();

			// Get string array of actions
			List<String> actions = new ArrayList<String>();
			actions.add(res.getString(R.string.ShowRoute));
			String[] workOrderNumbers = workOrder.getWorkOrderNumbers();
			if (workOrderNumbers != null)
			{
				for (String label : workOrderNumbers)
				{
					actions.add(res.getString(R.string.ShowWorkOrder) + " " + label);
				}
			}

			// Show as dialog list
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(res.getString(R.string.Actions)).setItems(actions.toArray(new String[actions.size()]), new ActionDialogListener(this, workOrder));

			builder.create().show();
		}
	}

	/**
	 * Start a background thread that applies the labelled icon to the marker
	 */
	protected final void loadMarkerIcon(MarkerGroup workOrder, com.google.android.gms.maps.model.Marker marker)
	{
		// Marked daemon so a task that is still retrying does not keep the runtime from exiting.
		Thread t = new Thread(new MarkerIconTask(this, marker, workOrder));
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Needs a cached device fix; without one only a toast appears. The group position becomes the
	 * destination of a maps directions URL, launched through this class's startActivity.
	 */
	protected final void openRoute(MarkerGroup pinnedId)
	{
		Location currentLocation = getLastKnownLocation();
		if (currentLocation != null)
		{
			double currentLat = currentLocation.getLatitude();
			double currentLon = currentLocation.getLongitude();

			com.google.android.gms.maps.model.LatLng location = pinnedId.position;

			double destLat = location.latitude;
			double destLon = location.longitude;

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=q&hl=en&geocode=&saddr=" + currentLat + "," + currentLon
					+ "&daddr=" + destLat + "," + destLon));

			startActivity(intent);
		} else
		{
			Toast.makeText(this, getResources().getString(R.string.CurrentLocationNotFound), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns a bitmap with a centred "WorkOrder: numbers" label in a semi-transparent white box
	 * with a black border, placed above the group's icon.
	 */
	public final Bitmap createLabelBitmap(MarkerGroup workOrder)
	{
		// Use text paint to determine the size
		TextPaint paint = new TextPaint();
		paint.setTextAlign(Paint.Align.CENTER);
		TextAppearanceSpan textAppearance = new TextAppearanceSpan(this, android.R.style.TextAppearance_Small);
		paint.setTextSize(textAppearance.getTextSize());
		paint.setARGB(0xFF, 0x00, 0x00, 0x00);
		paint.setTypeface(Typeface.create(textAppearance.getFamily(), textAppearance.getTextStyle()));
		paint.setAntiAlias(true);

		// Determine text size
		int maxWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
		String label = getResources().getString(R.string.WorkOrder) + ": " + workOrder.joinNumbers();
		// Measures against half the display width, for example 360 px on a 720 px wide display.
		int charsFit = paint.breakText(label, true, maxWidth, null);
		// Keeps charsFit - 1 characters plus "...", so a 40-character label where 25 fit becomes
		// 24 characters and the ellipsis.
		if (charsFit < label.length())
		{
			label = label.substring(0, charsFit - 1) + "...";
		}
		Rect labelBounds = new Rect();
		paint.getTextBounds(label, 0, label.length(), labelBounds);

		// Get current icon bitmap and create a transparent bitmap large enough for the label and the icon
		Bitmap icon = workOrder.icon;
		int iconWidth = icon.getWidth();
		int iconHeight = icon.getHeight();
		final int padding = 4;
		// Worked sizes: a 32×40 icon and 100×14 label bounds give textHeight 22 and textWidth 108,
		// so the bitmap is 109×63. The extra row and column hold the shadow lines.
		int textHeight = labelBounds.height() + 2 * padding;
		int textWidth = Math.max(iconWidth, labelBounds.width()) + 2 * padding;
		Bitmap updated = Bitmap.createBitmap(textWidth + 1, textHeight + iconHeight + 1, Bitmap.Config.ARGB_8888);
		// Starts fully transparent so the areas beside the narrower icon stay clear.
		updated.eraseColor(0x00000000);

		// Draw a white background and a black border for the text
		Canvas c = new Canvas(updated);
		Paint drawPaint = new Paint();
		drawPaint.setARGB(0xC8, 0xFF, 0xFF, 0xFF);
		// The box covers x 0..108 and y 0..22 in the example, and the four border lines run along
		// its last inside pixels.
		c.drawRect(new RectF(0, 0, textWidth, textHeight), drawPaint);
		drawPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
		c.drawLine(0, 0, 0, textHeight - 1, drawPaint);
		c.drawLine(0, textHeight - 1, textWidth, textHeight - 1, drawPaint);
		c.drawLine(textWidth - 1, textHeight - 1, textWidth - 1, 0, drawPaint);
		c.drawLine(textWidth - 1, 0, 0, 0, drawPaint);

		// Paint the text to the current text bitmap
		c.drawText(label, textWidth / 2, padding + labelBounds.height() - 1, paint);

		// Paint the icon to the new text bitmap
		c.drawBitmap(icon, (textWidth - iconWidth) / 2, textHeight + 1, drawPaint);

		// Add a subtle gray "shadow" to enhance the lines
		drawPaint.setAlpha(0x46);
		// Drawn after the icon, which sits at x 38 and y 23 in the example, so the 0x46 alpha
		// affects only these lines on row 22 and column 108.
		c.drawLine(1, textHeight, textWidth, textHeight, drawPaint);
		c.drawLine(textWidth, textHeight, textWidth, 1, drawPaint);

		return updated;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android accepts window features only before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.work_order_map);

		// Only set up the map when Google Play Services is available (0 = success)
		if (map == null && com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0)
		{
			// If the fragment hands back no map, no handlers are registered and map stays null.
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (map != null)
			{
				// Start off by clearing existing markers
				map.clear();

				// Setup the map
				map.getUiSettings().a();
				// The adapter and the click listener read workOrdersByMarker, and the button
				// listener reads pendingTarget, all on this activity.
				map.setInfoWindowAdapter(new WorkOrderInfoWindowAdapter(this));
				map.setOnMarkerClickListener(new MarkerClickListener(this));
				map.setOnMyLocationButtonClickListener(new LocateButtonListener(this));
			}
		}
	}

	@Override
	public void startActivity(Intent intent)
	{
		// A null intent finishes this activity instead of launching anything. Every other intent,
		// including openRoute's, starts normally.
		if (intent == null)
		{
			// close activity
			finish();
		} else
		{
			// perform activity
			super.startActivity(intent);
		}
	}
}
