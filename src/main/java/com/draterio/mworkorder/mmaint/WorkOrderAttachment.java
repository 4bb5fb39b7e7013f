/*
 * An Android screen that attaches a picture to the current work order. The user picks an image
 * file or takes a photo, and can add a description. When the AppState flag "fromNewWOWizard" is
 * set, each picture is encoded and kept in a list stored in AppState under "new_wo_picture_list".
 * Otherwise each picture is encoded and inserted into mobile_work_order_picture through
 * UpdateManager. onCreate binds the views and setListeners wires them. onStart reads the intent
 * extras and may clear the form. onActivityResult fills in the path and preview after the picker
 * or camera returns. Next saves, then opens a screen chosen by work order type and objstate. The
 * static resetForm and cameraFilePath fields are shared by every instance of the screen.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.AttachmentEncoder;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.FolderHelper;
import com.dorravo.architecture.utilities.ImageFileType;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class WorkOrderAttachment extends CustomizableActivity implements TextWatcher, View.OnClickListener{

	
	/**
	 * Intent extra key. onStart calls finishIfWorkOrderNotExist unless this extra is exactly
	 * "TRUE". The view-previous button passes the extra on to the list screen when it is present.
	 */
	public static String ignoreFinishKey = "IGNORE_FINISH_IF_WO_NOT_EXIST";
	
	/**
	 * Used as the intent extra key for the route flag. onStart and displayPreviousCount read it,
	 * and a value of "TRUE" switches counting and Next to the route action path.
	 */
	public static String extraFlagKey = "FALSE";
	
	/**
	 * Extra key set to "TRUE" when the screen is relaunched after a database save with the route
	 * flag on. onStart copies it into picSaved.
	 */
	public static String picSavedKey = "PIC_SAVED";
	public static String EXTRA_FROM_NEW_WORK_ORDER = "FROM_NEW_WORK_ORDER";
	
	/**
	 * AppState key for the active route action sequence, stored as a String and written into
	 * round_action_seq.
	 */
	private static String activeRouteActionSeqKey = "ACTIVE_ROUTE_ACTION_SEQ";
	
	/**
	 * Value of the route flag extra, refreshed in onStart and displayPreviousCount. Only the exact
	 * value "TRUE" has an effect.
	 */
	private String routeFlag;
	
	private String picSaved = "FALSE";
	
	/**
	 * Static, so it applies across relaunches of this screen. It becomes false after a picker or
	 * camera result so later onStart calls keep the chosen path. It becomes true after a save, a
	 * clear or opening the list, so the next onStart clears the form.
	 */
	private static boolean resetForm = true;
	
	/**
	 * True when AppState holds a true "fromNewWOWizard" setting. This selects in-memory collection
	 * instead of database inserts.
	 */
	private boolean fromNewWizard = false;
	
	/**
	 * Machine code of the active route action. It is kept in the instance state bundle across
	 * recreation.
	 */
	private String activeRouteActionObj = null;
	
	private String objState;
	
	private String roundActionSeq;

	private Button fileButton;
	private Button clearButton;
	private Button cameraButton;
	private Button saveButton;
	private Button nextButton;
	private Button viewPreviousButton;
	
	private EditText filePathEdit;
	
	private EditText descriptionEdit;
	
	/**
	 * In wizard mode this is the same list object stored in AppState, so collected WorkOrderInfo
	 * entries outlive this activity. It stays null outside wizard mode.
	 */
	ArrayList newPictures;
	
	private int pictureCount;
	
	/**
	 * Set just before the camera is launched and read back when request 456 returns. Because it is
	 * static, it is not lost with this instance's fields.
	 */
	private static String cameraFilePath = "";
	
	/**
	 * Doubles single quotes so a value can be placed inside a single-quoted SQL literal, e.g.
	 * O'Neil becomes O''Neil. Null is returned unchanged.
	 */
	private static String quoteLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Wizard-mode save: encodes the file at the entered path and appends a WorkOrderInfo to
	 * newPictures without touching the database. It returns false when no path is entered or when
	 * encoding or a lookup throws; the exception is traced and nothing is added.
	 */
	private boolean addPendingPicture()
	{
		boolean succeeded = false;
		if(anyOnStartValuesChanged())
		{
			String path = filePathEdit.getText().toString();
			try
			{	
				if((path == null) || (path.compareTo("")==0))
				{
					Toast.makeText(this, getResources().getString(R.string.WOAttachError1), Toast.LENGTH_SHORT).show();
					return false;
				}
				String encodedPicture = AttachmentEncoder.encodeAttachment(this, path);
				
				// Line numbers are one-based list positions, e.g. with two pictures already
				// pending this one gets 3.
				pictureCount = newPictures.size() + 1;
				
				WorkOrderInfo holder = new WorkOrderInfo();
				
				holder.woNo = ValueLookup.getValue( "work_order", "wo_no");
				
				holder.lineNo = pictureCount;
				holder.filePath = path;
				// Pictures collected in the wizard always carry the fixed state "WorkRequest".
				holder.woState = "WorkRequest";
				
				holder.encodedPicture = encodedPicture;
				
				holder.createdDate = Preferences.getCurrentDateTime("date_time_format", true);
				
				holder.description = ViewBinder.getValue(R.id.mobile_work_order_picture__description, mLayout);
								
				newPictures.add(holder);
				
				Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
				
				succeeded = true;
			}
			catch(Exception e)
			{
				traceError(e);
			}
		}
		return succeeded;
	}
	
	/**
	 * This will make a column expression out of {@code encodedAttachment} and save it using the column expression engine.
	 * @return true if save attachment succeeds.
	 */
	private boolean savePicture(String filePath)
	{
		boolean succeeded = false;
		try
		{			
			String encodedAttachment = AttachmentEncoder.encodeAttachment(this, filePath);
			
			// An empty encoding inserts nothing, shows no message and returns false.
			if(encodedAttachment.length() > 0)	//there was actually an encoded byte array
			{
				WorkOrderType woType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
				
				ColumnExpression columnExpression = new ColumnExpression("mobile_work_order_picture", OperationType.INSERT);
				
				ColumnValue woNoColumnVal = new ColumnValue("wo_no", ValueLookup.getValue( "work_order", "wo_no"));
				ColumnValue pdaWoNoVal = new ColumnValue();
				
				ColumnValue roundActionSeqVal;
				
				// round_action_seq comes from the active route action when AppState has one.
				// Otherwise it is 1 for a Separate work order and 0 for any other type, e.g. a
				// separate work order with no route sequence gets 1.
				roundActionSeq = (String) AppState.SettingsValues.get(activeRouteActionSeqKey);
				if(!StringUtils.isNullOrEmpty(roundActionSeq))
				{
					roundActionSeqVal = new ColumnValue("round_action_seq", roundActionSeq);
				}
				else if(woType == WorkOrderType.Separate)
				{
					roundActionSeqVal = new ColumnValue("round_action_seq", 1);
				}
				else
				{
					roundActionSeqVal = new ColumnValue("round_action_seq", 0);
				}
				// The next seq_no is one past the highest existing number for the same wo_no and
				// round_action_seq, e.g. 1 and 2 stored gives 3. With no rows, max yields NULL,
				// which the SQLite cursor reads as 0, so numbering starts at 1.
				int olderSeq = 1;	//Start from 1 if first record.
				Cursor oldSeqCursor = null;
				oldSeqCursor = DatabaseAccess.query("select max(seq_no) from mobile_work_order_picture where wo_no = ? and round_action_seq = ?", new String[]{woNoColumnVal.value,roundActionSeqVal.value});
				if (oldSeqCursor != null)
				{
					if(oldSeqCursor.moveToFirst()) {	
						try {
							olderSeq = oldSeqCursor.getInt(0)+1;
					} catch (Exception e) { Logger.getInstance(this).log(e); }
					}
					
					oldSeqCursor.close();
				}
				
				ColumnValue seqNoColumnVal = new ColumnValue("seq_no", olderSeq);
				ColumnValue filePathVat = new ColumnValue("file_path", filePath);

				ColumnValue descColumnVal = new ColumnValue("description", ViewBinder.getValue(R.id.mobile_work_order_picture__description, mLayout));

				ColumnValue surveyAnswerNo = new ColumnValue("survey_answer_id", 0);
				
				ColumnValue stateVal;
				ColumnValue mchCodeVal;

				// Separate work orders take wo_state from the localized objstate (column 2), plus
				// mch_code and pda_wo_no, from mobile_separate_work_order. More than one matching
				// row aborts with an error message. No row, or a null cursor, returns false
				// without a message.
				if (woType == WorkOrderType.Separate ) {
					String wo_no = ValueLookup.getValue( "work_order", "wo_no");
					
					Cursor woCursor = null;
					woCursor = DatabaseAccess.query("select state,mch_code,objstate,pda_wo_no from mobile_separate_work_order where wo_no = ?", new String[]{wo_no});
					if (woCursor != null) {
						try {
							if (woCursor.moveToFirst())
							{ 
								int woTotal = woCursor.getCount();


								if (woTotal > 1)
								{
									Toast.makeText(this, getResources().getString(R.string.WOAttachError5), Toast.LENGTH_LONG).show();
									return false;

								} else {
									stateVal = new ColumnValue("wo_state", WorkFlowStates.localizeState(this,woCursor.getString(2)));
									mchCodeVal = new ColumnValue("mch_code", woCursor.getString(1));
									pdaWoNoVal = new ColumnValue("pda_wo_no", woCursor.getString(3));
								}
							}
							else {
								return false;
							}
						} finally {
							woCursor.close();
						}
					}
					else {
						return false;
					}

				}	else if (woType == WorkOrderType.Route ) {
					// Route work orders need an active route action object in AppState for
					// mch_code. wo_state is read from mobile_route_work_order, and pda_wo_no is
					// never written.
					activeRouteActionObj = (String) AppState.SettingsValues.get(RouteWorkOrderAction.mchCodeKey);
					
					if(StringUtils.isNullOrEmpty(activeRouteActionObj))
					{
						Toast.makeText(this, getResources().getString(R.string.ActiveRouteActionObjNotFound), Toast.LENGTH_LONG).show();
						return false;
					}
					mchCodeVal = new ColumnValue("mch_code", activeRouteActionObj);
					
					String state =  DatabaseAccess.queryValue("mobile_route_work_order","state","wo_no = '" + quoteLiteral(woNoColumnVal.value) + "'");
					stateVal = new ColumnValue("wo_state",state);
					pdaWoNoVal = null;
				}
				else {
					Toast.makeText(this, getResources().getString(R.string.InvalidWorkOrderType), Toast.LENGTH_LONG).show();
					return false;
				}

				ColumnValue createdVal = new ColumnValue("created_date", Preferences.getCurrentDateTime("date_time_format_with_seconds", true));
				ColumnValue encodedValue = new ColumnValue("picture", encodedAttachment);
				
				// obj_id and obj_version are copied from an existing picture row of the same work
				// order, if one is found.
				ColumnValue objIdVal = new ColumnValue("obj_id", DatabaseAccess.queryValue("mobile_work_order_picture", "obj_id", "wo_no = '" + quoteLiteral(woNoColumnVal.value) + "'"));
				ColumnValue objVerVal = new ColumnValue("obj_version", DatabaseAccess.queryValue("mobile_work_order_picture", "obj_version", "wo_no = '" + quoteLiteral(woNoColumnVal.value) + "'"));
				
				columnExpression.values.add(objIdVal);
				columnExpression.values.add(objVerVal);				
				columnExpression.values.add(woNoColumnVal);
				// pda_wo_no is added only for work order numbers starting with "N", and only when
				// a non-empty value was found for a separate work order.
				if(ValueLookup.getValue( "work_order", "wo_no").startsWith("N")) {
					if(pdaWoNoVal != null && !StringUtils.isNullOrEmpty(pdaWoNoVal.value))
						columnExpression.values.add(pdaWoNoVal);
				}
				columnExpression.values.add(seqNoColumnVal);				
				columnExpression.values.add(roundActionSeqVal);
				columnExpression.values.add(stateVal);
				columnExpression.values.add(mchCodeVal);
				columnExpression.values.add(createdVal);
				columnExpression.values.add(encodedValue);
				columnExpression.values.add(descColumnVal);
				columnExpression.values.add(filePathVat);
				columnExpression.values.add(surveyAnswerNo);
				
				ArrayList<ColumnExpression> expressions = new ArrayList<ColumnExpression>() ;
				expressions.add(columnExpression);
				
				// The single insert expression goes through UpdateManager with the work order
				// transaction under the label "WO Pictures". The returned flag decides which
				// message is shown.
				succeeded = UpdateManager.save( expressions, true, getWoTransaction(), "WO Pictures", this);
				
				if(succeeded)
				{
					Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.WOAttachError5), Toast.LENGTH_LONG).show();
					return false;
				}
			}
		}
		catch (Exception e)
		{
			// Any exception during encoding, lookup or save is traced and reported as a failed
			// save.
			traceError(e);
			
			Toast.makeText(this, getResources().getString(R.string.WOAttachError5), Toast.LENGTH_LONG).show();
			return false;
		}
		
		return succeeded;
	}

	/**
	 * Sets the "view previous" button label to the number of saved pictures. In wizard mode it
	 * counts pending list entries. Otherwise it counts database rows for the work order that are
	 * not tied to a survey answer, i.e. survey_answer_id 0 or null.
	 */
	@Override
	protected void displayPreviousCount()
	{
		int previousCount = 0;
		
		if(fromNewWizard)
			previousCount = newPictures.size();
		else
		{
			String wo_no = ValueLookup.getValue( "work_order", "wo_no");
			String pdaWoNo = WorkOrderUtils.getPdaWoNo(wo_no);
			StringBuilder q = new StringBuilder();
			
			Bundle extras = getIntent().getExtras();
			routeFlag = extras.getString(WorkOrderAttachment.extraFlagKey);
			roundActionSeq = (String) AppState.SettingsValues.get(activeRouteActionSeqKey);
			// New work orders whose number starts with "N" are matched by pda_wo_no when one
			// exists, otherwise by wo_no. E.g. "N12" with pda number "P5" and no route flag gives
			// "pda_wo_no='P5' AND (round_action_seq = 0 OR round_action_seq = 1) AND ...".
			if(wo_no.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo)) {
				q.append("pda_wo_no='").append(quoteLiteral(pdaWoNo)).append("'");
			}else {
				q.append("wo_no='").append(quoteLiteral(wo_no)).append("'");
			}
			// With the route flag on, only the active route action's sequence is counted.
			// Otherwise sequences 0 and 1 are counted, the two values savePicture writes when no
			// route sequence is active.
			if ("TRUE".equals(routeFlag)) {
				q.append(" AND (round_action_seq = ");
				q.append(roundActionSeq);
				q.append(") AND (survey_answer_id = 0 OR survey_answer_id is NULL) ");
			}
			else {
				q.append(" AND (round_action_seq = 0 OR round_action_seq = 1) AND (survey_answer_id = 0 OR survey_answer_id is NULL) ");
			}
			previousCount = DatabaseAccess.count("mobile_work_order_picture", q.toString());
		}
		
		try
		{
			ViewGroup viewPrevious = (ViewGroup)findViewById(R.id.view_previous_entries_bar);
			// E.g. a count of 2 gives the ViewPrevious resource text followed by " (2)".
			String buttonText = getResources().getString(R.string.ViewPrevious) + " (" + previousCount + ")";
			
			ViewBinder.setValue(R.id.view_previous_entries, viewPrevious, buttonText);
		}
		catch(Exception e)
		{
			traceError(e);
		}
	}
	
	/**
	 * Wizard exit used by Next: returns result code 1028 with extra next_page "3" to the caller,
	 * then finishes.
	 */
	private void finishWithNextPage()
	{
		Intent intent = new Intent();
		intent.putExtra("next_page", "3");
    	setResult(1028, intent);
    	finish();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request 456 is the camera capture started in onClick. The photo was written to the
			// media entry whose path was stored in cameraFilePath.
			case 456: 
				if (resultCode == Activity.RESULT_OK)
				{
					String fp = cameraFilePath;
	
					filePathEdit.setText(fp);
					// resetForm is false, so later onStart calls keep this path and preview
					// instead of clearing them.
					resetForm = false;	//Will preserve the form
					
					try
					{
						File imagefile = new File(fp);
						Bitmap bitmap = AttachmentEncoder.loadScaledBitmap(this, imagefile);
						//After image rotation image should be resaved. Otherwise, the same pic still displayed.
						try
						{
							imagefile.createNewFile();
							FileOutputStream fos = new FileOutputStream(imagefile);
							// The scaled bitmap is written back over the file as a JPEG at quality
							// 100. If this write fails, only a message is shown and the preview is
							// still set.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							
							fos.close();
							
						}catch(Exception e)
						{
							Toast.makeText(this, "Cannot save rotated image", Toast.LENGTH_SHORT).show();
						}
						
						
						ImageView pictureView = (ImageView)findViewById(R.id.mobile_work_order_picture__picture);
						pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
						pictureView.setAdjustViewBounds(true);
						pictureView.setImageBitmap(bitmap);
						
					}
					catch (Exception e)
					{
						Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
					
				} 
				else if (resultCode == Activity.RESULT_CANCELED) 
				{
					// User cancelled the image capture
					Toast.makeText(this,  "Camera capture cancelled", Toast.LENGTH_SHORT).show();
				} 
				break;
				
			// Request 123 is the file picker. The chosen content URI is resolved to a file path
			// through its MediaStore DATA column.
			case 123: 
				if (resultCode == Activity.RESULT_OK)
				{
					Uri selectedPath = data.getData();

					Cursor cursor = managedQuery(selectedPath, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
					if (cursor.moveToFirst()) 
					{
						int dataCursor = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					
						String fp = cursor.getString(dataCursor);
						
						filePathEdit.setText(fp);
						resetForm = false;	//Will preserve the form
						
						try
						{
							// The extension is the text after the last dot, e.g.
							// "/sdcard/a.b/photo.jpeg" splits into three parts and gives "jpeg". A
							// path with no dot gives "", so no preview is shown.
							String[] pathSections = fp.split("\\.");

							String fileType = "";
							if(pathSections.length > 1)
								fileType = pathSections[pathSections.length-1];

							boolean displayable = false;
		
							// The match is case-insensitive against the listed ImageFileType
							// constants. Other types keep their path in the field and can still be
							// saved, but get no preview.
							if(fileType.compareToIgnoreCase(ImageFileType.Jpeg.toString()) == 0 ||
							   fileType.compareToIgnoreCase(ImageFileType.Jpg.toString()) == 0 ||
							   fileType.compareToIgnoreCase(ImageFileType.PNG.toString()) == 0 ||
							   fileType.compareToIgnoreCase(ImageFileType.BMP.toString()) == 0 ||
							   fileType.compareToIgnoreCase(ImageFileType.GIF.toString()) == 0 
							  )
							{
								displayable = true;
							}

							if(displayable)
							{
								try
								{
									File imagefile = new File(fp);
									Bitmap bitmap = AttachmentEncoder.loadScaledBitmap(this, imagefile);
									
									ImageView pictureView = (ImageView)findViewById(R.id.mobile_work_order_picture__picture);
									pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
									pictureView.setAdjustViewBounds(true);
									pictureView.setImageBitmap(bitmap);
									
								}
								catch (Exception e)
								{
									Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						}
						catch (Exception e)
						{
							Toast.makeText(this, getString(R.string.ValidPictureType), Toast.LENGTH_SHORT).show();
						}
					}
				} 
				break;
			// Request 6 is the survey started from Next. Only a RESULT_OK return continues to
			// navigateAfterSave.
			case 6:	
			if (resultCode == Activity.RESULT_OK)
			{
				navigateAfterSave();
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Only a non-empty file path counts as a change; a description alone does not.
	 */
	@Override
	protected boolean anyOnStartValuesChanged() {
		boolean anyChanges = false;

		anyChanges = (filePathEdit != null && !StringUtils.isNullOrEmpty(filePathEdit.getText().toString())); 
		
		return anyChanges;
	}

	@Override
	protected void defaultValues() {
		// The work order number field is prefilled when there is no activity definition or the
		// definition is an insert.
		if (mActivityDef == null
				|| (mActivityDef != null && mActivityDef.transactionType == OperationType.INSERT) ) {
			try
			{
				ViewBinder.setValue(R.id.mobile_work_order_picture__wo_no, mLayout, ValueLookup.getValue( "work_order", "wo_no"));
			}
			catch(Exception e)
			{
				Toast.makeText(this, "Set default values failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void defineForm() {
		
		TableTransaction t = new TableTransaction("mobile_work_order_picture", OperationType.INSERT);
		
		t.items.add(new ColumnInfo(R.id.mobile_work_order_picture__metrix_row_id, "metrix_row_id", false, double.class, getDisplayText(R.id.mobile_work_order_picture__metrix_row_id)));
		t.items.add(new ColumnInfo(R.id.mobile_work_order_picture__wo_no, "wo_no", true, String.class, true, getDisplayText(R.id.mobile_work_order_picture__wo_no)));
		t.items.add(new ColumnInfo(R.id.mobile_work_order_picture__seq_no, "seq_no", true, double.class, true, getDisplayText(R.id.mobile_work_order_picture__seq_no)));
		t.items.add(new ColumnInfo(R.id.mobile_work_order_picture__round_action_seq, "round_action_seq", true, double.class, true, getDisplayText(R.id.mobile_work_order_picture__round_action_seq)));
		mFormDef = new TransactionGroup(t);
		
	}

	@Override
	protected boolean isDataEditable() {
		return true;
	}

	/**
	 * After a save or survey, route work orders go to the route report-in screen and other
	 * non-allocated ones to the separate report-in screen. Allocated work orders return to the
	 * actions list with FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing
	 * instance.
	 */
	private void navigateAfterSave()
	{
		WorkOrderType woType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		
		if(woType == WorkOrderType.Route)
		{
			startActivity(ActivityNavigator.createIntent(this, RouteWorkOrderReportIn.class));
		}
		else if(((Boolean)AppState.SettingsValues.get("is_allocated_work_order")).booleanValue())
		{
			Intent intent = ActivityNavigator.createIntent(this, WorkOrderActionsList.class);
	    	intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	    	ActivityNavigator.startNewActivity(this, intent);	
		}
		else
		{
			startActivity(ActivityNavigator.createIntent(this, SeparateWorkOrderReportIn.class));
		}
	}
	
	/**
	 * Handles all internal processing needed for a save to take place
	 * @return true if the save was successful
	 */
	private boolean saveIfNeeded()
	{
		try
		{
			if(anyOnStartValuesChanged())
			{
				String path = filePathEdit.getText().toString();
				
				if((path != null) && (path.compareTo("") != 0))
				{
					return savePicture(path);
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.WOAttachError1), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			return true;	//No changes to save
		}
		catch(Exception e)
		{
			traceError(e);
			return false;
		}
	}
	
	/**
	 * Clearing the path also fires onTextChanged, which disables Save. resetForm is set so later
	 * onStart calls clear the form again.
	 */
	private void clearForm()
	{
		filePathEdit.setText("");
		descriptionEdit.setText("");
		resetForm = true;
		ImageView pictureView = (ImageView)findViewById(R.id.mobile_work_order_picture__picture);
		pictureView.setImageResource(android.R.color.transparent);
	}
	
	@Override
	public void onBackPressed()
	{
		// In wizard mode the caller receives result 1028 without the next_page extra that
		// finishWithNextPage adds.
		if(fromNewWizard)
			 setResult(1028, new Intent());
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
			// From Jelly Bean on, ACTION_PICK is used and limited to local content; older versions
			// use ACTION_GET_CONTENT. The result arrives as request 123.
			case R.id.btnFile:
				{
					Intent intent = new Intent();
					intent.setType("image/*");
					
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						intent.setAction(Intent.ACTION_PICK);
						intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
					}else {
						intent.setAction(Intent.ACTION_GET_CONTENT);
					}
					startActivityForResult(intent, 123);
				}
				break;
			case R.id.save:
				
				if(StringUtils.isNullOrEmpty(filePathEdit.getText().toString()))
				{
					Toast.makeText(this, getResources().getString(R.string.WOAttachError1), Toast.LENGTH_SHORT).show();
					break;
				}
				else if(fromNewWizard)
				{
					// In wizard mode a successful add clears the form and refreshes the count. A
					// failed add leaves the form as it is.
					if(addPendingPicture())
					{
						clearForm();
						displayPreviousCount();	//Increase the count in Review previous label.
					}
					else
					break;
				}
				else
				{
					// After a database save the screen is relaunched so the form and the
					// previous-entries count are rebuilt. The route flag is passed on, with PIC_SAVED,
					// so the count and the next button still find the route action screen.
					if(saveIfNeeded())
					{
						//We want to reload the screen
						Intent intent = ActivityNavigator.createIntent(this, WorkOrderAttachment.class);
						intent.putExtra("mobile_work_order_picture", ValueLookup.getValue( "work_order", "wo_no"));
						intent.putExtra(extraFlagKey, routeFlag);
						if (!StringUtils.isNullOrEmpty(routeFlag) && routeFlag.equals("TRUE"))
							intent.putExtra(picSavedKey, "TRUE");
						ActivityNavigator.startNewActivity(this, intent);
						resetForm = true;	//Will clear the form
					}
				}
				break;
			case R.id.btnClear:
				clearForm();
				break;
			case R.id.btnCamera:
			
				FolderHelper.ensureFolder();
				String folderPath = FolderHelper.getFolderPath();

				String currentTime = Preferences.getFormattedNow("yyyyMMddHHmmss");
				cameraFilePath = folderPath + "/wo_pic_" + ValueLookup.getValue( "mobile_work_order_picture", "wo_no") + "_" + currentTime + ".jpg";

				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "Image");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
				values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(cameraFilePath).getName());

				Uri capturedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				cameraFilePath = FolderHelper.getMediaStorePath(this, capturedImageUri, cameraFilePath);

				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);

				// start the image capture Intent
				startActivityForResult(cameraIntent, 456);
			
				break;
				
			case R.id.view_previous_entries:
				{
					// Opens the saved-picture list for this work order. The ignore-finish extra is
					// forwarded only when it is non-empty.
					Intent intent = ActivityNavigator.createIntent(this, WorkOrderAttachmentList.class);
					intent.putExtra("mobile_work_order_picture", ValueLookup.getValue( "work_order", "wo_no"));
					String ignoreFinish = getIntent().getExtras().getString(ignoreFinishKey);
					if(!StringUtils.isNullOrEmpty(ignoreFinish))
						intent.putExtra(ignoreFinishKey, ignoreFinish);
					startActivity(intent);
					resetForm = true;	//Will clear the form
					break;
				}
			case R.id.next:
				// In wizard mode, an empty form finishes at once. Otherwise the picture must be
				// added first, and a failed add keeps the user here.
				if(fromNewWizard)
				{
					if(anyOnStartValuesChanged() == false)
					{
				    	finishWithNextPage();
					}
					else
					{
						if(!addPendingPicture())
						{
							//Pending picture failed to add, don't continue
							break;
						}
						finishWithNextPage();
					}
				}
				else
				{
					// Outside the wizard, Next saves (or has nothing to save) and then reads the
					// work order's objstate from the route or separate table according to its
					// type.
					if(saveIfNeeded())
					{
						WorkOrderType woType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
					
						if (woType == WorkOrderType.Route ) {
							objState = DatabaseAccess.queryValue("mobile_route_work_order","objstate","wo_no='" +  quoteLiteral(ValueLookup.getValue( "work_order", "wo_no")) + "'");
						}
						else {
							objState = DatabaseAccess.queryValue("mobile_separate_work_order","objstate","wo_no='" +  quoteLiteral(ValueLookup.getValue( "work_order", "wo_no")) + "'");
						}
				
						// Route work orders return to the route action screen when either the
						// route flag or picSaved is "TRUE".
						if ( (woType == WorkOrderType.Route && !StringUtils.isNullOrEmpty(routeFlag) && routeFlag.equals("TRUE"))
							|| (woType == WorkOrderType.Route && !StringUtils.isNullOrEmpty(picSaved) && picSaved.equals("TRUE")))
						{
							startActivity(ActivityNavigator.createIntent(this, RouteWorkOrderAction.class));
						}
						else if ((WorkFlowStates.accepted.equals(objState)) || (WorkFlowStates.onRoute.equals(objState)) || (WorkFlowStates.assigned.equals(objState)) ) {
							
							// Accepted, on-route and assigned states open the simplified time
							// report when automatic time records are off and simplified reporting
							// is on. Otherwise they open the actions list.
							if(!MobileFeatures.isCreateAutoTimeRecordsEnabled() && MobileFeatures.isSimplifiedTimeReportEnabled()) {
								WorkOrderUtils.startScreen(this, WorkOrderTimeReport.class);
							}
							else
							startActivity(ActivityNavigator.createIntent(this, WorkOrderActionsList.class));
						}
						else if (WorkFlowStates.started.equals(objState)) {
							
							String wo_no = ValueLookup.getValue( "work_order", "wo_no");
							// The started state uses the same time report test. Otherwise it runs
							// the completedBeforeWizard survey as request 6, or goes straight to
							// navigateAfterSave when there is no survey. Any other objstate leaves
							// the user on this screen.
							if(!MobileFeatures.isCreateAutoTimeRecordsEnabled() && MobileFeatures.isSimplifiedTimeReportEnabled()) {
								WorkOrderUtils.startScreen(this, WorkOrderTimeReport.class);
							}else {
								Intent surveyIntent = SurveyRunner.createIntent(this, wo_no, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
								if (surveyIntent != null) {
									startActivityForResult(surveyIntent, 6);
									break;
								}
								else
									navigateAfterSave();
							}
						}
					}
				}
				break;

			default:
				// Buttons not handled here are passed to the base class.
				super.onClick(v);
				break;
		}
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Save stays enabled only while the file path field has text.
		saveButton.setEnabled(s != null && !StringUtils.isNullOrEmpty(s.toString()));	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing wizard setting leaves fromNewWizard false. In wizard mode the list in AppState
		// is reused, or created and stored on first use.
		if(((Boolean)AppState.SettingsValues.get("fromNewWOWizard")) != null)
			fromNewWizard = ((Boolean)AppState.SettingsValues.get("fromNewWOWizard")).booleanValue();
		
		if(fromNewWizard)
		{
			newPictures = (ArrayList)AppState.SettingsValues.get("new_wo_picture_list");
			if(newPictures == null)
			{
				newPictures = new ArrayList();
				AppState.SettingsValues.put("new_wo_picture_list", newPictures);	
			}
		}
		
		activeRouteActionObj = (String) AppState.SettingsValues.get(RouteWorkOrderAction.mchCodeKey);
		
		setContentView(R.layout.work_order_attachment);

		filePathEdit = (EditText)findViewById(R.id.mobile_work_order_picture__file_path);
		descriptionEdit = (EditText)findViewById(R.id.mobile_work_order_picture__description);
		
		nextActivity = WorkOrderAttachmentList.class;
		
		//Setting controls
		fileButton = (Button)findViewById(R.id.btnFile);
		clearButton = (Button)findViewById(R.id.btnClear);
		cameraButton = (Button)findViewById(R.id.btnCamera);
		saveButton = (Button)findViewById(R.id.save);
		nextButton = (Button)findViewById(R.id.next);	//Actually save & next
		viewPreviousButton = (Button)findViewById(R.id.view_previous_entries);	
		filePathEdit = (EditText)findViewById(R.id.mobile_work_order_picture__file_path);
	}
	
	/**
	 * Restores the route action object saved in onSaveInstanceState.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		activeRouteActionObj = savedInstanceState.getString(RouteWorkOrderAction.mchCodeKey);
	}
	
	/**
	 * Stores the route action object so it survives recreation of this screen.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(RouteWorkOrderAction.mchCodeKey, activeRouteActionObj);
		
	}

	/**
	 * Extras are re-read on every start. mLayout is set here; savePicture and addPendingPicture
	 * read the description through it. helpText is set even when an earlier step throws.
	 */
	@Override
	public void onStart() {
   	try
		{
	    super.onStart();
	    
		Bundle extras = getIntent().getExtras();
		routeFlag = extras.getString(WorkOrderAttachment.extraFlagKey);
		picSaved = extras.getString(WorkOrderAttachment.picSavedKey);
		String ignoreFinish = extras.getString(ignoreFinishKey);
		if(StringUtils.isNullOrEmpty(ignoreFinish) || (!"TRUE".equals(ignoreFinish)))
			finishIfWorkOrderNotExist();			
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		if(resetForm)
			clearForm();
		
		}
	   	catch (Exception e)
		{
			traceError(e);
		}
		
		helpText = getResources().getString(R.string.ScreenDescriptionWOPictureNew);
	}

	/**
	 * Registers this activity as the path field's text watcher so Save follows the path, and as
	 * click listener for all six buttons.
	 */
	@Override
	protected void setListeners() {
		filePathEdit.addTextChangedListener(this);
		
		//Wire up controls
		fileButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);	//Actually save & next
		viewPreviousButton.setOnClickListener(this);	
		
	}

}
