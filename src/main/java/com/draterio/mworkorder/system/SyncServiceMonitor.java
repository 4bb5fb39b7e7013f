/*
 * Activity showing sync progress in a tab host. The Status tab lists sync log entries with the
 * newest on top, and four tabs share one message list, which is refilled from mm_message_out with
 * the statuses of each tab. Binding goes through SyncMonitorConnection, which fills service,
 * syncBinder and syncManager and registers statusCallback; unbindService unregisters the callback
 * and unbinds. Tab changes, long clicks and sync events are handled by separate listener classes
 * that call back into the package-private fields and methods here.
 */
package com.draterio.mworkorder.system;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services.MetrixIntentService;
import com.dorravo.architecture.services.SyncBinder;
import com.dorravo.architecture.services.SyncStatusCallback;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.ConnectionState;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.MessageStatus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sync monitor: runs a sync against the bound sync service, lists its events and the outgoing messages by status;
 * its next button opens the mobile log.
 */
public class SyncServiceMonitor extends MworkorderBaseActivity {

	/**
	 * Static, so the last state seen is shared by all instances and survives this activity being
	 * recreated.
	 */
	static ConnectionState connectionState = ConnectionState.Unknown;

	TabHost tabHost;
	TabHost.TabSpec waitingTab;
	TabHost.TabSpec readyTab;
	TabHost.TabSpec sentTab;
	TabHost.TabSpec errorTab;
	/**
	 * Row counts from the last refill of each tab, set by the matching show method.
	 */
	int waitingCount;
	int readyCount;
	int sentCount;
	int errorCount;
	int selectedPosition = -1;

	ArrayList logEntries = new ArrayList();
	SyncLogAdapter logAdapter;
	/**
	 * One instance per activity, so the connection registers it and unbindService unregisters that
	 * same instance.
	 */
	SyncStatusCallback statusCallback = new SyncEventRelay(this);
	SyncBinder syncBinder;
	MetrixIntentService syncManager;
	ConnectionCheckTask connectionCheckTask;
	private ServiceConnection monitorConnection = new SyncMonitorConnection(this);
	private ListView messageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_monitor);

		logAdapter = new SyncLogAdapter(this);
		ListView logList = (ListView) findViewById(R.id.sync_log);
		logList.setAdapter(logAdapter);
		messageList = (ListView) findViewById(R.id.sync_messages);
		messageList.setOnItemLongClickListener(new SyncListLongClickListener(this));

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		Resources r = getResources();
		// The Status tab shows sync_log, while all four message tabs point at the same
		// sync_messages list, so the rows shown depend on which show method ran last.
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.Status)).setIndicator(getString(R.string.Status)).setContent(R.id.sync_log));
		waitingTab = tabHost.newTabSpec(getString(R.string.Waiting)).setIndicator(getString(R.string.Waiting), r.getDrawable(R.drawable.tab_waiting)).setContent(R.id.sync_messages);
		readyTab = tabHost.newTabSpec(getString(R.string.Ready)).setIndicator(getString(R.string.Ready), r.getDrawable(R.drawable.tab_ready)).setContent(R.id.sync_messages);
		sentTab = tabHost.newTabSpec(getString(R.string.Sent)).setIndicator(getString(R.string.Sent), r.getDrawable(R.drawable.tab_sent)).setContent(R.id.sync_messages);
		errorTab = tabHost.newTabSpec(getString(R.string.Error)).setIndicator(getString(R.string.Error), r.getDrawable(R.drawable.tab_error)).setContent(R.id.sync_messages);
		tabHost.addTab(waitingTab);
		tabHost.addTab(readyTab);
		tabHost.addTab(sentTab);
		tabHost.addTab(errorTab);
		tabHost.setOnTabChangedListener(new SyncTabChangeListener(this));
		nextActivity = MobileLogList.class;
	}

	@Override
	protected void setListeners() {
		Button next = (Button) findViewById(R.id.next);
		next.setText("Mobile log");
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {
			ActivityNavigator.navigateTo(this, nextActivity);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void bindService() {
		bindService(new Intent(this, MetrixIntentService.class), monitorConnection, Context.BIND_AUTO_CREATE);
		// mIsBound is set as soon as the bind is requested, before the connection reports back, so
		// unbindService unbinds even if onServiceConnected never ran.
		mIsBound = true;
	}

	@Override
	protected void unbindService() {
		if (mIsBound) {
			try {
				// service is null when the connection never connected or has already disconnected,
				// and the unbind still goes ahead; any failure is logged, and mIsBound is reset in
				// finally so a second call does nothing.
				if (service != null) {
					service.unregister(statusCallback);
				}
				unbindService(monitorConnection);
			} catch (Exception ex) {
				Logger.getInstance().logError(ex.getMessage());
			} finally {
				mIsBound = false;
			}
		}
	}

	void updateConnectionState(ConnectionState state) {
		connectionState = state;
		// Inserting at index 0 keeps the newest state at the top of the log.
		logAdapter.insert(new SyncLogEntry(this, state.toString(), "", ""), 0);
	}

	void showWaiting() {
		// Waiting covers two statuses, so its query gets two placeholders.
		waitingCount = showMessages(new String[] { String.valueOf(MessageStatus.WAITING), String.valueOf(MessageStatus.WAITING_PREVIOUS) });
	}

	void showReady() {
		readyCount = showMessages(new String[] { String.valueOf(MessageStatus.READY) });
	}

	void showSent() {
		sentCount = showMessages(new String[] { String.valueOf(MessageStatus.SENT) });
	}

	void showError() {
		errorCount = showMessages(new String[] { String.valueOf(MessageStatus.ERROR) });
	}

	private int showMessages(String[] statuses) {
		ArrayList rows = new ArrayList();
		// statuses must hold one or two values, matching the one or two ? marks built here.
		String sql = "select transaction_desc, table_name, transaction_type, created_dttm from mm_message_out where status in (?"
				+ (statuses.length > 1 ? ", ?" : "") + ") order by message_id";
		Cursor cursor = DatabaseAccess.rawQuery(sql, statuses);
		try {
			while (cursor != null && cursor.moveToNext()) {
				HashMap row = new HashMap();
				String description = cursor.getString(0);
				// Without a transaction description, the title is the table name and transaction
				// type joined by a space; table "a" and type "b" give "a b".
				row.put("title", description != null ? description : cursor.getString(1) + " " + cursor.getString(2));
				row.put("created", cursor.getString(3));
				rows.add(row);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		messageList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "created" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		// The returned count lets each tab's show method keep the number of messages it listed.
		return rows.size();
	}
}
