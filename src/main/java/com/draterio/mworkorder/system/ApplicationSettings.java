/*
 * Shows and edits the device's settings (sync interval, service address, log level, manual login
 * and sound) and offers actions to reinitialize the local database, send the log, and email a dump
 * of the outbound message queue. onCreate loads the stored values through SettingsHelper and
 * ViewBinder into the views. It then reads the ALLOW_ADMIN_EDITS_IN_MOBILE app parameter to decide
 * whether editing is allowed. onClick dispatches every button and checkbox by view id, and Save
 * goes through saveSettings, which closes the screen only once all three values are stored. The
 * static resetLocalDatabase clears local data and restarts initialization from the server log id
 * it read before clearing.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtanex.cloud.client.OutboundMessages;
import com.obtanex.cloud.client.QueuedItem;
import com.obtanex.cloud.client.WorkOrderService;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.ImportantInfo;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.FolderHelper;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.LogLevel;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.SpinnerItem;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends the app's base activity, which supplies mLayout, helpText and the fallback onClick used
 * for ids this class does not handle.
 */
public class ApplicationSettings extends MworkorderBaseActivity implements View.OnClickListener {
	// Fields
	EditText serviceAddressEditText;
	Button saveButton;
	Button sendLogButton;
	Button sendOutMessagesButton;
	Button initButton;
	Spinner syncIntervalSpinner;
	Spinner logLevelSpinner;
	/**
	 * Kept as a field so onDestroy can dismiss the initialization confirmation if the activity
	 * goes away while it is showing.
	 */
	AlertDialog dialog;
	CheckBox manualLoginCheckBox;
	CheckBox playSoundCheckBox;
	
