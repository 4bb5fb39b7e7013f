/*
 * Lists the pictures attached to the current work order and opens a tapped picture in an external
 * image viewer. In normal use loadPictures queries mobile_work_order_picture and maps each row
 * into a SimpleAdapter. When AppState flags the new-work-order wizard, the rows come from the
 * pending picture list in AppState instead. When a tapped row has no file on the device,
 * savePicture decodes the Base64 picture column into a file in the media directory, and
 * onItemClick writes that path back through UpdateManager before opening it. Both loading paths
 * share the columnNames and viewIds arrays, which must keep the same order.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.obtanex.mobile.jsf.message.AppError;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.WorkOrderBaseActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.FolderHelper;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderAttachmentList extends WorkOrderBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Keys of each row map; viewIds gives, index by index, the view each value is shown in.
	 * Whichever load path runs sets both arrays.
	 */
	private String[] columnNames;
	private int[] viewIds;
	private boolean fromNewWoWizard = false;

	/**
	 * identifier for constructing the where clause (i.e round_action_seq = x)
	 */
	private static String activeRouteActionSeqKey = "ACTIVE_ROUTE_ACTION_SEQ";

	/**
	 * Pending wizard pictures read from AppState; each element is cast to WorkOrderInfo when
	 * shown.
	 */
	private ArrayList newPictures;

	int selectedPosition;

	/**
	 * Doubles each single quote and wraps the value in single quotes, so AB'C becomes 'AB''C' and
	 * null becomes 'null'.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Returns the path of the written file, or null when the row has no picture or any step
	 * throws. Only a thrown error shows the PictureNotFound toast here, and the caller shows its
	 * own toast whenever the result is null.
	 */
	private String savePicture(String woNo, String seqNo) {
		try {
			// seqNo is inserted without quotes, so it has to be numeric text.
			String picture = DatabaseAccess.getFieldValue("mobile_work_order_picture", "picture", "wo_no =" + sqlLiteral(woNo) + " and seq_no = " + seqNo);

			if (picture != null) {
				// Flag 0 is Base64.DEFAULT decoding.
				byte[] imageAsBytes = Base64.decode(picture, 0);
				
				// save to device storage
				File f = null; 
				FileOutputStream fileOutputStream = null;
				FolderHelper.initialize();
				String mediaDirectory = FolderHelper.getMediaDirectory();
				String timeStamp = Preferences.formatCurrentDate("yyyyMMddHHmmss");
				// The file name takes the order number from the mobile_work_order_picture lookup,
				// not from the woNo argument, followed by a fourteen-digit timestamp and a .jpg
				// suffix.
				String filePath = mediaDirectory + "/wo_pic_" + ValueLookup.getValue("mobile_work_order_picture", "wo_no") + "_" + timeStamp + ".jpg";
				f = new File(filePath);
				fileOutputStream = new FileOutputStream(f);
				BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
				bos.write(imageAsBytes);
				bos.flush();
				// Closing the buffered stream also closes the FileOutputStream under it.
				bos.close();

				// return path to saved data
				return filePath;
			}
		} catch (Exception e) {
			traceError(e);
			Toast.makeText(this, getResources().getString(R.string.PictureNotFound), Toast.LENGTH_LONG).show();
		}
		
		return null;
	}

	private void loadPictures() {
		// add images
		ListView listView = (ListView) findViewById(R.id.listview);

		String woNo = ValueLookup.getValue("work_order", "wo_no");
		String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);

		StringBuilder sql = new StringBuilder();

		String activeRouteActionSeq = (String)AppState.SettingsValues.get(activeRouteActionSeqKey);

		sql.append("select ");
		sql.append("obj_id,");
		sql.append("obj_version,");
		sql.append("wo_no,");
		sql.append("seq_no,");
		sql.append("round_action_seq,");
		sql.append("file_path,");
		sql.append("created_date,");
		sql.append("description,");
		sql.append("wo_state");
		sql.append(" from mobile_work_order_picture");
		sql.append(" where ");

		String[] args;
		// A number starting with N is looked up by its PDA number when one exists, and otherwise
		// by wo_no; both values are bound as query arguments.
		if (woNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
			sql.append("pda_wo_no=?");
			args = new String[] { pdaWoNo };
		} else {
			sql.append("wo_no=?");
			args = new String[] { String.valueOf(woNo) };
		}

		// With an active route action only that action's pictures are listed. Both branches leave
		// out pictures tied to a survey answer, meaning a nonzero survey_answer_id.
		if (!StringUtils.isNullOrEmpty(activeRouteActionSeq)) {
			sql.append(" AND (round_action_seq = ");
			sql.append(activeRouteActionSeq);
			sql.append(") AND (survey_answer_id = 0 OR survey_answer_id is NULL) ");
		} else {
			// no active route action sequence,
			// then we query for pictures where round_action_seq is 0 or 1
			sql.append(" AND (round_action_seq = 0 OR round_action_seq = 1) AND (survey_answer_id = 0 OR survey_answer_id is NULL) ");
		}

		Cursor cur = DatabaseAccess.rawQuery(sql.toString(), args);

		// When the query returns no rows the adapter is not replaced, so the list keeps whatever
		// it showed before.
		if (cur != null && cur.moveToFirst()) {
			viewIds = new int[] { R.id.mobile_work_order_picture__obj_id, R.id.mobile_work_order_picture__obj_version, 
					R.id.mobile_work_order_picture__wo_no, R.id.mobile_work_order_picture__seq_no, 
					R.id.mobile_work_order_picture__round_action_seq, R.id.mobile_work_order_picture__file_path, 
					R.id.mobile_work_order_picture__created_date, R.id.mobile_work_order_picture__description,
					R.id.mobile_work_order_picture__wo_state };

			columnNames = new String[] { "obj_id", "obj_version", "wo_no", "seq_no", "round_action_seq", 
					"file_path", "created_date", "description", "wo_state" };

			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			while (!cur.isAfterLast()) {
				Map<String, String> rowData = new HashMap<String, String>();
				// Cursor indexes follow the order of the select list, which matches columnNames.
				rowData.put(columnNames[0], cur.getString(0));
				rowData.put(columnNames[1], cur.getString(1));
				rowData.put(columnNames[2], cur.getString(2));
				rowData.put(columnNames[3], cur.getString(3));
				rowData.put(columnNames[4], cur.getString(4));

				String f = cur.getString(5);
				if (!StringUtils.isNullOrEmpty(f)) {
					// Only the file name after the last slash is shown. onItemClick adds the media
					// directory back when the path has no slash, before it looks for the file.
					int idx = f.lastIndexOf("/");
					f = f.substring(idx + 1);
					rowData.put(columnNames[5], f);
				}
				// created_date is passed through Preferences.formatValue before display.
				rowData.put(columnNames[6], Preferences.formatValue(cur.getString(6), NumberFormat.getCurrencyInstance()));
				rowData.put(columnNames[7], cur.getString(7));
				
				// try to resolve state
	            try {                
	    			// The state label is resolved from the row's wo_no. If it resolves empty the
	    			// raw wo_state column is shown, and if it throws AppError the row gets no
	    			// wo_state entry at all.
	    			String woState = WorkOrderUtils.resolveWorkOrderState(this, cur.getString(2));
	    			if (!StringUtils.isNullOrEmpty(woState))
	                    rowData.put(columnNames[8], woState);
	    			else
	                    rowData.put(columnNames[8], cur.getString(8));
	            } catch (AppError e) {
	            	// could not resolve the state
                    traceError(e);
                }
	            rows.add(rowData);

	            cur.moveToNext();
			}
			cur.close();

			adapter = new SimpleAdapter(this, rows, R.layout.work_order_attachment_list_item, columnNames, viewIds);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	protected void defineForm() {
		super.defineForm();
		
		// Maps each view id to its mobile_work_order_picture column, Java type and display label
		// for an UPDATE transaction.
		TableTransaction def = new TableTransaction("mobile_work_order_picture", OperationType.UPDATE);
		def.items.add(new ColumnInfo(R.id.mobile_work_order_picture__metrix_row_id, "metrix_row_id", false, double.class, getDisplayText(R.id.mobile_work_order_picture__metrix_row_id)));
		def.items.add(new ColumnInfo(R.id.mobile_work_order_picture__obj_id, "obj_id", false, String.class, getDisplayText(R.id.mobile_work_order_picture__obj_id)));
		def.items.add(new ColumnInfo(R.id.mobile_work_order_picture__obj_version, "obj_version", false, String.class, getDisplayText(R.id.mobile_work_order_picture__obj_version)));
		def.items.add(new ColumnInfo(R.id.mobile_work_order_picture__wo_no, "wo_no", true, String.class, true, getDisplayText(R.id.mobile_work_order_picture__wo_no)));
		def.items.add(new ColumnInfo(R.id.mobile_work_order_picture__seq_no, "seq_no", true, double.class, true, getDisplayText(R.id.mobile_work_order_picture__seq_no)));
		def.items.add(new ColumnInfo(R.id.mobile_work_order_picture__round_action_seq, "round_action_seq", true, double.class, true, getDisplayText(R.id.mobile_work_order_picture__round_action_seq)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.work_order_attachment_list);
		// The wizard path uses pending WorkOrderInfo objects from AppState in place of database
		// rows. Their file path, date, description and state fill the columns.
		if ( ((Boolean)AppState.SettingsValues.get("fromNewWOWizard")) != null )
			fromNewWoWizard = (Boolean)AppState.SettingsValues.get("fromNewWOWizard");
		
		// May be null outside the wizard; only the wizard branch below reads it.
		newPictures = (ArrayList)AppState.SettingsValues.get("new_wo_picture_list");
		mLayout = (ViewGroup) findViewById(R.id.table_layout);

		// listView must be assigned before setListeners, which registers it for the context menu
		// and for long clicks.
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		setListeners();
		if (fromNewWoWizard) {
			ListView listView = (ListView) findViewById(R.id.listview);

			viewIds = new int[] { R.id.mobile_work_order_picture__obj_id, R.id.mobile_work_order_picture__obj_version, 
					R.id.mobile_work_order_picture__wo_no, R.id.mobile_work_order_picture__seq_no, 
					R.id.mobile_work_order_picture__round_action_seq, R.id.mobile_work_order_picture__file_path, 
					R.id.mobile_work_order_picture__created_date, R.id.mobile_work_order_picture__description,
					R.id.mobile_work_order_picture__wo_state };

			columnNames = new String[] { "obj_id", "obj_version", "wo_no", "seq_no", "round_action_seq", 
					"file_path", "created_date", "description", "wo_state" };

			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

			// Wizard pictures have no database keys, so the first five columns are blank and only
			// path, date, description and state are shown.
			for (int i = 0; i < newPictures.size(); i++) {
				Map<String, String> rowData = new HashMap<String, String>();
				rowData.put(columnNames[0], "");
				rowData.put(columnNames[1], "");
				rowData.put(columnNames[2], "");
				rowData.put(columnNames[3], "");
				rowData.put(columnNames[4], "");
				rowData.put(columnNames[5], ((WorkOrderInfo) newPictures.get(i)).filePath);
				rowData.put(columnNames[6], ((WorkOrderInfo) newPictures.get(i)).createdDate);
				rowData.put(columnNames[7], ((WorkOrderInfo) newPictures.get(i)).description);
				rowData.put(columnNames[8], ((WorkOrderInfo) newPictures.get(i)).woState);				
				rows.add(rowData);
			}
			
			adapter = new SimpleAdapter(this, rows, R.layout.work_order_attachment_list_item, columnNames, viewIds);
			listView.setAdapter(adapter);

		} else {
			
			loadPictures();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
		// SimpleAdapter returns the same map built when loading, so a path stored into it below is
		// reused on the next tap.
		HashMap<String, String> selectedMap = (HashMap<String, String>) adapter.getItem(position);

		String filePath = (String) selectedMap.get("file_path");
		// if path does not contain a valid path, append the default media folder as prefix
		if (filePath != null && filePath.length() > 0 && !filePath.contains("/")) {
			FolderHelper.initialize();
			filePath = FolderHelper.getMediaDirectory() + "/" + filePath;
		}
		
		// An empty path or a missing file falls back to the copy in the database.
		if (StringUtils.isNullOrEmpty(filePath) || !new File(filePath).exists()) {
			String woNo = (String) selectedMap.get("wo_no");
			String seqNo = (String) selectedMap.get("seq_no");
			
			// try to get picture from database and save to external storage (sd card), where we can access it from an outside application
			filePath = savePicture(woNo, seqNo);
			
			if (filePath != null) {
		        // The new file_path is written to the picture row for this order and sequence so
		        // later taps find the file directly.
		        SyncKey syncKey = SyncKey.create("work_order", "wo_no");
		        ArrayList data = new ArrayList();
		    	ColumnExpression def = new ColumnExpression("mobile_work_order_picture", OperationType.UPDATE);
		    	def.values.add(new ColumnValue("wo_no", woNo));
		    	def.values.add(new ColumnValue("seq_no", seqNo));
		    	def.values.add(new ColumnValue("file_path", filePath));
		    	def.format = "wo_no =" + sqlLiteral(woNo) + " and seq_no = " + sqlLiteral(seqNo);
		    	data.add(def);
		        UpdateManager.update(data, true, syncKey, "Mobile Work Order Picture", this);
		        selectedMap.put("file_path", filePath);
			}
		}
		
		if (filePath != null && filePath.length() > 0) {
			File imageFile = new File(filePath);
			if (imageFile.exists()) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				// The file is always offered to viewers as image/png, whatever its extension.
				i.setDataAndType(Uri.fromFile(imageFile), "image/png");
				startActivity(i);
				return;
			}
		}
		
		// Reached when no path was found or the file still does not exist.
		Toast.makeText(this, getResources().getString(R.string.PictureNotFound), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		helpText = this.getResources().getString(R.string.ScreenDescriptionWOPictureList);
		// getExtras must not be null, so the screen expects an extras bundle. Only the exact text
		// TRUE skips finishIfWorkOrderNotExist.
		String ignoreWorkOrderFinish = this.getIntent().getExtras().getString(WorkOrderAttachment.ignoreFinishKey);

		if(!StringUtils.isNullOrEmpty(ignoreWorkOrderFinish) && "TRUE".equals(ignoreWorkOrderFinish)){	        
		} else {
			finishIfWorkOrderNotExist();
		}
		
		setupActionBar();
	}

	@Override
	protected void setListeners() {
		// Called from onCreate after listView is set; long presses go to
		// AttachmentLongClickListener.
		registerForContextMenu(listView);
	    listView.setOnItemLongClickListener(new AttachmentLongClickListener(this));
	}
}
