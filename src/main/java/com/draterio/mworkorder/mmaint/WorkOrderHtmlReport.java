package com.draterio.mworkorder.mmaint;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.FolderHelper;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Activity that builds a work order HTML report in a background task, shows it in a WebView, and
 * lets the user print it, save it to a file, e-mail it zipped, or move on to the next step.
 */
public class WorkOrderHtmlReport extends BaseSignatureActivity{
	protected static final String NEXT_BTN_SHOW = "next_btn_show";
	private Button mBtnSave;
	private Button mBtnSend;
	private Button mBtnNext;
	private SaveReportAsync mUploadToCloudLink;
	
	WebView mGenReportHTMLview;
	String mGeneratedHTMLReport, mReportName, mGeneratedFullQualifiedFileName, mGeneratedFileName, mFullQualifiedMobileFilePath,mFullQualifiedFileName;
	String woNo;
	boolean mReportSaveFlag = false;
	private boolean mOrientationChanged = false;
	
	Context mCxt;
	ProgressDialog progressDialog;
	private String showBtnNext;
	WorkOrderType workOrderType;
	private String pdaWoNo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Both lookups run before the report task starts, and the report generator needs woNo and
		// pdaWoNo.
		woNo = ValueLookup.getValue("work_order", "wo_no");
		pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + woNo + "'");
		Intent intent = getIntent();
		showBtnNext = intent.getStringExtra(NEXT_BTN_SHOW);
		workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		
		setContentView(R.layout.work_order_html_report);
		initialize();
			
		//if orientation was previously changed then do not regenerate the task report and get the values from the saved instance
		if(savedInstanceState != null){
			mReportSaveFlag = savedInstanceState.getBoolean("report_save_flag");
			mOrientationChanged = savedInstanceState.getBoolean("orientation_changed");
			mGeneratedHTMLReport = savedInstanceState.getString("gen_html_report");
			mFullQualifiedFileName = savedInstanceState.getString("full_qualified_file_name");
		}

		populate();
	}
	
	@Override public void onClick(View v){
		switch (v.getId()){
		case R.id.btnRepSave:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				createWebPrintJob(mGenReportHTMLview);
			}else{
				showReportSaveDialog("save");
			}
			break;
		case R.id.btnRepSend:
			onBtnSendClick();
			break;
		case R.id.btnRepNext:
			startNextActivity();
			break;
		default:
			super.onClick(v);
		}
	}
	
	/* Save current state to bundle before activity gets killed when screen is rotated in portrait mode. 
	 * We use this value to see if the orientation was changed or not*/
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("report_save_flag",mReportSaveFlag);
		// Always true here, so any recreation that restores this bundle skips report generation in
		// populate().
		savedInstanceState.putBoolean("orientation_changed", true);
		savedInstanceState.putString("gen_html_report", mGeneratedHTMLReport);
		savedInstanceState.putString("full_qualified_file_name", mFullQualifiedFileName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result 2 from the signature screen (request 1) is passed back to the caller and closes
		// this screen as well.
		if ((requestCode == 1) & (resultCode == 2)){
			setResult(2);
			finish();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so the Save button label follows the API level: Print from KitKat
		// on, Save before that.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			mBtnSave.setText(getResources().getString(R.string.Print));
		}else{
			mBtnSave.setText(getResources().getString(R.string.Save));
		}
	}
	
	@Override
	protected void onDestroy() {
		mBtnSave = null;
		mBtnSend = null;
		mBtnNext = null;
		mGenReportHTMLview = null;
		mGeneratedHTMLReport = null;
		mCxt = null;
		mReportName = null;
		mGeneratedFullQualifiedFileName = null;
		mGeneratedFileName = null;
		mFullQualifiedMobileFilePath = null;
		mFullQualifiedFileName = null;
		mUploadToCloudLink = null;

		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;	
		}

		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override protected void setListeners(){
		mBtnSave.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}
	
	/**
	 * Only "next" and "complete" show the Next button; null or any other extra hides it.
	 */
	@Override protected void updateLayoutState(){
		if(showBtnNext!=null){
			if (showBtnNext.equals("next")){
				mBtnNext.setVisibility(View.VISIBLE);
				mBtnNext.setText(getResources().getString(R.string.Next));
			}else if(showBtnNext.equals("complete")){
				mBtnNext.setVisibility(View.VISIBLE);
				mBtnNext.setText(getResources().getString(R.string.Complete));
			}else{
				mBtnNext.setVisibility(View.GONE);
			}
		}else{ mBtnNext.setVisibility(View.GONE);}
	}
	/**
	 * Generates the report from template.
	 */
	final void generateReportFromTemplate(String woNo){
		WorkOrderHtmlReportUtil reportUtil = null;
		reportUtil = new WorkOrderHtmlReportUtil(this, woNo, pdaWoNo, workOrderType);
		mGeneratedHTMLReport = reportUtil.GenerateReport();
		// An empty string stands in for a null result so the WebView and the file writer always
		// get a string.
		if(mGeneratedHTMLReport == null){mGeneratedHTMLReport = "";}
	}
	
	/**
	 * Get the default email address of the work order's equipment object.
	 * @return default email address of the equipment object
	 */
	private String getDefaultMailAddress(){
		
			// The where clause is built from woNo by string concatenation, so a quote in a value
			// changes the query.
			String custNo = DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code", "wo_no = '"+woNo+"'");
			String contract = DatabaseAccess.queryValue("mobile_separate_work_order", "mch_code_contract", "wo_no = '"+woNo+"'");
			String whereClause = "mch_code = '"+custNo+"' AND contract = '"+contract+"' AND def_address = 'YES'";
			String mailAddress = DatabaseAccess.queryValue("equipment_object_address", "email_address", whereClause);
			
			return mailAddress;
	}
	/**
	 * Initialize member variables.
	 */
	private void initialize(){
		mCxt = this;
		mBtnSave = (Button) findViewById(R.id.btnRepSave);
		mBtnSend = (Button)findViewById(R.id.btnRepSend);
		mBtnNext = (Button)findViewById(R.id.btnRepNext);
		mGenReportHTMLview = (WebView) findViewById(R.id.repGeneratedHTMLview);
		FolderHelper.initialize();
		mFullQualifiedMobileFilePath = FolderHelper.getMobileFilePath();
	}

	/**
	 * Uses to instantiate report generator
	 */
	private void populate(){
		GenerateReportAsync genReportThread = new GenerateReportAsync();
		// On recreation the task only reloads the restored HTML and keeps the saved flag; a fresh
		// start generates the report and clears the flag.
		if (mOrientationChanged){
			genReportThread.execute(true);
			mOrientationChanged = false;
		}
		else {
			genReportThread.execute(false);
			mReportSaveFlag = false;
		}
	}
	
	/**
	 * Handle btnSend onClick event.
	 * If report already saved then directly sends an email to the default address, otherwise it will show the user a 
	 * confirmation dialog to save the report first and then send the email.
	 */
	private void onBtnSendClick(){
		// Sends straight away only after a save in this session has set the flag; otherwise the
		// user must name and save the report first.
		if(mReportSaveFlag){
			try {
				sendEmail();
			} catch (IOException e) {
				traceError(e);
			}
		}
		else{confirmReportSendDialog();}
	}
	/**
	 * Confirm report send.
	 * This method creates a popup dialog box to confirm the selection to send the report
	 * as an e-mail file from the user. If selected it saves the report to a file location 
	 * then attaches it to email.
	 */
	private void confirmReportSendDialog(){
		AlertDialog alert;
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(mCxt);
		confirmDialog.setTitle(getResources().getString(R.string.WorkOrderHtmlReportSendConfirmTitle));
		confirmDialog.setMessage(R.string.WorkOrderHtmlReportSendConfirmQuestion);
		// If 'OK' selected then save the report and then send email
		confirmDialog.setPositiveButton(R.string.OK,  new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				showReportSaveDialog("send");
				dialog.dismiss();
			}                	   
		});
		confirmDialog.setNeutralButton(R.string.Cancel, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){    
				dialog.dismiss();
			}
		});
		alert = confirmDialog.create();
		alert.show();
	}

	/**
	 * Sends an email with attachment.
	 * This method gets called if the user has selected to send the report as an email 
	 * or the report is already saved. It retrieves the default e-mail address of
	 * the equipment object and creates an email with the zipped report as an attachment. Once 
	 * the e-mail client gets opened, user can decide whether to send the email or not.
	 */
	final void sendEmail() throws IOException{
		String defaultToEmail = getDefaultMailAddress();

		// mFullQualifiedFileName is set only by SaveReportAsync, so this depends on a save having
		// run first.
		File attachmentfile = new File(mFullQualifiedFileName);
		attachmentfile = zipReportFiles(attachmentfile);

		String[] addresses = {defaultToEmail};

		String subject=mGeneratedFileName+": Report Attached";
		String message="A user has requested you look at the report.";
		Intent emailintent = new Intent(Intent.ACTION_SEND); 

		// This MIME type is replaced a few lines down by "text/plain", so the chooser filters on
		// plain text.
		emailintent.setType("application/zip");
		emailintent.putExtra(android.content.Intent.EXTRA_EMAIL, addresses);
		emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailintent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		emailintent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(attachmentfile));
		emailintent.setType("text/plain");

		mCxt.startActivity(Intent.createChooser(emailintent, "Send Email"));
	}
	private File zipReportFiles(File attachmentfile) throws IOException{
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard, FolderHelper.getFolderName());
		// The zip always has the same name, so each send overwrites the previous archive.
		File zipFile = new File(dir, "Mobile_report.zip");

		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			zos.putNextEntry(new ZipEntry(attachmentfile.getName()));
			copy(zos, attachmentfile);
			zos.closeEntry();
			zos.finish();
		} finally {
			zos.close();
		}
		return zipFile;
	}

	private void copy(OutputStream output, File file) throws IOException {
		InputStream input = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8096];
			int read;

			// read() returns -1 at end of stream; a 0-byte read only writes nothing and loops
			// again.
			while ((read = input.read(buffer)) >= 0)
				output.write(buffer, 0, read);
		}
		finally {
			input.close();
		}
	}
	

	/**
	 * Displays a dialog which will ask the user to enter the report name in the edit text field of the dialog.
	 * Once clicked on OK, the entered name is kept as the report name and the report is saved.
	 * @param clickOperation indicates the previous operation of the click action
	 */
	final void showReportSaveDialog(String clickOperation){
		final String clickOp = clickOperation;

		AlertDialog.Builder taskReportName = new AlertDialog.Builder(mCxt);

		final LayoutInflater inflater = getLayoutInflater();
		final View reportNameDialog = inflater.inflate(R.layout.work_order_html_report_input_name, null);
		final EditText editText =(EditText)reportNameDialog.findViewById(R.id.etxtReportTitle);
		// Shows the last name used; on the first save mReportName is null and the field starts
		// empty.
		editText.setText(mReportName);

		taskReportName.setView(reportNameDialog)
		.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// An empty entry keeps the previous name, which can still be null, and then "null"
				// appears in the file name.
				if(editText.getText()!=null && editText.length() >0){
					mReportName =  editText.getText().toString(); 
				}

				saveAttachment(clickOp);
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog mMaterialDialog = taskReportName.create();
		mMaterialDialog.show();
	}

	/**
	 * Saves the report to a file in the background.
	 * @param clickOperation "send" to e-mail the report once it is saved
	 */
	final void saveAttachment(String clickOperation){
		mUploadToCloudLink = new SaveReportAsync();
		mUploadToCloudLink.execute(clickOperation);
	}

	/**
	 * Only called from API 19 and up, where WebView print adapters exist.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void createWebPrintJob(WebView webView) {
		// 1. Get an instance of 'PrintManager'
		PrintManager printManager = (PrintManager)getSystemService(Context.PRINT_SERVICE);

		// 2. Create object of 'PrintDocumentAdapter' abstract class
		PrintDocumentAdapter printAdapter=webView.createPrintDocumentAdapter();

		// 3. Provide job name for printing
		String jobName = getString(R.string.app_name) + " Document - " + workOrderType + "_WO Report_" + woNo + "_" + String.valueOf(new Date ().getTime());

		// 4. Create a print job with name and adapter instance
		printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
	}

	/**
	 * Writes the report HTML to a timestamped file under the mobile file path. The parameter
	 * ("save" or "send") is passed through to onPostExecute.
	 */
	class SaveReportAsync extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(mCxt);
			progressDialog.setMessage("Please wait while saving report...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);       		
			progressDialog.show();
			// Locks the current orientation so the activity is not recreated while the dialog is
			// showing; onPostExecute releases the lock.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				File mDir = new File(mFullQualifiedMobileFilePath);

				String timestamp = String.valueOf(new Date ().getTime());
				// Example: name "R", type Separate, wo 42, time 1700000000000 gives "R_Separate_WO
				// Report_42_1700000000000.html".
				mGeneratedFullQualifiedFileName = mReportName+"_"+String.valueOf(workOrderType)+"_WO Report_" + woNo + "_"+ timestamp +".html";
				mGeneratedFileName = mReportName+"_"+String.valueOf(workOrderType)+"_WO Report_" + woNo + "_"+ timestamp;

				mFullQualifiedFileName = mFullQualifiedMobileFilePath +"/"+mGeneratedFullQualifiedFileName;

				File mFile = new File(mFullQualifiedFileName);

				// mkdirs creates the folder first, so createNewFile does not fail on a missing
				// parent.
				if(!mDir.exists()){
					mDir.mkdirs();
					mFile.createNewFile();
				}
				else{
					if(!mFile.exists())
						mFile.createNewFile();
				}

				FileWriter fstream = new FileWriter(mFile.getAbsoluteFile());
				BufferedWriter out = new BufferedWriter(fstream);
				out.write(mGeneratedHTMLReport);
				out.close();
			}catch(Exception e)
			{
				traceError(e);
			}
			// Returned even when writing failed, so the flag is still set and a send is still
			// attempted.
			return (params[0]);
		}
		@Override
		protected void onPostExecute(String param){
			progressDialog.dismiss();
			// Set without checking the write result, so a failed save still counts as saved.
			mReportSaveFlag = true;
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if(param.equalsIgnoreCase("send")){
				try {
					sendEmail();
				} catch (IOException e) {
					traceError(e);
				}
			}
		}
	}
	
	
	/**
	 * Parameter true means the HTML was restored after recreation, so only the WebView load runs.
	 */
	class GenerateReportAsync extends AsyncTask<Boolean, Void, Void>{
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(mCxt);
			progressDialog.setMessage("Report is being generated...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);       		
			progressDialog.show();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		@Override
		protected Void doInBackground(Boolean... value) {

			if(!value[0]){
				generateReportFromTemplate(woNo);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			mGenReportHTMLview.getSettings().setLoadWithOverviewMode(true);
			mGenReportHTMLview.getSettings().setUseWideViewPort(true);
			mGenReportHTMLview.getSettings().setSupportZoom(true);
			mGenReportHTMLview.getSettings().setBuiltInZoomControls(true);
			mGenReportHTMLview.getSettings().setJavaScriptEnabled(true);
			mGenReportHTMLview.getSettings().setDomStorageEnabled(true);
			// An empty base URL means the page has no origin for resolving relative links.
			mGenReportHTMLview.loadDataWithBaseURL("", mGeneratedHTMLReport, "text/html", "UTF-8", "");
			progressDialog.dismiss();
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	private void startNextActivity(){
		// showBtnNext can be null here only if the Next button is clicked while hidden; a visible
		// button implies "next" or "complete".
		if (showBtnNext.equals("next")){
			if (WorkOrderType.Separate.equals(workOrderType)){
				nextActivity = SeparateWorkOrderSignature.class;
				startNewActivityForResult(nextActivity, 1);
						
			}
			else {
				nextActivity = RouteWorkOrderSignature.class;
				startNewActivityForResult(nextActivity, 1);				
			}
		}
		else if (showBtnNext.equals("complete")){
			completeWorkOrder(woNo);
		}
	}
}