	DialogInterface.OnClickListener dialogListener = new SettingsDialogListener(this);
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_settings);
		// ViewBinder.setValue and getValue search this root for the setting views, so it must be
		// assigned before any binding below and before saveSettings runs.
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		
		manualLoginCheckBox = (CheckBox) findViewById(R.id.manualLogin);
		playSoundCheckBox= (CheckBox) findViewById(R.id.playSound);
		syncIntervalSpinner = (Spinner) findViewById(R.id.appsetting__sync_interval);
		serviceAddressEditText = (EditText) findViewById(R.id.appsetting__service_address);
		saveButton = (Button) findViewById(R.id.save);
		sendLogButton = (Button) findViewById(R.id.sendLog);
		sendOutMessagesButton = (Button) findViewById(R.id.sendOutMessages);
		
		initButton = (Button) findViewById(R.id.Init);
		logLevelSpinner = (Spinner) findViewById(R.id.appsetting__logLevel);
		
		// Only the checked state is restored; when the preference is off the checkbox keeps its
		// layout default.
		if (SettingsHelper.isManualLogin(this)){ 
			manualLoginCheckBox = (CheckBox) findViewById(R.id.manualLogin);
			manualLoginCheckBox.setChecked(true);
		}
		
		// With an encrypted database the manual-login row is hidden, though its checkbox is still
		// found and wired to onClick below.
		if (MobileConfig.isEncryptDatabase(this)) {
			((LinearLayout)findViewById(R.id.manualLogin_container)).setVisibility(LinearLayout.GONE);
		}
		
		String serviceAddress = SettingsHelper.getServiceAddress(this);
		// A binding failure is swallowed so the screen still opens, just with an empty address
		// field.
		try {
			ViewBinder.setValue(R.id.appsetting__service_address,this.mLayout,serviceAddress);	
		}
		catch(Exception ex) {}
		
		//set data to the LogLevel spinner
		Spinner spinner = (Spinner)findViewById(R.id.appsetting__logLevel);
		// Each SpinnerItem pairs a display label with a stored value; saveSettings reads back
		// "INFO" or "DEBUG" and matches it case-insensitively against the LogLevel names.
		SpinnerItem[] vals = {
				new SpinnerItem(getString(R.string.LogLevelBasic), "INFO"),
				new SpinnerItem(getString(R.string.LoglevelDebug), "DEBUG") };
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, vals);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		String logLevel = SettingsHelper.getLogLevel(this);
		// An empty stored level leaves the spinner at position 0, the INFO entry.
		if (!StringUtils.isNullOrEmpty(logLevel)) {
			try {
				ViewBinder.setSpinnerValue(spinner, logLevel);
			}
			catch (Exception ex) {}
		}
		
		//set data to the syncInterval spinner
		SpinnerItem[] vals1 = {
				new SpinnerItem(getString(R.string.SyncInterval5Sec),"5"),
				new SpinnerItem(getString(R.string.SyncInterval15Sec), "15"),
				new SpinnerItem(getString(R.string.SyncInterval30Sec), "30"),
				new SpinnerItem(getString(R.string.SyncInterval1Min), "60"),
				new SpinnerItem(getString(R.string.SyncInterval2Min), "120"),
				new SpinnerItem(getString(R.string.SyncInterval5Min), "300"),
				new SpinnerItem(getString(R.string.SyncInterval10Min), "600"),
				new SpinnerItem(getString(R.string.SyncInterval30Min), "1800"),
				new SpinnerItem(getString(R.string.SyncInterval1Hour), "3600") };   
		// Values are seconds kept as strings; for example the one-minute entry stores "60", which
		// saveSettings parses to the int 60.
		ArrayAdapter<SpinnerItem> adapter1 = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, vals1);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		syncIntervalSpinner.setAdapter(adapter1);

		//set the value to sync interval spinner
		int syncInterval = SettingsHelper.getSyncInterval(this);
		// Zero means no interval is stored, so the spinner stays on its first entry (5 seconds),
		// while the warning below still sees 0 and stays hidden.
		if (syncInterval != 0) {
			try {
				ViewBinder.setSpinnerValue(syncIntervalSpinner, String.valueOf(syncInterval));
			}
			catch (Exception ex) {}
		}

		updateSyncIntervalWarning(syncInterval);
		
		String allowAdminEdits = DatabaseAccess.queryValue("metrix_app_params",
				"param_value",
				"param_name='ALLOW_ADMIN_EDITS_IN_MOBILE'");
		
		// Only a value equal to "N", ignoring case, locks editing: save, both checkboxes, the
		// interval spinner and the address field are disabled, but send log, message export, init
		// and the log-level spinner stay usable.
		if(allowAdminEdits.compareToIgnoreCase("N") == 0)
		{
			Toast.makeText(this, R.string.NotAllowedToMakeChanges, Toast.LENGTH_LONG).show();
			saveButton.setEnabled(false);
			manualLoginCheckBox.setEnabled(false);
			playSoundCheckBox.setEnabled(false);
			syncIntervalSpinner.setEnabled(false);
			serviceAddressEditText.setEnabled(false);
		} else {
			
			// The sound preference is checked and normalized only when editing is allowed; in the
			// locked branch it is left as stored.
			String enableSound = DatabaseAccess.queryValue("metrix_app_params",
					"param_value",
					"param_name='ENABLE_MOBILE_PLAY_SOUND'");
			// When the server enables sound, the stored preference is written back unchanged and
			// the checkbox mirrors it; otherwise the preference is forced off and its row hidden.
			if(enableSound.compareToIgnoreCase("Y") == 0)
			{
				boolean playSoundOn = SettingsHelper.isPlaySound(this);
				if (playSoundOn) {
					playSoundCheckBox = (CheckBox) findViewById(R.id.playSound);
					playSoundCheckBox.setChecked(true);
					SettingsHelper.setPlaySound(this,true);
				}
				else SettingsHelper.setPlaySound(this,false);
			}
			else
			{
				SettingsHelper.setPlaySound(this,false);
				((LinearLayout)findViewById(R.id.enableSoundLayout)).setVisibility(View.GONE);
			}
			
		}

		// Buttons and checkboxes share onClick, which tells them apart by view id.
		manualLoginCheckBox.setOnClickListener(this);
		playSoundCheckBox.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		sendLogButton.setOnClickListener(this);
		sendOutMessagesButton.setOnClickListener(this);
		initButton.setOnClickListener(this);
		syncIntervalSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this));
		
		// Read by the base activity as this screen's help description.
		helpText = getResources().getString(R.string.ScreenDescriptionApplicationSettings);
	}

	/**
	 * Show warning if sync interval is set and at most 15 seconds.
	 */
	void updateSyncIntervalWarning(int syncInterval) {
		// The warning shows only for stored intervals from 1 to 15 seconds: 5 and 15 show it,
		// while 0 (unset) and 30 hide it.
		ViewGroup root = (ViewGroup) findViewById(R.id.outer_layout);
		if (syncInterval == 0 || syncInterval > 15) {
			ImportantInfo.hideInfoBar(root);
		} else {
			String warnText = getString(R.string.SynclevelWarning);
			ImportantInfo.showInfo(root, warnText);
		}
	}

	/**
	 * Write the body to the given file in the application folder
	 * on external storage; returns the file, or null on failure.
	 */
	private File writeFile(String fileNameWithExtension, String body) {
		try {
			// Writes only when external storage is mounted; any other state produces a toast
			// naming that state and a null result.
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED))  {
				// Add the application folder to the path
				File dir = new File(Environment.getExternalStorageDirectory(), FolderHelper.getName());
				if(!dir.exists())
					dir.mkdir();
				// Create file
				File file = new File(dir, fileNameWithExtension);
				// Append is false, so each export replaces the previous file with the same name.
				FileOutputStream fout = new FileOutputStream(file.getPath(), false);
				OutputStreamWriter oSWriter = new OutputStreamWriter(fout, "UTF-8");
				oSWriter.write(body.toString());
				oSWriter.flush();
				oSWriter.close();
				return file;
			}
			else
				Toast.makeText( this, getString(R.string.LogFileCreateError, status),
						Toast.LENGTH_LONG).show();
		} 
		catch (IOException e) {
			// An IOException is reported with a toast and the method falls through to return null,
			// which the caller treats as no file to send.
			String errStr = getString(R.string.ErrorCreateMessageFile);
			Toast.makeText(this, errStr ,Toast.LENGTH_LONG).show();
		}
		return null;
	}

	/**
	 * Reads the server log id before clearing it so initialization can restart from that id;
	 * returns true whether or not the deletes succeed.
	 */
	public static boolean resetLocalDatabase(Activity activity){
		int serverLogId = SettingsHelper.getServerLogId(activity);
		SettingsHelper.clearServerLogId(activity);
		String url = AppState.SettingsValues.get("MetrixServiceAddress").toString();
		
		String dbFileName = FolderHelper.getDatabaseFileName();
		FolderHelper.setDatabaseFileName(dbFileName);
		
		// Only the keys of this map, the local table names, are used.
		@SuppressWarnings("unchecked")
		HashMap<String, String> dbTables = (HashMap<String, String>) AppState.SettingsValues.get(DbTarget.TABLES);
		ArrayList<String> msgTables=getMessageTableNames();
		// delete statements for the tables, their log tables and the message tables
		ArrayList<String> sqlStatements = new ArrayList<String>();
		for (String table : dbTables.keySet()) {
			// person and custom_field_table keep their rows; every other table is cleared along
			// with its "_log" companion, so tables {task, person} yield "delete from task" and
			// "delete from task_log".
			if("person".equals(table) || "custom_field_table".equals(table)){
				// person and custom_field_table are kept
				continue;
			}
			sqlStatements.add("delete from " + table);
			sqlStatements.add("delete from " + table + "_log");
		}
		for (String tableName : msgTables) {
			sqlStatements.add("delete from " + tableName);
		}
		// All deletes run as one batch on the main database; initialization starts only when the
		// batch succeeds and a WorkOrderService instance exists, and a failed batch shows an error
		// dialog instead.
		if (DatabaseAccess.getAdapterFor(DbTarget.MAIN,false).executeStatements(sqlStatements)) {
			if(WorkOrderService.getInstance()!=null){
				//Start initialization only if the service instance exists.
				WorkOrderService.getInstance().startInitialization(serverLogId);	
			}			
		} else {
			DialogHelper.showMessage(activity,activity.getString(R.string.InitfailAsLocalDbError));
		}
		return true;
	}
	
	/**
	 * Returns the names of the mm_message tables, or null if none were found.
	 */
	private static ArrayList<String> getMessageTableNames() {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// LIKE 'mm_message%' matches every table whose name starts with that prefix, such as
			// mm_message_out, read straight from sqlite_master.
			cursor = DatabaseAccess.query("select name from sqlite_master where type ='table' AND name LIKE 'mm_message%'", null);
			if (cursor == null)
				return null;

			// An empty result returns null, not an empty list; the finally block still closes the
			// cursor on these early returns.
			if (!cursor.moveToFirst()) {
				return null;
			}

			while (!cursor.isAfterLast()) {
				result.add(cursor.getString(0));
				cursor.moveToNext();
			}
			
		} finally {
			if (cursor != null) cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Checks that the interval and the address are non-empty, in that order, and stops at the
	 * first gap with a toast. Each store that follows is separate, so if the address store throws,
	 * the interval is already saved and the screen stays open.
	 */
	public final void saveSettings() {

		String syncInterval= ViewBinder.getValue(R.id.appsetting__sync_interval, this.mLayout);
		String address =  ViewBinder.getValue(R.id.appsetting__service_address, this.mLayout);	
		String logLevelStr = ViewBinder.getValue(R.id.appsetting__logLevel, this.mLayout);
		if (StringUtils.isNullOrEmpty(syncInterval)) {
			Toast.makeText(getBaseContext(), R.string.SynchInter, Toast.LENGTH_LONG).show();
		}
		else if (StringUtils.isNullOrEmpty(address)) {
			Toast.makeText(getBaseContext(), R.string.SyncAddress, Toast.LENGTH_LONG).show();
		} 
		else {
			try {
				// A non-numeric value makes parseInt throw, which lands here and aborts before the
				// address is touched.
				SettingsHelper.setSyncInterval(this,Integer.parseInt(syncInterval));
			} catch (Exception ex) {
				Toast.makeText(getBaseContext(), R.string.InvalidIntervalSetting, Toast.LENGTH_LONG).show();
				return;
			}
			try {
				SettingsHelper.setServiceAddress(this, address);	
			}
			catch(Exception ex) {
				Toast.makeText(getBaseContext(), R.string.InvalidServiceAddress, Toast.LENGTH_LONG).show();
				return;
			}
			try{
				SettingsHelper.setLogLevel(this, logLevelStr);
				// The Logger level changes only when the string matches a LogLevel name, but the
				// raw string is stored either way.
				for	(LogLevel logLevel : LogLevel.values()) {
					if(logLevelStr.compareToIgnoreCase(logLevel.toString()) == 0) {
						Logger.getInstance(this).setLevel(logLevel);
					}
				}
			} catch (Exception ex) {
				Toast.makeText(getBaseContext(), R.string.InvalidLogLevel, Toast.LENGTH_LONG).show();
				return;		
			}
			Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
			// Reached only after all three values are stored; closes the screen.
			finish();
		}	
	}
	
	public void onClick(View v) {
				switch(v.getId()) {
					case R.id.Init:
						
						// Confirms before reinitializing: the Yes button goes to
						// SettingsConfirmListener and the No button to SettingsCancelListener.
						dialog = new AlertDialog.Builder(this).create();
						dialog.setTitle(R.string.Initialization);

						String dialogMessage = this.getResources().getString(R.string.DeleteTransactions);

						dialog.setMessage(dialogMessage);
						dialog.setButton("Yes", new SettingsConfirmListener(this));
						dialog.setButton2("No", new SettingsCancelListener(this));
						dialog.show();
						
						
						break;

					case R.id.sendOutMessages:
						try {
							// Rows are ordered by message_id, so the exported file lists messages
							// in queue order.
							Cursor cursor = DatabaseAccess.queryOrdered(
									"mm_message_out",
									new String[] { "message_id",
											"transaction_type", "table_name",
											"metrix_log_id", "message",
											"status" },
											null, "message_id");
							if (cursor != null && cursor.moveToFirst() != false) {
								StringBuffer stringBuffer = new StringBuffer();
								while (!cursor.isAfterLast()) {
									HashMap<String, String> map = new HashMap<String, String>();
									// QueuedItem carries the row: rowId is message_id, name is
									// transaction_type, value is table_name, count is
									// metrix_log_id, and label receives the body text.
									QueuedItem queuedItem = new QueuedItem();
									queuedItem.rowId = cursor.getInt(0);
									queuedItem.name = cursor.getString(1);
									queuedItem.value = cursor.getString(2);
									queuedItem.count = cursor.getInt(3);
									// PERFORM messages keep their stored JSON with __device_id and
									// __message_id added; other types are rebuilt by
									// OutboundMessages.buildLogMessage, falling back to the raw
									// stored message when that returns null.
									if (OperationType.PERFORM.toString().equalsIgnoreCase(queuedItem.name)) {
										int messageColumnIndex = cursor.getColumnIndex("message");
										JsonParser parser = new JsonParser();
										JsonObject jsonObj =(JsonObject)parser.parse(cursor.getString(messageColumnIndex));
										jsonObj.addProperty("__device_id", UserSession.getInstance().deviceId);
										jsonObj.addProperty("__message_id", queuedItem.rowId);
										queuedItem.label = jsonObj.toString();
									} else {
										JsonObject jsonObj = OutboundMessages.buildLogMessage( queuedItem.rowId,
												queuedItem.name, queuedItem.value, queuedItem.count);
										if (jsonObj == null) {
											queuedItem.label = cursor.getString(cursor.getColumnIndex("message"));
										} else {
											queuedItem.label = jsonObj.toString();
										}
									}
									// Each message becomes three lines, MessageId, TableName and
									// Body, followed by a newline.
									stringBuffer.append("MessageId").append(": ").append(queuedItem.rowId);
									stringBuffer.append("\n").append("TableName").append(": ").append(queuedItem.value);
									stringBuffer.append("\n").append("Body").append(": ").append(queuedItem.label).append("\n");
									cursor.moveToNext();
								}

								File file = this.writeFile("messages.txt", stringBuffer.toString());
								if (file != null) {
									// The recipient list holds one empty address, so the user
									// fills in the recipient in the chosen mail app.
									String[] emails = { "" };
									Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
									String type = "application/zip";
									emailIntent.setType(type);
									emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
									emailIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.EmailMessageDetailSubject));
									emailIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.EmailMessageDetailText));
									emailIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
									// This replaces the earlier zip type, so the intent goes out
									// as text/plain with the file attached through a file Uri.
									emailIntent.setType("text/plain");
									startActivity(Intent.createChooser(emailIntent,getString(R.string.EmailMessageDetailResult)));
								}
							} else {
								Toast.makeText(this,getString(R.string.NoMessagesFound),Toast.LENGTH_LONG).show();
							}
						} catch (Exception ex) {
							// The error is toasted, then rethrown into the inner catch, which
							// writes its message to the Logger; nothing leaves onClick.
							try {
								String errStr = "Error:" + ex.getMessage();
								Toast.makeText(this, errStr,Toast.LENGTH_LONG).show();
								throw ex;
							} catch (Exception logEx) {
								String errStr = logEx.getMessage();
								Logger.getInstance(this).error(errStr);
							}
						}
						break;
						
					case R.id.sendLog:
						try {
							Logger logger = Logger.getInstance(this);
							logger.sendLog(this);
						} 
						catch (Exception e) {
							// Failures while sending the log are only written to the log, with no
							// message to the user.
							Logger log = Logger.getInstance(this);
							String errStr = e.getMessage();
							log.error(errStr);
						}
					break;
	
					case R.id.save:
						saveSettings();
						break;
						
					case R.id.manualLogin:
						// The checkbox state is stored on each click, without waiting for Save.
						if(manualLoginCheckBox.isChecked())
							SettingsHelper.setManualLogin(this,true);
						else
							SettingsHelper.setManualLogin(this,false);
						break;
						
					case R.id.playSound:
						
						// Stored on each click, like manual login.
						if(playSoundCheckBox.isChecked())
							SettingsHelper.setPlaySound(this,true);
						else		
							SettingsHelper.setPlaySound(this,false);
						break;
			
					default:
						// Ids not handled here go to the base activity.
						super.onClick(v);
				}
			}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog keeps its window from outliving the activity.
		if(dialog != null) dialog.dismiss();
	}
}
