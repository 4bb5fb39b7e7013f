/*
 * Renders the monitor's logEntries as rows of the sync_monitor_item layout. Each row keeps a
 * SyncLogViewHolder in its tag, so a recycled row reuses the TextViews it already looked up.
 * Entries whose type equals SyncEvent.Error's name are drawn in red, and all others in black.
 */
package com.draterio.mworkorder.system;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.SyncEvent;

final class SyncLogAdapter extends ArrayAdapter {

	final SyncServiceMonitor monitor;
		
	SyncLogAdapter(SyncServiceMonitor monitor) {
		// The adapter is backed by the monitor's own logEntries list, so inserts and removes made
		// through the adapter change that list, which getView reads directly.
		super(monitor, R.layout.sync_monitor_item, monitor.logEntries);
		this.monitor = monitor;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		SyncLogViewHolder viewHolder = null;	
		
		if(convertView == null) {
			convertView = monitor.getLayoutInflater().inflate(R.layout.sync_monitor_item, parent, false);
			viewHolder = new SyncLogViewHolder(monitor, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SyncLogViewHolder)convertView.getTag();
		}
		
		SyncLogEntry droidLogEntry = (SyncLogEntry)monitor.logEntries.get(position);
		
		// A new holder starts with null views, so each TextView is looked up once, on a row's
		// first bind, and reused after that.
		if(viewHolder.dataTypeView == null) {
			viewHolder.dataTypeView = (TextView)viewHolder.view.findViewById(R.id.sync__datatype);
		}
		viewHolder.dataTypeView.setText(droidLogEntry.type);
		
		if(viewHolder.dateTimeView == null) {
			viewHolder.dateTimeView = (TextView)viewHolder.view.findViewById(R.id.sync__datetime);
		}
		viewHolder.dateTimeView.setText(droidLogEntry.dateTime);
		
		if(viewHolder.messageView == null) {
			viewHolder.messageView = (TextView)viewHolder.view.findViewById(R.id.sync__message);
		}
		viewHolder.messageView.setText(droidLogEntry.message);
		
		// Colors are set in both branches because a recycled row may still be red from an earlier
		// error entry.
		if(droidLogEntry.type != null && droidLogEntry.type.equals(SyncEvent.Error.toString())) {
			viewHolder.dataTypeView.setTextColor(Color.RED);
		} else {
			viewHolder.dataTypeView.setTextColor(Color.BLACK);				
		}
		
		if(droidLogEntry.type != null && droidLogEntry.type.equals(SyncEvent.Error.toString())) {
			viewHolder.dateTimeView.setTextColor(Color.RED);
		} else {
			viewHolder.dateTimeView.setTextColor(Color.BLACK);				
		}
		
		if(droidLogEntry.type != null && droidLogEntry.type.equals(SyncEvent.Error.toString())) {
			viewHolder.messageView.setTextColor(Color.RED);
		} else {
			viewHolder.messageView.setTextColor(Color.BLACK);
		}
		
		return convertView;
	} // getView
}
