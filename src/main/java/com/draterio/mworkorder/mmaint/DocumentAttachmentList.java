/*
 * Lists the documents attached to one object, named by an lu name and a key ref, and opens the
 * screen for attaching a new one. Extras in the launching intent take precedence. If either the
 * name or the key is missing, the values stored in ValueLookup are used; otherwise the given
 * values are stored for later. The download receiver is registered in onResume and unregistered in
 * onPause, and the document service is bound in onStart and unbound in onStop. The static
 * queueDocumentDownloads starts VIEW downloads for pushed document classes that are not yet
 * complete.
 */
package com.draterio.mworkorder.mmaint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.services.DocumentHelper;
import com.draterio.mworkorder.services.IfsDocumentService;
import com.draterio.mworkorder.services.IfsServiceConnection;
import com.draterio.mworkorder.system.Application;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

public class DocumentAttachmentList extends CustomizableActivity {

	/**
	 * The three action strings below carry no reference in this class.
	 */
	public static String newDocMsg = "NEW_DOC_MSG";
	static String viewAction = "VIEW";
	static String downloadAction = "DOWNLOAD";
	static String cancelAction = "CANCEL";
	
	/**
	 * The bundle key under which the list's first visible position is kept across recreation.
	 */
	private static String docPrevPosKey = "DOC_PREV_POS";
	private String luName = "";
	private String keyRef = "";
	private String luTranslatable = "";
	private int firstVisiblePos = 0;
	private boolean hasSavedPos = false;
	BroadcastReceiver downloadReceiver ;
	
	IfsServiceConnection serviceConnection;
		
	@Override 
	public void onClick(View v) {
		super.onClick(v);
		
		// The superclass handles the click first. Then the new button opens AttachDocument with
		// the same lu name, key ref and translatable name.
		if (v.getId() == R.id.document_attachment_list_bt_new) 
		{
			
			Intent intent = new Intent(this, AttachDocument.class);
			intent.putExtra("EXTRA_LU_NAME", luName);
			intent.putExtra("EXTRA_KEY_REF", keyRef);
			intent.putExtra("EXTRA_LU_TRANSLATABLE", luTranslatable);
			startActivity(intent);
		}
	}
	
	/**
	 * Queue all mobile documents with push_to_mobile as TRUE
	 */
	public static void queueDocumentDownloads() {
		
		Cursor cursor = null;
		
		// Without the ManageMobileDocumentRevision grant nothing is queued.
		if (MobileSecurityCache.getInstance().isActivityGranted("ManageMobileDocumentRevision") == false)
			return;
		
		try {
			// Picks revisions whose class is marked push_to_mobile TRUE and whose cli_uni_id is
			// null.
			String query = "select doc_class,doc_no,doc_rev,doc_sheet,file_no,file_name "
					+ "from mobile_document_revision "
					+ "where doc_class in "
					+ "(select mob_doc_class from mobile_doc_class where push_to_mobile = 'TRUE') "
					+ "and cli_uni_id IS NULL ";

			cursor = DatabaseAccess.query(query, null);

			if (cursor != null) {

				while (cursor.moveToNext()) {
					String docClass = cursor.getString(cursor
							.getColumnIndex("doc_class"));
					String docNo = cursor.getString(cursor
							.getColumnIndex("doc_no"));
					String docRev = cursor.getString(cursor
							.getColumnIndex("doc_rev"));
					String docSheet = cursor.getString(cursor
							.getColumnIndex("doc_sheet"));
					double fileNo = cursor.getDouble(cursor
							.getColumnIndex("file_no"));
					String fileName = cursor.getString(cursor
							.getColumnIndex("file_name"));

					// Revisions already downloaded are skipped, so a repeat call only starts the
					// ones still missing.
					if (!DocumentHelper.isDownloadComplete(docClass, docNo,
							docRev, docSheet))
						DocumentHelper.startOperation(Application.getContext(), docClass, docNo,
								docRev, docSheet, fileNo, fileName, "VIEW");
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.getInstance().log(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.document_attachment_list);		
		
		// A position is restored only when the saved bundle holds the key, and onSaveInstanceState
		// writes it only for a non-empty list.
		hasSavedPos = (savedInstanceState != null && savedInstanceState.containsKey(docPrevPosKey));
		if (hasSavedPos)
			firstVisiblePos = savedInstanceState.getInt(docPrevPosKey);
		
		luName = (getIntent().getStringExtra("EXTRA_LU_NAME"));
		keyRef = (getIntent().getStringExtra("EXTRA_KEY_REF"));
		luTranslatable = (getIntent().getStringExtra("EXTRA_LU_TRANSLATABLE"));
		
		if (StringUtils.isEmpty(luName) || StringUtils.isEmpty(keyRef))
		{
			luName = ValueLookup.getValue("mobile_document_revision", "lu_name");
			keyRef = ValueLookup.getValue("mobile_document_revision", "key_ref");
		}
		else
		{
			ValueLookup.setValue("mobile_document_revision", "lu_name", luName);
			ValueLookup.setValue("mobile_document_revision", "key_ref", keyRef);
		}
	
		serviceConnection = new IfsServiceConnection();
		downloadReceiver = new DocumentDownloadReceiver(DocumentAttachmentList.this) ;
		TextView headerView = (TextView)findViewById(R.id.document_attachment_list_info_header);
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		// The header text in the layout is a format string that takes two values: the translatable
		// name, or the lu name if that is empty, and the values that DocumentHelper extracts from
		// the key ref.
		headerView.setText(String.format(headerView.getText().toString(), (StringUtils.isEmpty(luTranslatable) ? luName : luTranslatable), DocumentHelper.extractValues(keyRef)));
		setListAdapter(new DocumentAttachmentListAdapter(this, this));		
		getListAdapter().start();
		
		if (hasSavedPos)
			getListView().setSelectionFromTop(firstVisiblePos, 0);
		
		Button newBt = (Button)findViewById(R.id.document_attachment_list_bt_new);
		
		// EXTRA_HIDE_ATTACHDOC hides the new button. The listener is still set.
		if (getIntent().getBooleanExtra("EXTRA_HIDE_ATTACHDOC", false))
		{
			newBt.setVisibility(View.GONE);
		}
			
		newBt.setOnClickListener(this);
	}

	
	@Override
	protected void onPause()
	{
		super.onPause();	
				
		unregisterReceiver(downloadReceiver);

	}
	

	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The list is queried again on each resume so that documents added elsewhere show up.
		// Registering here pairs with the unregister in onPause.
		getListAdapter().reQuery();	

		IntentFilter downloadIntent = new IntentFilter("com.obtanex.touchapps.services.IfsDocumentService.DOWNLOAD_MSG");				
		registerReceiver(downloadReceiver, downloadIntent);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		if (getListView() != null && getListView().getCount() > 0)
			outState.putInt(docPrevPosKey, getListView().getFirstVisiblePosition());
		
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		helpText = getString(R.string.ScreenDocumentAttachmentListDesc); 
		
		bindService(new Intent(this, IfsDocumentService.class), serviceConnection, Context.BIND_AUTO_CREATE);	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Unbinding is skipped while the connection has not reported a service.
		if (serviceConnection.isConnected()) unbindService(serviceConnection);
	}
}
