/*
 * Captures a technician or customer signature for the current work order and finishes that order.
 * A subclass sets the target table and signer role. save then writes the drawn bitmap, as Base64
 * JPEG text, into that table through UpdateManager. completeWorkOrder shows a Keep/Return dialog,
 * with a Return travel button when permitted. Its listener classes set woReturnType,
 * doReturnTravel and finishCompleted on this activity and then call complete, which marks the
 * order work done and navigates away. The signature bitmap and the pending-choice flag survive
 * activity recreation through the saved instance state.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTravelEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.draterio.mworkorder.ui.widget.SignatureArea;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.utilities.YesNo;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.ui.DialogDismissListener;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.services2.ViewBinder;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public abstract class BaseSignatureActivity extends CustomizableActivity
{
	/**
	 * Bundle key for finishCompleted. A saved value of false means the keep/return dialog was
	 * open, and restore shows it again.
	 */
	public static final String PARAM_FINISH_COMPLETED = "PARAM_FINISH_COMPLETED";
	/**
	 * Return type written by complete. The dialog listeners set it just before calling complete.
	 */
	String woReturnType;
	protected SignatureArea mSignatureArea;
	protected SignerRole signatureType;
	protected String tableName;
	protected ImageView mClearSignature;
	/**
	 * True while no keep/return choice is pending. completeWorkOrder clears it, and each dialog
	 * listener sets it back before completing.
	 */
	boolean finishCompleted = true;

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. O'Brien becomes
	 * O''Brien.
	 */
	private static String escapeLiteral(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Encodes as JPEG at quality 100, then as Base64 with NO_WRAP so the text has no line breaks.
	 * Returns null for a null bitmap.
	 */
	private String getBlobString(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			ByteArrayOutputStream jpegByteStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegByteStream);
			return Base64.encodeToString(jpegByteStream.toByteArray(), Base64.NO_WRAP);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Marks the order work done and navigates away, but only when the number matches a wo_no or
	 * pda_wo_no in the separate table or a wo_no in the route table. The outcome is left in found
	 * for the caller. When nothing matches, no update, result or navigation happens.
	 */
	protected void complete(final String workOrderNo)
	{
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
		// Check if the work order exists. It may exist in separate or route
		// mode, but not necessarily in the current mode.
		String woNoLiteral = escapeLiteral(workOrderNo);
		found = DatabaseAccess.count("mobile_separate_work_order", "wo_no = '" + woNoLiteral + "'") > 0
				|| DatabaseAccess.count("mobile_separate_work_order", "pda_wo_no = '" + woNoLiteral + "'") > 0
				|| DatabaseAccess.count("mobile_route_work_order", "wo_no = '" + woNoLiteral + "'") > 0;
		if (found)
		{
			// Separate mode goes through SeparateWorkOrderActions with time reports. Route mode
			// below also stamps act_done and goes through WorkOrderRouteActions.
			if (workOrderType == WorkOrderType.Separate)
			{
				HashMap values = new HashMap();
				values.put("objstate", WorkFlowStates.workDone);
				values.put("mobmgr_wo_return_type", woReturnType);
				values.put("mobile_trans_date",
						Preferences.getCurrentDateTime("date_time_format_with_seconds", true));
				SeparateWorkOrderActions.updateStateWithTimeReports(this, workOrderNo, values, WorkOrderAction.Complete,
						WorkFlowStates.workDone);
				// A return-travel choice adds a second update, after the completion update, that
				// marks return travel as started.
				if (doReturnTravel)
				{
					HashMap travelValues = new HashMap();
					travelValues.put("return_travel", MobmgrWoReturnTravelEnumeration.STARTED.getValue());
					travelValues.put("mobile_trans_date",
							Preferences.getCurrentDateTime("date_time_format_with_seconds", true));
					SeparateWorkOrderActions.updateState(this, workOrderNo, travelValues,
							WorkOrderAction.StartReturnTravel, getResources().getString(R.string.StartReturnTravel));
				}
			}
			else
			{
				HashMap values = new HashMap();
				values.put("objstate", WorkFlowStates.workDone);
				values.put("act_done", Preferences.getCurrentDateTime("date_time_format_with_seconds", true));
				values.put("mobmgr_wo_return_type", woReturnType);
				values.put("mobile_trans_date",
						Preferences.getCurrentDateTime("date_time_format_with_seconds", true));
				WorkOrderRouteActions.setOnRouteWithValues(this, workOrderNo, values, WorkOrderAction.Complete,
						WorkFlowStates.workDone);
				if (doReturnTravel)
				{
					HashMap travelValues = new HashMap();
					travelValues.put("return_travel", MobmgrWoReturnTravelEnumeration.STARTED.getValue());
					travelValues.put("mobile_trans_date",
							Preferences.getCurrentDateTime("date_time_format_with_seconds", true));
					WorkOrderRouteActions.acceptWorkOrderWithValues(this, workOrderNo, travelValues,
							WorkOrderAction.StartReturnTravel, getResources().getString(R.string.StartReturnTravel));
				}
			}
			setResult(2);

			if (doReturnTravel)
			{
				WorkOrderPreviewNavigator.openWorkOrderPreview(this, workOrderNo, true);
			}
			else
			{
				// Create a new activity.
				Intent intent = ActivityNavigator.createIntent(this, WorkOrderOverview.class);
				// With CLEAR_TOP, an overview already in the task is brought forward and the
				// activities above it are finished, instead of a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityNavigator.startActivity(this, intent);
			}
		}
	}

	/**
	 * Set only by ReturnTravelListener before it calls complete. complete reads it to add the
	 * return-travel update and to open the preview instead of the overview.
	 */
	boolean doReturnTravel = false;
	/**
	 * Outcome of the last complete call. The listeners read it to decide whether to dismiss the
	 * dialog and call finishIfWorkOrderNotExist.
	 */
	boolean found = false;

	/**
	 * Asks how to finish the order and leaves the work to the chosen listener. The three-button
	 * dialog appears only when both automatic time record activities are granted; otherwise a
	 * two-button Keep/Return confirmation is used. show returns at once, so the flag resets at the
	 * end run before any button is pressed.
	 */
	protected void completeWorkOrder(final String workOrderNo)
	{
		ReturnListener keepRturnListener = new ReturnListener(this, workOrderNo);
		KeepListener keepListener = new KeepListener(this, workOrderNo);
		ReturnTravelListener returnTravelListener = new ReturnTravelListener(this, workOrderNo);
		boolean isReturnTravelEnabled = MobileSecurityCache.getInstance().isActivityGranted(
				"CreateAutoReturnTravelTimeRecords")
				&& MobileSecurityCache.getInstance().isActivityGranted("CreateAutoTimeRecords");

		if (isReturnTravelEnabled)
		{
			String message = getResources().getString(R.string.KeepOrReturnOrTravelConfirmation);
			String keepButtonText = getResources().getString(R.string.Keep);
			String returnButtonText = getResources().getString(R.string.Return);
			String returnTravelButtonText = getResources().getString(R.string.ReturnTravel);
			AlertDialog keepOrReturnTravelDialog = new AlertDialog.Builder(this).create();
			keepOrReturnTravelDialog.setTitle("");
			keepOrReturnTravelDialog.setMessage(message);
			keepOrReturnTravelDialog.setButton(keepButtonText, keepListener);
			keepOrReturnTravelDialog.setButton2(returnButtonText, keepRturnListener);
			keepOrReturnTravelDialog.setButton3(returnTravelButtonText, returnTravelListener);
			keepOrReturnTravelDialog.show();
		}
		else
		{
			String keepOrReturnConfirmation = getResources().getString(R.string.KeepOrReturnConfirmation);
			String textA = getResources().getString(R.string.Keep);
			String textB = getResources().getString(R.string.Return);
			DialogHelper.showConfirmation("", keepOrReturnConfirmation, textA, keepListener, textB,
					keepRturnListener, this);
		}

		// Reset flags
		finishCompleted = false;
		// Cleared so that only a Return travel click in this dialog turns it on again.
		doReturnTravel = false;
	}

	/**
	 * Yes clears the pad through ClearSignatureListener; No only dismisses.
	 */
	protected void confirmClear()
	{
		ClearSignatureListener clearSignatureListener = new ClearSignatureListener(this);
		AlertDialog confirmationDialog = new AlertDialog.Builder(this).create();
		confirmationDialog.setTitle("Confirm Clear");
		confirmationDialog.setMessage("Are you sure you want to clear this " + "signature" + "?");
		confirmationDialog.setButton("Yes", clearSignatureListener);
		confirmationDialog.setButton2("No", new DialogDismissListener());
		confirmationDialog.show();
	}

	/**
	 * Parses a stored value with the with-seconds format in the session's timeZoneId, then formats
	 * it in the device's default zone. For example, 10:00 stored for a UTC+1 session shows as
	 * 11:00 on a UTC+2 device. Null or empty input returns an empty string, and so does a parse
	 * failure, after logging it.
	 */
	protected String convertDateTimeFromDBToUI(String dateTime)
	{
		String uiDateTime = "";
		if (!StringUtils.isNullOrEmpty(dateTime))
		{
			DateFormat df = Preferences.getDateFormat("date_time_format_with_seconds", YesNo.Yes);
			df.setTimeZone(TimeZone.getTimeZone(UserSession.getInstance().timeZoneId));
			Date date;
			try
			{
				date = df.parse(dateTime);
			}
			catch (Exception e)
			{
				Logger.getInstance().logError(e.getMessage());
				return "";
			}

			// convert the date to UI timezone
			Locale loc = Locale.getDefault();
			df = Preferences.getUiDateFormat("date_time_format_with_seconds");
			df.setTimeZone(Calendar.getInstance(loc).getTimeZone());
			uiDateTime = df.format(date);
		}
		return uiDateTime;
	}

	/**
	 * Each of these four checks asks MobileSecurityCache for one signature activity, one per
	 * pairing of route or separate with customer or engineer.
	 */
	protected boolean isSeurityGrantedForRouteCustomerSignature()
	{
		return MobileSecurityCache.getInstance().isActivityGranted("ManageAndroidRouteCustomerSignature");
	}

	protected boolean isSeurityGrantedForRouteEngineerSignature()
	{
		return MobileSecurityCache.getInstance().isActivityGranted(
				"ManageAndroidRouteEngineerSignature");
	}

	protected boolean isSeurityGrantedForSeparateCustomerSignature()
	{
		return MobileSecurityCache.getInstance().isActivityGranted(
				"ManageAndroidSeparateCustomerSignature");
	}

	protected boolean isSeurityGrantedForSeparateEngineerSignature()
	{
		return MobileSecurityCache.getInstance().isActivityGranted(
				"ManageAndroidSeparateEngineerSignature");
	}

	/**
	 * Restores the saved signature bitmap. If the saved flag shows a keep/return choice was
	 * pending, it reopens the dialog for the current lookup's wo_no. A bundle without the key
	 * reads as false and also reopens it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		byte[] bitmapBytes = state.getByteArray("signature_bs");
		if (bitmapBytes != null)
		{
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
			mSignatureArea.setBitmap(bitmap);
		}
		
		boolean completed = state.getBoolean(PARAM_FINISH_COMPLETED);
		if (!completed)
		{
			completeWorkOrder(ValueLookup.getValue("work_order", "wo_no"));
		}
	}

	/**
	 * Stores finishCompleted, and when the pad holds a drawing, its JPEG bytes under signature_bs
	 * for onRestoreInstanceState to decode.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean(PARAM_FINISH_COMPLETED, finishCompleted);
		if (mSignatureArea != null)
		{
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			Bitmap bitmap = mSignatureArea.getBitmap();
			if (bitmap != null)
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
				outState.putByteArray("signature_bs", bs.toByteArray());
			}
		}
	}

	/**
	 * Passes -1 as the customer row. With the Customer role this reaches the invalid-arguments
	 * exception in save(int), so customer signatures need the other overload.
	 */
	protected boolean save()
	{
		return save(-1);
	}

	/**
	 * Writes the signature into tableName for the current work order and returns true only when
	 * UpdateManager reports success. It throws when tableName is unset, or when the role is
	 * neither Customer with a row nor Technician. It returns false without writing when the pad is
	 * empty or the customer name is blank.
	 */
	protected boolean save(int customerRowId)
	{
		boolean signatureSaved = false;
		if (tableName == null)
			throw new IllegalArgumentException("tableName");
		if (mSignatureArea.getBitmap() != null)
		{
			String workOrderNo = ValueLookup.getValue("work_order", "wo_no");
			String woNoLiteral = escapeLiteral(workOrderNo);
			String metrixRowId = DatabaseAccess.queryValue(tableName, "metrix_row_id", "wo_no = '"
					+ woNoLiteral + "'");
			String objectId = DatabaseAccess
					.queryValue(tableName, "obj_id", "wo_no = '" + woNoLiteral + "'");
			String objectVer = DatabaseAccess.queryValue(tableName, "obj_version", "wo_no = '"
					+ woNoLiteral + "'");
			String pdaWoNo = DatabaseAccess.queryValue(tableName, "pda_wo_no", "wo_no = '"
					+ woNoLiteral + "'");
			ColumnExpression columnExpression = new ColumnExpression(tableName,
					OperationType.UPDATE, "wo_no = '" + woNoLiteral + "'");
			columnExpression.values.add(new ColumnValue("metrix_row_id", metrixRowId));
			columnExpression.values.add(new ColumnValue("wo_no", workOrderNo));
			columnExpression.values.add(new ColumnValue("obj_id", objectId));
			columnExpression.values.add(new ColumnValue("obj_version", objectVer));
			// pda_wo_no is sent only for numbers starting with N that have one stored, e.g. N123.
			// A number like 4711 never sends it.
			if (workOrderNo.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo))
			{
				columnExpression.values.add(new ColumnValue("pda_wo_no", pdaWoNo));
			}
			if (signatureType == SignerRole.Customer && (customerRowId != -1))
			{
				// An empty signer name shows a required-field toast and returns before anything is
				// written.
				String customerName = ViewBinder.getFieldValue(customerRowId, mLayout);
				if (StringUtils.isNullOrEmpty(customerName))
				{
					Toast.makeText(this,
							getResources().getString(R.string.RequiredFieldsNotPopulated) + " " +
							getResources().getString(R.string.SignedBy), Toast.LENGTH_LONG).show();
					return signatureSaved;
				}
				else
				{
					columnExpression.values.add(new ColumnValue("cust_signature",
							getBlobString(mSignatureArea.getBitmap())));
					columnExpression.values.add(new ColumnValue("customer_signed_by", customerName));
				}
			}
			else if (signatureType == SignerRole.Technician)
			{
				columnExpression.values.add(new ColumnValue("tec_signature",
						getBlobString(mSignatureArea.getBitmap())));
			}
			else
				throw new IllegalArgumentException("Invalid arguments");

			// save record
			SyncKey syncKey = getWoTransaction();

			ArrayList<ColumnExpression> expressions = new ArrayList<ColumnExpression>();
			expressions.add(columnExpression);
			// The transaction is labelled by the current work order type, separate or route, and
			// uses the sync key from getWoTransaction.
			boolean transactionSaved = UpdateManager.update(expressions, true, syncKey,
					(AppState.SettingsValues.getValue("work_order_type") == WorkOrderType.Separate)
							? "Mobile Separate Work Order" : "Mobile Route Work Order", this);

			if (transactionSaved)
			{
				Toast.makeText(BaseSignatureActivity.this, R.string.SuccessfullySaved, Toast.LENGTH_LONG)
						.show();
				signatureSaved = true;
			}
			else
			{
				Toast.makeText(this,
						getResources().getString(R.string.CustomerSignatureSaveError),
						Toast.LENGTH_LONG).show();
			}
			return signatureSaved;
		}
		return signatureSaved;
	}

	@Override
	protected void setListeners()
	{
		super.setListeners();
	}

	protected void setSignatureType(SignerRole signatureType)
	{
		this.signatureType = signatureType;
	}

	protected void setTableName(String tableName)
	{
		this.tableName = tableName;
	}
}
