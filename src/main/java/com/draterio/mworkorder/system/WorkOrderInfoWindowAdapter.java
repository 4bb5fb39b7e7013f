/*
 * Builds the info window for a work order marker. It resets the marker to its plain icon, starts
 * the background relabelling, and fills a balloon layout. The group's joined numbers become the
 * title and each order's details form the snippet. A marker absent from workOrdersByMarker gets
 * null and is left unchanged.
 */
package com.draterio.mworkorder.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.mmaint.maps.MarkerGroup;
import com.dorravo.architecture.utilities.Preferences;

import java.text.NumberFormat;

final class WorkOrderInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter
{
	final WorkOrderMapActivity mapActivity;

	WorkOrderInfoWindowAdapter(WorkOrderMapActivity mapActivity)
	{
		this.mapActivity = mapActivity;
	}

	@Override
	public final View getInfoWindow(com.google.android.gms.maps.model.Marker marker)
	{
		View view = null;
		MarkerGroup item = (MarkerGroup) mapActivity.workOrdersByMarker.get(marker);
		if (item != null)
		{
			// Draw custom string to the marker icon
			marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(item.icon));
			// While the window is open the marker shows the plain icon. The started task's
			// MarkerIconRunnable waits until the window closes before restoring the labelled icon.
			mapActivity.loadMarkerIcon(item, marker);

			// Inflate the view
			LayoutInflater inflater = (LayoutInflater) mapActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.balloon_overlay, null);

			// Show title
			TextView titleView = (TextView) view.findViewById(R.id.balloon_item_title);
			String title = item.joinNumbers();
			// A null joined title hides the title view instead of showing an empty line.
			if (title != null)
			{
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
			} else
			{
				titleView.setVisibility(View.GONE);
			}

			// Show snippet
			TextView snippetView = (TextView) view.findViewById(R.id.balloon_item_snippet);
			String snippet = null;
			// A null items array hides the snippet, but an empty array yields an empty snippet
			// that stays visible.
			if (item.items != null)
			{
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < item.items.length; i++)
				{
					// Every entry after the first is preceded by a blank line, so entries never
					// start with a separator.
					if (sb.length() > 0)
					{
						sb.append("\r\n\r\n");
					}
					sb.append("WO No: ").append(item.items[i].workOrderNo).append("\r\n");
					sb.append(Preferences.formatNumber(item.items[i].scheduledDate, NumberFormat.getCurrencyInstance()));
					String desc = item.items[i].description;
					if (desc != null)
					{
						sb.append("\r\n");
						// Descriptions over 30 characters become the first 30 plus "...": 45
						// characters give 33. Exactly 30 stay whole.
						if (desc.length() > 30)
						{
							sb.append(desc.substring(0, 30)).append("...");
						} else
						{
							sb.append(desc);
						}
					}
					String note = item.items[i].address;
					if (note != null)
					{
						sb.append("\r\n").append(note);
					}
				}
				snippet = sb.toString();
			}
			if (snippet != null)
			{
				snippetView.setVisibility(View.VISIBLE);
				snippetView.setText(snippet);
			} else
			{
				snippetView.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
