/*
 * Lets the user attach a file picked from storage, or a new camera photo, as a document revision
 * of the record given by an LU name and key reference. onCreate resolves those two keys, binds the
 * views and wires the buttons. The picker and camera results come back through onActivityResult,
 * which turns them into a local path and checks the file extension against edm_application. OK
 * runs saveDocument: it fills the generated key columns, copies the file into an upload folder
 * named by a client unique key, then saves through UpdateManager using the TransactionGroup built
 * in defineForm. The path view holds the full path until the save, when only the bare file name is
 * kept.
 */
package com.draterio.mworkorder.mmaint;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.DesignerEditField;
import com.draterio.mworkorder.services.DocumentException;
import com.draterio.mworkorder.services.DocumentHelper;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AttachDocument extends CustomizableActivity {
	/**
	 * Focus on the doc class field opens the doc_class lookup, through onFocusChange, which
	 * onCreate registers on this field.
	 */
	private DesignerEditField titleField;
	private DesignerEditField docClassField;
	private TextView luNameView;
	private TextView keyRefView;
	private TextView docNoView;
	private TextView docRevView;
	private TextView docSheetView;
	private TextView fileNoView;
	/**
	 * Holds the full local path of the chosen file until saveDocument cuts it to the bare file
	 * name for the file_name column; on a failed save the full path is put back.
	 */
	private TextView filePathView;
	/**
	 * Identify the record the document belongs to. They come from intent extras or, failing that,
	 * from ValueLookup, and saveDocument writes them into the lu_name and key_ref columns.
	 */
	private String luName = "";
	private String keyRef = "";
	private String luTranslatable = "";

	/**
	 * Reads the document id from a storage-provider URI. A URI ending in
	 * /document/primary%3ADownload%2Fa.pdf decodes to the segments "document" and
	 * "primary:Download/a.pdf", so the id is "primary:Download/a.pdf". Any other shape throws
	 * IllegalArgumentException, which onActivityResult catches.
	 */
	private static String getDocumentId(Uri documentUri) {
		final List<String> paths = documentUri.getPathSegments();
		if (paths.size() >= 2 && "document".equals(paths.get(0))) {
			// Document URI
			return paths.get(1);
		}
		if (paths.size() >= 4 && "tree".equals(paths.get(0))
				&& "document".equals(paths.get(2))) {
			// Tree URI
			return paths.get(3);
		}
		throw new IllegalArgumentException("Invalid URI: " + documentUri);
	}

	/**
	 * Returns the _data column of the first row, or null when the query gives no cursor or no
	 * rows. If the provider has no _data column, getColumnIndex gives -1 and getString throws to
	 * the caller.
	 */
	private String queryDataPath(Uri documentUri, String selection,
			String[] selectionArgs) {
		String result = null;
		Cursor cursor = getContentResolver().query(documentUri, null, selection,
				selectionArgs, null);
		if (cursor != null && cursor.moveToFirst()) {
			result = cursor.getString(cursor.getColumnIndex("_data"));
			cursor.close();
		}
		return result;
	}

	/**
	 * Checks the chosen file against edm_application by extension. For "/sdcard/Report.Pdf" the
	 * type is "PDF"; if a row matches, the file type view gets its file_type and the title field
	 * gets "Report". With no match the user is warned and the path is cleared, so saveDocument has
	 * nothing to copy. A name with no dot returns with nothing changed.
	 */
	private void updateFileDetails(String fullFileName) {
		if (fullFileName == null) {
			return;
		}

		int pointIdx = fullFileName.lastIndexOf('.');
		if (pointIdx == -1) {
			return;
		}

		String fileType = fullFileName.substring(pointIdx + 1).toUpperCase();
		Cursor cursor = null;
		boolean fileTypeFound = true;
		try {
			// The extension is put into the SQL text, so single quotes are doubled to keep the
			// literal closed.
			cursor = DatabaseAccess.rawQuery("edm_application", new String[] {
					"description", "file_type" }, "file_extention = '"
					+ fileType.replace("'", "''") + "'");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					try {
						ViewBinder
								.setValueById(R.id.attach_document_file_type_txt,
										mLayout,
										cursor.getString(cursor
												.getColumnIndex("file_type")));
					} catch (Exception ex) {
						// ignore
					}
				} else {
					fileTypeFound = false;
				}

			} else {
				fileTypeFound = false;
			}

			// If the file type was not found, clear out the path so that the
			// user knows
			// that the file was not accepted
			if (!fileTypeFound) {
				Toast.makeText(this,
						getString(R.string.FileTypeIsNotSupportedAttach),
						Toast.LENGTH_LONG).show();
				filePathView.setText("");
			} else {
				File file = new File(fullFileName);
				if (file.exists()) {
					String docTitle = file.getName();
					// Drops the extension only from the file name, so a dot in a folder name does
					// not cut the title.
					int fnIdx = docTitle.lastIndexOf('.');
					docTitle = (fnIdx != -1) ? docTitle.substring(0, fnIdx)
							: docTitle;
					ViewBinder.setValueById(R.id.attach_document_doctitle_ed_txt, mLayout,
							docTitle);
				}
			}
		} catch (Exception ex) {
			// ignore
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void defaultValues() {
		super.defaultValues();

		Cursor rs = null;
		String sql = "";
		sql += "select doc_class, doc_name from doc_class where doc_class IN (select mob_doc_class from mobile_doc_class where new_in_mobile = 'TRUE' AND mobile_default = 'TRUE')";

		try {
			rs = DatabaseAccess.query(sql, (String[]) null);
			if (rs != null && rs.moveToFirst()) {
				String dock_class = rs.getString(rs
						.getColumnIndex("doc_class"));
				String doc_name = rs
						.getString(rs.getColumnIndex("doc_name"));

				if (dock_class != null) {
					ViewBinder.setValue(docClassField, dock_class);
					ViewBinder.setValue(findViewById(R.id.attach_document_doc_desc_txt),
							doc_name);
					mLayout.requestFocus();
				} else {
					// Only reached when a row exists but its doc_class is null. The field gets
					// focus, which, with the listener set in onCreate, can open the doc class
					// lookup.
					docClassField.requestFocus();
				}
			}
		} catch (Exception ex) {
			Logger.getInstance().logException(ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
					Logger.getInstance().logException(ex);
				}
			}
		}
	}

	@Override
	protected void defineForm() {
		ArrayList transactions = new ArrayList();

		// Create the transaction for the mobile_document_revision table
		TableTransaction mdrTrans = new TableTransaction(
				"mobile_document_revision", OperationType.INSERT);
		mdrTrans.items
				.add(new ColumnInfo(R.id.attach_document_txtLuName,
						"lu_name", false, String.class, false, ""));
		mdrTrans.items.add(new ColumnInfo(R.id.attach_document_txtKeyRef,
				"key_ref", false, String.class, false, ""));
		mdrTrans.items.add(new ColumnInfo(
				R.id.attach_document_doctitle_ed_txt, "title", true,
				String.class, false, ""));
		mdrTrans.items.add(new ColumnInfo(
				R.id.attach_document_txtFilePath, "file_name", true,
				String.class, false, ""));
		// The file type view appears twice: here as the inserted file_type, and in the
		// edm_application select below as its description.
		mdrTrans.items.add(new ColumnInfo(R.id.attach_document_file_type_txt,
				"file_type", false, String.class, false, ""));
		mdrTrans.items.add(new ColumnInfo(
				R.id.attach_document_docclass_ed_txt, "doc_class", true,
				String.class, "doc_class", "doc_name", "doc_class", null, null, getString(R.string.DocumentClass)));
		mdrTrans.items.add(new ColumnInfo(R.id.attach_document_txtDocNo,
				"doc_no", true, String.class, false, ""));
		mdrTrans.items.add(new ColumnInfo(R.id.attach_document_txtDocRev,
				"doc_rev", true, String.class, false, ""));
		mdrTrans.items.add(new ColumnInfo(
				R.id.attach_document_txtDocSheet, "doc_sheet", true, String.class,
				false, ""));
		mdrTrans.items.add(new ColumnInfo(R.id.attach_document_txtFileNo,
				"file_no", false, Double.class, false, ""));
		mdrTrans.items.add(new ColumnInfo(
				R.id.attach_document_txtClientUniqueId, "cli_uni_id", true, String.class,
				false, ""));

		// Create the transaction for the edm_application table
		TableTransaction edmTrans = new TableTransaction("edm_application",
				OperationType.SELECT);
		edmTrans.items.add(new ColumnInfo(
				R.id.attach_document_file_type_txt, "description", false,
				String.class, false, ""));

		// Add join between mobile_doc_revision and edm_application.
		// The join is required to get the file type description.
		ForeignKeyJoin fkJoin = new ForeignKeyJoin(
				"mobile_document_revision", "mobile_document_revision.file_type",
				"edm_application.file_type", JoinType.EQUALS);
		edmTrans.joins.add(fkJoin);

		// Create the transaction for quering the doc_class table.
		// This table is used to get the doc_name of the doc_class.
		TableTransaction docsTrans = new TableTransaction("doc_class",
				OperationType.SELECT);
		docsTrans.items.add(new ColumnInfo(R.id.attach_document_doc_desc_txt,
				"doc_name", false, String.class, false, ""));

		// Add join between mobile_doc_revision and doc_class.
		fkJoin = new ForeignKeyJoin("mobile_document_revision", "doc_class",
				"doc_class", JoinType.LEFT_OUTER);
		docsTrans.joins.add(fkJoin);

		// Add transactions to the list.
		transactions.add(mdrTrans);
		transactions.add(edmTrans);
		transactions.add(docsTrans);
		// mFormDef is what saveDocument passes to UpdateManager.save.
		mFormDef = new TransactionGroup(transactions);
	}

	@Override
	protected boolean isDataEditable() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 is the file picker and 11 the camera, both started from onClick. Every
		// other code, such as the 1026 doc class lookup, goes to the base class.
		switch (requestCode) {
		case 10: {
			String path = null;
			if (resultCode == RESULT_OK) {
				boolean okResult = false;
				Uri uri = data.getData();
				if (uri != null) {
					try {
						// A file URI already carries the path. Content URIs are mapped by provider
						// authority; unknown authorities fall back to querying _data on the URI
						// itself.
						if ("file".equals(uri.getScheme().toLowerCase())) {
							path = uri.getPath();
						} else {
							String authority = uri.getAuthority();
							if ("com.android.externalstorage.documents".equals(authority)) {
								String doc = getDocumentId(uri);
								if (doc != null) {
									final int sepIndex = doc.indexOf(':');
									// A document id with no colon gives an index of -1, and
									// substring throws. The catch below turns that into a null
									// path and the warning.
									String prefix = doc.substring(0, sepIndex);
									if ("primary".equalsIgnoreCase(prefix)) {
										// Only the primary volume is mapped, as the external
										// storage directory plus the rest of the id; other volumes
										// leave the path null.
										path = Environment.getExternalStorageDirectory() + File.separator + doc.substring(sepIndex + 1);
									}
								}
							} else if ("com.android.providers.downloads.documents".equals(authority)) {
								String docId = getDocumentId(uri);
								if (docId != null) {
									// Download ids must be numeric: Long.valueOf throws on
									// anything else, and that again ends in the warning.
									uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
									path = queryDataPath(uri, null, null);
								}
							} else if ("com.android.providers.media.documents".equals(authority)) {
								String docId = getDocumentId(uri);
								if (docId != null) {
									// A media id like "image:42" selects the images collection and
									// queries it with _id = "42". Types other than image, video
									// and audio leave the path null.
									final int sepIndex = docId.indexOf(':');
									String type = docId.substring(0, sepIndex);
									Uri contentUri = null;
									if ("image".equals(type)) {
										contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
									} else if ("video".equals(type)) {
										contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
									} else if ("audio".equals(type)) {
										contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
									}
									
									if (contentUri != null) {
										String selection = "_id=?";
										String[] selectionArgs = new String[] { docId.substring(sepIndex + 1) };
										path = queryDataPath(contentUri, selection, selectionArgs);
									}
								}
							} else {
								path = queryDataPath(uri, null, null);
							}
						}
					} catch (Exception ex) {
						path = null;
						Logger.getInstance().logException(ex);
					}
				}

				// Update the TextView
				if (path != null) {
					filePathView.setText(path);
					okResult = true;
				}

				// If no file path was found, show a warning message to the user.
				if (!okResult) {
					Toast.makeText(this,
							getString(R.string.WasNotAbleToAttFileError),
							Toast.LENGTH_LONG).show();
				} else {
					updateFileDetails(filePathView.getText().toString());
				}
			}
			// Set for both picker and camera results, whatever the result code.
			mLookupReturn = true;
			break;
		}
		case 11: {
			boolean okResult = (resultCode == RESULT_OK) ? true : false;
			if (okResult) {
				// Try to access the returned uri to get the file path.
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// The path shown before the camera started (see onClick) is replaced only
						// when the camera returns a data URI. Otherwise the preset photo path
						// stays, and is checked below.
						filePathView.setText(uri.getPath());
					} else {
						Toast.makeText(
								this,
								getString(R.string.FilePathNotAccessibleImageFromCamera),
								Toast.LENGTH_LONG).show();
					}
				}
				updateFileDetails(filePathView.getText().toString());
			}
			mLookupReturn = true;
			break;
		}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only OK with a successful save, or Cancel, closes the screen; the picker and camera
		// buttons leave it open.
		super.onClick(v);
		boolean closeForm = false;

		switch (v.getId()) {
		case R.id.attach_document_btn_file:
			Intent intent = new Intent();
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// Asks only for content stored on the device, since the file is later copied from a
			// local path.
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			intent.setAction(Intent.ACTION_GET_CONTENT);

			try {
				startActivityForResult(
						Intent.createChooser(intent,
								getString(R.string.PickFileFromSystem)), 10);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this,
						getString(R.string.ErrorLaunchingPickApp),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.attach_document_btn_camera:
			try {
				// Photos go into a WorkOrderDocs folder under the public Pictures directory. If
				// the folder is missing and cannot be made, this throws and ends in the catch
				// below.
				File camPicsDir = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
								+ File.separator + "WorkOrderDocs");

				if (!camPicsDir.exists() && !camPicsDir.mkdirs()) {
					throw new Exception(
							getString(R.string.FailedCreatingDirectoryStorePics));
				}

				SimpleDateFormat timeStampFormat = new SimpleDateFormat(
						"yyyyMMdd_HHmmss");
				// Builds a timestamped name, IMG_ followed by eight date digits, an underscore and
				// six time digits, then .jpg.
				File photo = new File(camPicsDir.getPath() + File.separator
						+ "IMG_" + timeStampFormat.format(new Date()) + ".jpg");
				Intent intentCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photo));
				// The path is set before the camera starts, because its result often carries no
				// URI and request 11 then falls back to this path.
				ViewBinder.setValue(filePathView, photo.getPath());

				startActivityForResult(
						Intent.createChooser(intentCamera,
								getString(R.string.TakePicture)), 11);
			} catch (Exception ex) {
				Toast.makeText(this, getString(R.string.CouldNotLaunchCamera),
						Toast.LENGTH_LONG).show();
				Logger.getInstance().logMessage(ex.getMessage());
			}
			break;
		case R.id.attach_document_btn_ok:
			closeForm = saveDocument();
			break;
		case R.id.attach_document_btn_cancel: {
			closeForm = true;
			break;
		}
		}

		if (closeForm)
			finish();
	}

	/**
	 * Runs the save as a chain of steps, each done only if every earlier step succeeded, and
	 * returns true only when UpdateManager reports SUCCESSFUL. onClick closes the screen only on
	 * true.
	 */
	private boolean saveDocument() {
		boolean attachmentResult = false;
		String clientUniqueKey = "";
		Date d = new Date();
		// Seeded with the current time, then the time is appended. "C" plus a signed long (at most
		// 20 characters) plus a 13-digit millisecond time is at most 34 characters, well under the
		// 100 limit checked below.
		Random rn = new Random(d.getTime());
		long rd = rn.nextLong();
		clientUniqueKey = "C" + rd + d.getTime();

		if (clientUniqueKey.length() > 100) {
			clientUniqueKey = clientUniqueKey.substring(0, 99);
		}

		// default values for mobile_document_revision
		try {
			ViewBinder.setValue(luNameView, luName);
			ViewBinder.setValue(keyRefView, keyRef);
			// Gives doc_no, doc_sheet and doc_rev the same short placeholder. "C_1234567890123" is
			// longer than 8, so it becomes "#" plus its last 7 characters, "#7890123".
			String curtime = "C_" + new Date().getTime();

			if (curtime.length() > 8)
				curtime = "#" + curtime.substring(curtime.length() - 7);

			ViewBinder.setValue(docNoView, curtime);
			ViewBinder.setValue(docSheetView, curtime);
			ViewBinder.setValue(docRevView, curtime);
			ViewBinder.setValue(fileNoView, "0");
			ViewBinder.setValueById(R.id.attach_document_txtClientUniqueId,
					mLayout, clientUniqueKey);
			ViewBinder.setValueById(R.id.attach_document_txtFileNo, mLayout, "0");
			attachmentResult = true;
		} catch (Exception ex) {
			attachmentResult = false;
			Toast.makeText(this, getString(R.string.FailedToLoadDefaultValues),
					Toast.LENGTH_LONG).show();
			Logger.getInstance().logException(ex);
		}

		// Store only the file name in mobile_document_revision.file_name.
		if (attachmentResult) {
			String filePath = filePathView.getText().toString();
			try {
				// With no separator the index is -1, so substring(0) keeps the whole text; an
				// empty path stays empty.
				int fileIndex = filePath.lastIndexOf(File.separatorChar);
				ViewBinder.setValue(filePathView, filePath.substring(fileIndex + 1));
			} catch (Exception ex) {
				// If the above code has an error, simply do not save the file
				// path in the mobile_doc_revision.file_name field.
				filePathView.setText("");
			}

			// Make sure that the doc class is not empty
			File uploadfolder = null;

			// Checked after the path has been cut to the file name; a failure here still reaches
			// the restore at the end.
			if (docClassField.length() <= 0) {
				Toast.makeText(this,
						getString(R.string.DocumentClassMustBeSpecified),
						Toast.LENGTH_LONG).show();
				attachmentResult = false;
			}

			if (attachmentResult) {
				// Get the upload folder for the attachment blob
				try {
					// The folder is named by the client unique key, the same value saved in
					// cli_uni_id.
					uploadfolder = new File(
							DocumentHelper
									.createUploadFolder(clientUniqueKey));
				} catch (DocumentException ex) {
					Toast.makeText(this, ex.getLocalizedText(this),
							Toast.LENGTH_LONG).show();
					attachmentResult = false;
				} catch (Exception ex) {
					Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG)
							.show();
					attachmentResult = false;
				}
			}

			// Copy the file into the upload folder.
			if (attachmentResult) {
				try {
					// Copies from filePath, the full path read before the view was cut to the bare
					// name.
					DocumentHelper.copyFile(filePath,
							uploadfolder.getPath());
				} catch (IOException ex) {
					Toast.makeText(this,
							getString(R.string.FailedCopyAttachmentError),
							Toast.LENGTH_LONG).show();
					Logger.getInstance().logException(ex);
					attachmentResult = false;
				}
			}

			if (attachmentResult) {
				// Save the data.
				ResultStatus status = UpdateManager.save(this, mLayout, mFormDef,
						new SyncKey(), false, null, false,
						"Mobile Document Revision");
				if (status == ResultStatus.SUCCESSFUL) {
					attachmentResult = true;
				} else {
					attachmentResult = false;
				}
			}

			// If there was an error restore the original file path
			if (!attachmentResult) {
				// Puts back the full path, so a retry after any failed step copies from the right
				// location.
				try {
					ViewBinder.setValue(filePathView, filePath);
				} catch (Exception ex) {
					Logger.getInstance().logException(ex);
				}
			}
		}

		return attachmentResult;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attach_document);

		this.luName = getIntent().getStringExtra("EXTRA_LU_NAME");
		this.keyRef = getIntent().getStringExtra("EXTRA_KEY_REF");
		this.luTranslatable = getIntent().getStringExtra(
				"EXTRA_LU_TRANSLATABLE");

		if (StringUtils.isNullOrEmpty(luName) || StringUtils.isNullOrEmpty(keyRef)) {
			this.luName = ValueLookup.getValue("mobile_document_revision",
					"lu_name");
			this.keyRef = ValueLookup.getValue("mobile_document_revision",
					"key_ref");
		} else {
			ValueLookup.setValue("mobile_document_revision",
					"lu_name", this.luName);
			ValueLookup.setValue("mobile_document_revision",
					"key_ref", this.keyRef);
		}

		// Without both values the layout is never bound. Views such as filePathView stay null, so
		// the screen is closed at once.
		if (StringUtils.isNullOrEmpty(luName) || StringUtils.isNullOrEmpty(keyRef)) {
			Toast.makeText(this, "LU_NAME and KEY_REF must be defined!!",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		// The info header text is a format string with two placeholders: the translated LU name,
		// or the raw name when none is given, and the values extracted from the key reference.
		String keys = DocumentHelper.extractValues(keyRef);

		TextView infoView = (TextView) findViewById(R.id.attach_document_info_header);
		if (infoView != null) {
			String infoText = infoView.getText().toString();
			infoText = String.format(
					infoText,
					StringUtils.isNullOrEmpty(luTranslatable) ? luName
							: luTranslatable, keys);
			infoView.setText(infoText);
		}

		filePathView = (TextView) findViewById(R.id.attach_document_txtFilePath);
		docClassField = (DesignerEditField) findViewById(R.id.attach_document_docclass_ed_txt);
		titleField = (DesignerEditField) findViewById(R.id.attach_document_doctitle_ed_txt);
		titleField.requestFocus();
		// Focus on the doc class field opens the lookup screen, through onFocusChange.
		docClassField.setOnFocusChangeListener(this);
		luNameView = (TextView) findViewById(R.id.attach_document_txtLuName);
		keyRefView = (TextView) findViewById(R.id.attach_document_txtKeyRef);
		docNoView = (TextView) findViewById(R.id.attach_document_txtDocNo);
		docRevView = (TextView) findViewById(R.id.attach_document_txtDocRev);
		docSheetView = (TextView) findViewById(R.id.attach_document_txtDocSheet);
		fileNoView = (TextView) findViewById(R.id.attach_document_txtFileNo);

		Button fileButton = (Button) findViewById(R.id.attach_document_btn_file);
		Button cameraButton = (Button) findViewById(R.id.attach_document_btn_camera);
		Button okButton = (Button) findViewById(R.id.attach_document_btn_ok);
		Button cancelButton = (Button) findViewById(R.id.attach_document_btn_cancel);

		fileButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("ATT_DOC_CLASS")) {
				docClassField.setText(savedInstanceState
						.getString("ATT_DOC_CLASS"));
			} else if (savedInstanceState.containsKey("ATT_DOC_TITLE")) {
				titleField.setText(savedInstanceState
						.getString("ATT_DOC_TITLE"));
			} else if (savedInstanceState.containsKey("ATT_DOC_PATH")) {
				filePathView.setText(savedInstanceState
						.getString("ATT_DOC_PATH"));
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (v.getId() == R.id.attach_document_docclass_ed_txt) {
				SelectQuery query = new SelectQuery("doc_class");
				query.joins.add(new ColumnDefinition("doc_class.doc_class",
						R.id.attach_document_docclass_ed_txt));
				query.joins.add(new ColumnDefinition("doc_class.doc_name",
						R.id.attach_document_doc_desc_txt));

				query.alias = StringUtils.getFormattedString(this, R.string.LookupHelpA,
						R.string.DocumentClass);

				query.orderBy = FormLayout.OneColumnTwoRows;

				Intent lookupIntent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", query);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(lookupIntent, 1026);
			}
		} else {
			super.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		helpText = getString(R.string.ScreenAttachDocsDesc);
		mLayout.requestFocus();
	}
}
