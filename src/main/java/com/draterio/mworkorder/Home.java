/*
 * Drives the main menu screen. It picks a small or normal layout by screen width, removes fixed
 * buttons for modules the user may not use, and adds rows of option buttons and integration
 * buttons read from local database tables. onStart and each finished sync recount records per
 * module, rewrite the button captions with those counts, color each button as active or grey, and
 * fill an info bar with notices. A finished sync also removes and rebuilds the generated rows. The
 * count fields tie refreshCounts to onClick and updateButtonStyles, so a module opens only when it
 * is allowed and has records.
 */
package com.draterio.mworkorder;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTypeEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.utilities.ImportantInfo;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;
import com.draterio.mworkorder.mmaint.MobileFeatures;
import com.draterio.mworkorder.mmaint.NewWorkOrderWizard;
import com.draterio.mworkorder.mmaint.ObjectMeasuresObjectList;
import com.draterio.mworkorder.mmaint.ObjectOverview;
import com.draterio.mworkorder.mmaint.PurchaseOrderReceiptList;
import com.draterio.mworkorder.mmaint.StockList;
import com.draterio.mworkorder.mmaint.WorkOrderOverview;
import com.draterio.mworkorder.mmaint.WorkOrderUtils;
import com.draterio.mworkorder.survey.IfsSurveyList;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.ApplicationSettings;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.draterio.mworkorder.system.MworkorderBaseActivity;
import com.draterio.mworkorder.system.SyncServiceMonitor;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services.MetrixIntentService;
import com.dorravo.architecture.services.ServiceHelper;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.app.BaseApplication;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.YesNo;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.SyncEvent;
import com.dorravo.architecture.utilities.UserSession;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as the click listener for both the fixed layout buttons and the generated option buttons,
 * so a single onClick dispatches on the view id; integration buttons get their own
 * FeatureClickListener instead.
 */
public class Home extends MworkorderBaseActivity
		implements View.OnClickListener {
	
	/**
	 * Fixed buttons from the layout, looked up in onCreate; listeners are attached in
	 * setListeners, and refreshCounts and updateButtonStyles change their captions and colors.
	 */
	Button tasksButton;
	Button newWorkOrderButton;
	Button objectsButton;
	Button measuresButton;
	Button adminButton;
	Button syncButton;
	Button poReceiptButton;
	Button stockListButton;
	Button questionnaireButton;
	Button poolWorkOrdersButton;
	/**
	 * Looked up again on every showInfoMessages call; if the current layout has no such view, no
	 * notices are shown at all.
	 */
	LinearLayout importantInfoBar;

	/**
	 * Rebuilt from scratch with three entries on every setupReportTypes call.
	 */
	private HomeMenuItem[] reportItems;
	/**
	 * Record counts written only by refreshCounts; onClick and updateButtonStyles treat a value of
	 * zero as a module with nothing to open, so these must be refreshed before either is relied
	 * on.
	 */
	private int separateWorkOrderCount;
	private int routeWorkOrderCount;
	private int equipmentObjectCount;
	private int measureCount;
	private int poolWorkOrderCount;
	private int poReceiptCount;
	private int stockCount;
	private int surveyCount;
	
	/**
	 * Option rows from MOBILE_HOME_CONF_TYPE_OPTIONS, ordered ones first; null when both queries
	 * return null, in which case no option rows are built.
	 */
	private ArrayList homeOptionRecords;
	ArrayList integrationRecords;
	ArrayList userInfoRecords;
	
	/**
	 * One past the table index of the last generated option row; it starts at 1 because row 0 is a
	 * static row from the layout, so with no options nothing is removed on resync.
	 */
	private int optionRowCount = 1;
	/**
	 * Next table index for an integration row, starting one past optionRowCount; onNewSyncStatus
	 * uses its final value to know how many integration rows to remove.
	 */
	private int integrationRowCount =0;
	private TableLayout buttonTable;
	/**
	 * Scroll position captured in onWindowFocusChanged and restored in onResume so returning to
	 * the screen keeps the user's place.
	 */
	private int savedScrollY = 0;
	private int savedScrollX = 0;
	/**
	 * Set in onCreate; widths under 500 select the small layout and shorter generated buttons.
	 */
	private int screenWidth = 0;
	
	/**
	 * Counts children whose visibility is VISIBLE, so buttons hidden with GONE are excluded while
	 * still being children of the row.
	 */
	private static int countVisibleChildren(TableRow tableRow){
		int childCount = 0;
		// The bound runs one past the last index; ViewGroup.getChildAt returns null for that
		// index, and the null check skips it.
		for(int i = 0; i <= tableRow.getChildCount() ; i++){
			if (tableRow.getChildAt(i)!= null && tableRow.getChildAt(i).getVisibility() ==  View.VISIBLE){
			childCount++;
			}
		}
		return childCount;
	}
	
	/**
	 * Fixes the drawable bounds at 64 by 64 pixels regardless of the image's own size, so report
	 * icons share one size.
	 */
	private Drawable getScaledDrawable(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, 64, 64);
		return drawable;
	}

	/**
	 * Creates homeScreen options per user settings in mobile_home_conf_type_options
	 */
	private void reloadHomeScreen() {
		// Resets the row bookkeeping before the rows are rebuilt; callers that remove old rows
		// must read optionRowCount before calling this.
		optionRowCount = 1;
		homeOptionRecords = null;
		integrationRecords = null;
		ArrayList temp = new ArrayList();
		ArrayList largeRow = new ArrayList();
		
		
		
			// Two queries: options with an opt_order come first in ascending order, then options
			// without one in database order.
			temp = DatabaseAccess
					.queryRows("Select * from MOBILE_HOME_CONF_TYPE_OPTIONS WHERE opt_order is not null ORDER BY opt_order ASC");
			largeRow = DatabaseAccess
					.queryRows("Select * from MOBILE_HOME_CONF_TYPE_OPTIONS WHERE opt_order is null");
		
		
		// Both lists present: the unordered options are appended after the ordered ones, e.g.
		// ordered [A,B] and unordered [C] give [A,B,C].
		if (largeRow != null && temp != null) {
			// Append the options without order after the ordered ones
			
				for (int i = 0; i < largeRow.size(); i++) {
					temp.add(largeRow.get(i));
				}
				homeOptionRecords = temp;
			
		} else if (temp == null && largeRow != null) {
			// If there is a null option and no order option, temp will be null
			// so create a array list and add large row in it.
			temp = new ArrayList();
			// Only unordered options exist, so they become the whole list in a fresh ArrayList.
			for (int i = 0; i < largeRow.size(); i++) {
				temp.add(largeRow.get(i));
			}
			homeOptionRecords = temp;
		} else {
			// Covers the ordered list alone when the unordered query returned null, and leaves
			// homeOptionRecords null when both queries returned null.
			homeOptionRecords = temp;
		}
		
		// load integration points.
		integrationRecords = loadIntegrationRecords();

		// Option rows must be built before integration rows, because buildIntegrationRows places
		// its rows using the optionRowCount left by buildOptionRows.
		if (homeOptionRecords != null)
			buildOptionRows();

		// if there's embedded content construct rows for it below the
		// option rows
		if (integrationRecords != null)
			buildIntegrationRows();
	}

	/**
	 * Adds rows to the layout below the initial row. Each row contains up to
	 * two buttons for the configured home options.
	 */
	private void buildOptionRows() {
		// Rows are inserted from table index 1, directly under the first static row.
		optionRowCount = 1; // Start at first row after initial old static rows.
		Button optionButton; // temp holder of option
		Hashtable optionRecord; // temp holder of option information
		String optionId;
		// loop over all the options configured for this user

		for (int r = 0; r < homeOptionRecords.size(); r += 2) {
			// Each pass of the outer loop builds one row of at most two buttons; r advances by 2
			// per row.
			TableRow row = new TableRow(this);

			
			// Every generated row shares this one id, so it marks rows as option rows rather than
			// addressing a single row.
			row.setId(R.id.HOME_SCREEN_OPT_ROW); // Sets the id of the new rows to allow them to be referenced.
			row.setPadding(0, 8, 0, 0);
			
			// Fills the row with records r and r+1 while they exist; the odd-count case below can
			// end the row after one button.
			for (int c = r; c < r + 2 && c < homeOptionRecords.size(); c++) {
				optionButton = new Button(this, null,
						R.style.ButtonBase_Normal_Table); // Creates a new button
				// Each record is a Hashtable keyed by column name; "id" picks the view id and
				// caption, "description" is the fallback caption.
				optionRecord = (Hashtable) homeOptionRecords.get(c); // extracts
																		// optionRecord
																		// from
																		// optionRecords
																		// for
																		// button
				optionId = (String) optionRecord.get("id");

				// Set IDs to the buttons to make them addressable for onClick
				// listeners.
				if (optionId.equals("PRIORITY_HIGH")) optionButton.setId(R.id.PRIORITY_HIGH);
				else if (optionId.equals("PRIORITY_MED")) optionButton.setId(R.id.PRIORITY_MED);
				else if (optionId.equals("PRIORITY_LOW")) optionButton.setId(R.id.PRIORITY_LOW);
				else if (optionId.equals("PRIORITY_NO")) optionButton.setId(R.id.PRIORITY_NO);
				else if (optionId.equals("STATE_NEW")) optionButton.setId(R.id.STATE_NEW);
				else if (optionId.equals("STATE_ALL")) optionButton.setId(R.id.STATE_ALL);
				else if (optionId.equals("STATE_ACC")) optionButton.setId(R.id.STATE_ACC);
				else if (optionId.equals("STATE_OR")) optionButton.setId(R.id.STATE_OR);
				else if (optionId.equals("STATE_S")) optionButton.setId(R.id.STATE_S);
				else if (optionId.equals("STATE_WD")) optionButton.setId(R.id.STATE_WD);
				else if (optionId.equals("DATE_OVER")) optionButton.setId(R.id.DATE_OVER);
				else if (optionId.equals("DATE_TODAY")) optionButton.setId(R.id.DATE_TODAY);
				else if (optionId.equals("DATE_TOMORROW")) optionButton.setId(R.id.DATE_TOMORROW);
				else if (optionId.equals("TYPE_SEP")) optionButton.setId(R.id.TYPE_SEP);
				else if (optionId.equals("TYPE_COR")) optionButton.setId(R.id.TYPE_COR);
				else if (optionId.equals("TYPE_PM")) optionButton.setId(R.id.TYPE_PM);
				else if (optionId.equals("TYPE_ROUTE")) optionButton.setId(R.id.TYPE_ROUTE);
				else optionButton.setId(0);

				// Option buttons share this activity's onClick, which maps the view ids set above
				// to WorkOrderOverview filters; a button with id 0 matches none of those cases.
				optionButton.setOnClickListener(this); // Sets an onClick
														// listener to the
														// button.
				optionButton.setTextColor(Color.BLACK);
				// Height 160 on normal screens and 120 below width 500, matching the small layout
				// chosen in onCreate.
				optionButton.setWidth(100);
				optionButton.setHeight(160);
				if(screenWidth < 500){
					optionButton.setHeight(120);
				}
				optionButton.setCompoundDrawablePadding(30);
				// Gravity value 1 is Gravity.CENTER_HORIZONTAL, centering the caption and icon
				// horizontally.
				optionButton.setGravity(1);
				optionButton.setTextAppearance(this,
						android.R.style.TextAppearance_Small);
				optionButton.setBackgroundColor(getResources()
						.getColor(R.color.filtergreen)); // Formatting for button
														// goes here
				optionButton.setTextColor(Color.WHITE);
				// The 50 pixel top padding pushes the caption down inside the tall button.
				optionButton.setPadding(0, 50, 0, 0);
				
				String tempstring = (String) optionRecord.get("id");
				
				// Known ids use a localized string resource; any other id keeps -1 and the
				// record's description text is used instead.
				int stringReference = -1;
				if("DATE_OVER".equals(tempstring)) stringReference = R.string.DATE_OVER;
				else if("DATE_TODAY".equals(tempstring)) stringReference = R.string.DATE_TODAY;
				else if("DATE_TOMORROW".equals(tempstring)) stringReference = R.string.DATE_TOMORROW;
				else if("PRIORITY_HIGH".equals(tempstring)) stringReference = R.string.PRIORITY_HIGH;
				else if("PRIORITY_LOW".equals(tempstring)) stringReference = R.string.PRIORITY_LOW;
				else if("PRIORITY_MED".equals(tempstring)) stringReference = R.string.PRIORITY_MED;
				else if("PRIORITY_NO".equals(tempstring)) stringReference = R.string.PRIORITY_NO;
				else if("STATE_ACC".equals(tempstring)) stringReference = R.string.STATE_ACC;
				else if("STATE_ALL".equals(tempstring)) stringReference = R.string.STATE_ALL;
				else if("STATE_NEW".equals(tempstring)) stringReference = R.string.STATE_NEW;
				else if("STATE_OR".equals(tempstring)) stringReference = R.string.STATE_OR;
				else if("STATE_S".equals(tempstring)) stringReference = R.string.STATE_S;
				else if("STATE_WD".equals(tempstring)) stringReference = R.string.STATE_WD;
				else if("TYPE_COR".equals(tempstring)) stringReference = R.string.TYPE_COR;
				else if("TYPE_PM".equals(tempstring)) stringReference = R.string.TYPE_PM;
				else if("TYPE_ROUTE".equals(tempstring)) stringReference = R.string.TYPE_ROUTE;
				else if("TYPE_SEP".equals(tempstring)) stringReference = R.string.TYPE_SEP;
				
				// Resource ids are positive, so any found reference passes this test and -1 falls
				// through to the description.
				if(stringReference > 0) optionButton.setText(stringReference);
				else optionButton.setText((CharSequence) optionRecord.get("description"));
				
				// Sets the layout of the buttons within their rows
				if (r == 0 && homeOptionRecords.size() % 2 == 1) {
					// First button in odd set
					TableRow.LayoutParams params = (TableRow.LayoutParams) findViewById(R.id.longbutton)
							.getLayoutParams();
					// With an odd number of options the first button spans all four columns alone,
					// e.g. 5 options give rows [0], [1,2], [3,4]. The params object comes from the
					// hidden longbutton template in the layout.
					params.span = 4;
					optionButton.setLayoutParams(params);
					applyOverviewCount(optionButton);
					row.addView(optionButton);
					// r-- followed by the outer r += 2 makes the next row start at index 1 instead
					// of 2, so no option is skipped after the full-width first button.
					r--;
					// Ends the first row after its single full-width button.
					break;
				}
				else {
					// Ordinary buttons take two of four columns, so two fit side by side; the
					// params object comes from the sync button in the layout.
					TableRow.LayoutParams params = (TableRow.LayoutParams) findViewById(R.id.sync)
					.getLayoutParams();
					params.span = 2;
					optionButton.setLayoutParams(params);
					applyOverviewCount(optionButton);
					row.addView(optionButton);
				}
			}

			// Inserted at optionRowCount rather than appended, so option rows stay above the
			// static rows that follow them; 3 options yield rows at indices 1 and 2 and leave
			// optionRowCount at 3.
			buttonTable.addView(row, optionRowCount);
			optionRowCount++;
		}
	}


	/**
	 * Appends the count of work orders matching the option's filter to the
	 * button caption.
	 */
	private void applyOverviewCount (View button) {
		// Adds a second caption line "(n)" with the count of mobile_work_order_overview rows
		// matching the filter for the button's id. It must run after the caption is set, since it
		// appends to the current text.
		Intent activity = ActivityNavigator.createIntent(this,
				WorkOrderOverview.class);
		Button releaseButton = new Button(this);
		String currentIdentity;
		// Each case takes the where clause for its id from WorkOrderOverview; DATE_OVER builds its
		// clause through overdueClause() at call time instead of reading a field.
		switch (button.getId()) {
		case R.id.PRIORITY_HIGH:
			currentIdentity = WorkOrderOverview.highPriorityFilter;
			int pHigh = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + pHigh + ")");
			break;
		case R.id.PRIORITY_LOW:
			currentIdentity = WorkOrderOverview.lowPriorityFilter;
			int pLow = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + pLow + ")");
			break;
		case R.id.PRIORITY_MED:
			currentIdentity = WorkOrderOverview.mediumPriorityFilter;
			int pMed = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + pMed + ")");
			break;
		case R.id.PRIORITY_NO:
			currentIdentity = WorkOrderOverview.noPriorityFilter;
			int pNo = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + pNo + ")");
			break;
		case R.id.STATE_NEW:
			currentIdentity = WorkOrderOverview.newWorkOrdersFilter;
			int stateNew = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + stateNew + ")");
			break;
		case R.id.STATE_ALL:
			currentIdentity = WorkOrderOverview.allocatedFilter;
			int stateAll = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + stateAll + ")");
			break;
		case R.id.STATE_ACC:
			currentIdentity = WorkOrderOverview.acceptedFilter;
			int stateACC = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + stateACC + ")");
			break;
		case R.id.STATE_OR:
			currentIdentity = WorkOrderOverview.onRouteFilter;
			int stateOR = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + stateOR + ")");
			break;
		case R.id.STATE_S:
			currentIdentity = WorkOrderOverview.startedFilter;
			int stateS = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + stateS + ")");
			break;
		case R.id.STATE_WD:
			currentIdentity = WorkOrderOverview.workDoneFilter;
			int stateWD = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText() + System.getProperty("line.separator") + "(" + stateWD + ")");
			break;
		case R.id.DATE_OVER:
			currentIdentity = WorkOrderOverview.overdueClause();
			int dateOver = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + dateOver + ")");
			break;
		case R.id.DATE_TODAY:
			currentIdentity = WorkOrderOverview.todayFilter;
			int dateToday = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + dateToday + ")");
			break;
		case R.id.DATE_TOMORROW:
			currentIdentity = WorkOrderOverview.tomorrowFilter;
			int dateTomorrow = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + dateTomorrow + ")");
			break;
		case R.id.TYPE_SEP:
			currentIdentity = WorkOrderOverview.separateFilter;
			int typeSep = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + typeSep + ")");
			break;
		case R.id.TYPE_COR:
			currentIdentity = WorkOrderOverview.correctiveFilter;
			int typeCor = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + typeCor + ")");
			break;
		case R.id.TYPE_PM:
			currentIdentity = WorkOrderOverview.pmFilter;
			int rootPm = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + rootPm + ")");
			break;
		case R.id.TYPE_ROUTE:
			currentIdentity = WorkOrderOverview.routeFilter;
			int typeRoute = DatabaseAccess.count(
					"mobile_work_order_overview", currentIdentity);
			releaseButton = (Button) button;
			releaseButton
					.setText(releaseButton.getText()+ System.getProperty("line.separator") + "(" + typeRoute + ")");
			break;
		default:
			super.onClick(button);
		}
	}

	/**
	 * Identifies this screen's application to the base activity.
	 */
	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.mmaint.Mmaint";
	}
	
	/**
	 * Places the icon above the caption at the drawable's own intrinsic size.
	 */
	private void setButtonIcon(Button button, int resID) {
		button.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(resID), null, null);
	}

	@Override
	public void onClick(View view) {
		// Fixed buttons come first in the outer switch; any other id falls to default, where
		// option button ids become a "filter" extra for WorkOrderOverview.
		int buttonId = view.getId();
		switch (buttonId) {
		case R.id.admin:
			startActivity(ActivityNavigator.createIntent(this,
					ApplicationSettings.class));
			break;
		case R.id.sync:
			startScreen(SyncServiceMonitor.class);
			break;
		case R.id.tasks:
			// The same conditions as updateButtonStyles, so a grey button does nothing when
			// tapped; e.g. 0 separate plus 0 route work orders leaves the tasks button inert.
			if (isWorkOrderModuleAuthorized() && separateWorkOrderCount + routeWorkOrderCount > 0) {
				startScreen(WorkOrderOverview.class);
			}
			break;
		case R.id.objects:
			if (MobileFeatures.isSimplifiedObjectInformationEnabled() && equipmentObjectCount > 0) {
				startScreen(ObjectOverview.class);
			}
			break;
		case R.id.measures:
			if (MobileFeatures.isSimplifiedObjectMeasurementEnabled() && measureCount > 0) {
				// Tells the measures screen that it was opened from the home screen.
				AppState.SettingsValues.setValue("Measues_Init_Screen", "HOME");
				startScreen(ObjectMeasuresObjectList.class);
			}
			break;
		case R.id.newWorkOrder:
			// New work orders need no record count, only both feature flags; the empty parent
			// number starts a work order with no parent.
			if (MobileFeatures.isSimplifiedSeparateWorkOrderEnabled() && MobileFeatures.isSimplifiedSeparateNewWorkFlowEnabled()) {
				Intent intent = ActivityNavigator.createIntent(this, NewWorkOrderWizard.class);
				intent.putExtra("PARAM_PARENT_WO_NO", "");
				startActivity(intent);
			}
			break;
		case R.id.poreceipt:
			if (MobileFeatures.isReceivePurchaseOrderEnabled() && poReceiptCount > 0) {
				startScreen(PurchaseOrderReceiptList.class);
			}
			break;
		case R.id.stockList:
			if (MobileFeatures.isAndroidMyStockEnabled() && stockCount > 0) {
				startScreen(StockList.class);
			}
			break;
		case R.id.questionnairList:
			if (MobileFeatures.isEmployeeSurveyClientEnabled() && surveyCount > 0) {
				Intent intent = ActivityNavigator.createIntent(this,
						IfsSurveyList.class);
				// Limits the survey list to the employee workflow, the same workflow refreshCounts
				// uses to count surveys.
				intent.putExtra("IFS_SURVEY_WORKFLOW",
						SurveyMobileWorkFlowEnumeration.employee);
				startActivity(intent);
			}
			break;
		case R.id.poolWorkOrders:
			if (isPoolModuleAuthorized() && poolWorkOrderCount > 0) {
				Intent intent = ActivityNavigator.createIntent(this,
						WorkOrderOverview.class);
				// Opens the shared overview in pool mode; the pool count it depends on is rows
				// with a null identity.
				intent.putExtra("POOL", true);
				startActivity(intent);
			}
			break;
		default:
			// Option button ids map to short filter keys read by WorkOrderOverview, e.g. STATE_ALL
			// sends "allo" and DATE_OVER sends "overdueopt".
			Intent activity = ActivityNavigator.createIntent(this,
					WorkOrderOverview.class);
			switch (view.getId()) {
			case R.id.PRIORITY_HIGH:
				activity.putExtra("filter", "high");
				startActivity(activity);
				break;
			case R.id.PRIORITY_LOW:
				activity.putExtra("filter", "low");
				startActivity(activity);
				break;
			case R.id.PRIORITY_MED:
				activity.putExtra("filter", "med");
				startActivity(activity);
				break;
			case R.id.PRIORITY_NO:
				activity.putExtra("filter", "no");
				startActivity(activity);
				break;
			case R.id.STATE_NEW:
				activity.putExtra("filter", "new");
				startActivity(activity);
				break;
			case R.id.STATE_ALL:
				activity.putExtra("filter", "allo");
				startActivity(activity);
				break;
			case R.id.STATE_ACC:
				activity.putExtra("filter", "accepted");
				startActivity(activity);
				break;
			case R.id.STATE_OR:
				activity.putExtra("filter", "onroute");
				startActivity(activity);
				break;
			case R.id.STATE_S:
				activity.putExtra("filter", "started");
				startActivity(activity);
				break;
			case R.id.STATE_WD:
				activity.putExtra("filter", "workdone");
				startActivity(activity);
				break;
			case R.id.DATE_OVER:
				activity.putExtra("filter", "overdueopt");
				startActivity(activity);
				break;
			case R.id.DATE_TODAY:
				activity.putExtra("filter", "today");
				startActivity(activity);
				break;
			case R.id.DATE_TOMORROW:
				activity.putExtra("filter", "tomorrow");
				startActivity(activity);
				break;
			case R.id.TYPE_SEP:
				activity.putExtra("filter", "separate");
				startActivity(activity);
				break;
			case R.id.TYPE_COR:
				activity.putExtra("filter", "corrective");
				startActivity(activity);
				break;
			case R.id.TYPE_PM:
				activity.putExtra("filter", "pmwo");
				startActivity(activity);
				break;
			case R.id.TYPE_ROUTE:
				activity.putExtra("filter", "route");
				startActivity(activity);
				break;
			default:
				super.onClick(view);
			}

		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Width is read before setContentView because it decides which layout to load.
		Display d = getWindowManager().getDefaultDisplay();
		int width = d.getWidth();
		d.getHeight();
		screenWidth = width;
		// Below 500 pixels wide the homesmall layout is used; both layouts must define every id
		// looked up below.
		if(width < 500){
			 setContentView(R.layout.homesmall);
		}else{
			 setContentView(R.layout.home);
		}	
		

		// Stores the table layout in the base class field mLayout.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		// get buttons and set the onclick properties
		tasksButton = (Button) findViewById(R.id.tasks);
		objectsButton = (Button) findViewById(R.id.objects);
		measuresButton = (Button) findViewById(R.id.measures);
		newWorkOrderButton = (Button) findViewById(R.id.newWorkOrder);
		poolWorkOrdersButton = (Button) findViewById(R.id.poolWorkOrders);
		poReceiptButton = (Button) findViewById(R.id.poreceipt);
		stockListButton = (Button) findViewById(R.id.stockList);
		questionnaireButton = (Button) findViewById(R.id.questionnairList);
		adminButton = (Button) findViewById(R.id.admin);
		syncButton = (Button) findViewById(R.id.sync);
		buttonTable = (TableLayout) findViewById(R.id.table);
		
		// hide longbutton
		View longButton = findViewById(R.id.longbutton);
		// The longbutton view only lends its span-4 layout params to other buttons and is never
		// shown itself.
		longButton.setVisibility(View.GONE);

		// If build is a demo build, remove admin button. This has to be
		// accounted for in building the button layout.
		if (MobileConfig.isDemoBuild(this)) {
			// Demo builds hide administration and sync, and the check below also skips all
			// generated option and integration rows.
			adminButton.setVisibility(View.GONE);
			syncButton.setVisibility(View.GONE);
		}

		// build the option and integration rows
		if (!MobileConfig.isDemoBuild(this)) {
			// Builds the option and integration rows once at creation; later rebuilds happen only
			// after a sync ends.
			reloadHomeScreen();
		}
		// Retrieve all required user info at once.
		userInfoRecords = DatabaseAccess.queryRows("Select * from mobile_user_info");


		// tableRow1 and tableRow3 hold the fixed module buttons; buttons for disabled modules are
		// removed from them, not just hidden.
		TableRow firstRow = (TableRow) findViewById(R.id.tableRow1);
		TableRow secondRow = (TableRow) findViewById(R.id.tableRow3);

		// Check if the work order applications are authorized
		if (!isWorkOrderModuleAuthorized()) {
			// The tasks button is removed when neither the separate work order app nor both the
			// route and overview apps are granted.
			firstRow.removeView(tasksButton);
		}

		// Check if object measurement is enabled
		if (!MobileFeatures.isSimplifiedObjectMeasurementEnabled()) {
			firstRow.removeView(measuresButton);
		}

		// Check if Object Information is enabled
		if (!MobileFeatures.isSimplifiedObjectInformationEnabled()) {
			firstRow.removeView(objectsButton);
		}
		
		if (!MobileFeatures.isSimplifiedSeparateNewWorkFlowEnabled()) {
			firstRow.removeView(newWorkOrderButton);
		}
		
		if (!isPoolModuleAuthorized()) {
			secondRow.removeView(poolWorkOrdersButton);
		}

		// Check if ReceivePO is enabled
		if (!MobileFeatures.isReceivePurchaseOrderEnabled()) {
			secondRow.removeView(poReceiptButton);
		}

		// Check if my stock (inventory) is enabled
		if (!MobileFeatures.isAndroidMyStockEnabled()) {
			secondRow.removeView(stockListButton);
		}

		// Check if employee survey/questionnaire is enabled
		if (!MobileFeatures.isEmployeeSurveyClientEnabled()) {
			secondRow.removeView(questionnaireButton);
		}
		
		//Make the buttons layout correctly after a button is removed
		firstRow = (TableRow) findViewById(R.id.tableRow1);
		// The rows are looked up again before counting visible children, which decides how the
		// remaining buttons are spread out.
		secondRow = (TableRow) findViewById(R.id.tableRow3);
		// Only VISIBLE children count, so a row keeping 1, 2 or 3 buttons is re-spanned below; a
		// row with 4 or 0 keeps its layout.
		int firstRowCount = countVisibleChildren(firstRow);
		int secondRowCount = countVisibleChildren(secondRow);
		// Both params objects belong to views in the layout (sync and longbutton); the half
		// version spans 2 of 4 columns and the full version spans all 4.
		TableRow.LayoutParams halfparams = (TableRow.LayoutParams) findViewById(R.id.sync)
		.getLayoutParams();
		halfparams.span = 2;
		TableRow.LayoutParams fullparams = (TableRow.LayoutParams) findViewById(R.id.longbutton)
		.getLayoutParams();
		fullparams.span = 4;
		
		// With 3 buttons only the middle one is set to span 2; with 2 buttons each takes half; a
		// lone button spans the full width.
		switch (firstRowCount){
		case 3: firstRow.getChildAt(1).setLayoutParams(halfparams);
				break;
		case 2:firstRow.getChildAt(0).setLayoutParams(halfparams);
				firstRow.getChildAt(1).setLayoutParams(halfparams);
				break;
		case 1:firstRow.getChildAt(0).setLayoutParams(fullparams);
				break;
		}
		
		switch (secondRowCount){
		case 3: secondRow.getChildAt(1).setLayoutParams(halfparams);
				break;
		case 2:secondRow.getChildAt(0).setLayoutParams(halfparams);
				secondRow.getChildAt(1).setLayoutParams(halfparams);
				break;
		case 1:secondRow.getChildAt(0).setLayoutParams(fullparams);
				break;
		}
		
		// sync
		ServiceHelper.start(this);
		// Connects to the background service so this screen receives the sync status events
		// handled in onNewSyncStatus.
		bindService();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the scroll position last saved in onWindowFocusChanged; both values start at 0
		// on first display.
		ScrollView rl = (ScrollView) findViewById(R.id.scrollView);
		rl.scrollTo(savedScrollX, savedScrollY);
	}

	/**
	 * Called when the window gains or loses focus; remembers the scroll
	 * position.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Records the current scroll offsets each time focus changes, e.g. before another screen
		// covers this one, so onResume can return to them.
		super.onWindowFocusChanged(hasFocus);
		ScrollView rl = (ScrollView) findViewById(R.id.scrollView);
		savedScrollX = rl.getScrollX();
		savedScrollY = rl.getScrollY();
		rl.scrollTo(savedScrollX, savedScrollY);
	}

	@Override
	protected void setListeners() {
		// Covers only the fixed layout buttons; generated option and integration buttons get their
		// listeners when they are built.
		tasksButton.setOnClickListener(this);
		objectsButton.setOnClickListener(this);
		measuresButton.setOnClickListener(this);
		newWorkOrderButton.setOnClickListener(this);
		syncButton.setOnClickListener(this);
		adminButton.setOnClickListener(this);
		poReceiptButton.setOnClickListener(this);
		stockListButton.setOnClickListener(this);
		questionnaireButton.setOnClickListener(this);
		poolWorkOrdersButton.setOnClickListener(this);
	}

	@Override
	protected void onNewSyncStatus(SyncEvent shortStatus, String longStatus) {
		super.onNewSyncStatus(shortStatus, longStatus);
		// Only the end of a sync triggers a refresh; counts come first because updateButtonStyles
		// and the captions depend on them.
		if (shortStatus == SyncEvent.SyncEnded) {
			refreshCounts();
			updateButtonStyles();
			showInfoMessages();
			setupReportTypes();

			// remove option rows and integration rows
			if (homeOptionRecords != null && homeOptionRecords.size() != 0)
				for (int i = 1; i < optionRowCount; i++)
					buttonTable.removeView(buttonTable.getChildAt(1));
			// Option rows sit at indices 1 to optionRowCount-1, so the loop above removes index 1
			// repeatedly. A static row then moves to index 1 and integration rows start at 2, so
			// this loop removes index 2 integrationRowCount-optionRowCount-1 times. E.g. 3 options
			// and 2 integrations: optionRowCount 3 and integrationRowCount 5, so two option rows
			// and one integration row go.
			if (integrationRecords != null && integrationRecords.size() != 0)
				for (int i = 2; i < integrationRowCount - optionRowCount + 1; i++)
					buttonTable.removeView(buttonTable.getChildAt(2));
						
						
			// create option button rows and integration rows
			reloadHomeScreen();
		}
	}

	/**
	 * Evaluates and updates the count for each field of the home screen.
	 */
	private void refreshCounts() {
		// Strips the old count line first so repeated refreshes do not stack counts, e.g. "Tasks\n
		// (3)" becomes "Tasks" before " (5)" is appended.
		trimButtonCaption(tasksButton);
		trimButtonCaption(objectsButton);
		trimButtonCaption(measuresButton);
		trimButtonCaption(poolWorkOrdersButton);
		trimButtonCaption(poReceiptButton);
		trimButtonCaption(stockListButton);
		trimButtonCaption(questionnaireButton);

		// Stays 0 when the feature is off, so the tasks button depends only on route work orders
		// in that case.
		separateWorkOrderCount = 0;

		if (MobileFeatures.isSimplifiedSeparateWorkOrderEnabled()) {
			separateWorkOrderCount = DatabaseAccess.count(
					"mobile_separate_work_order",
					" identity is not null and (rejected is null or rejected='FALSE') and mobmgr_wo_return_type='KEEP' ");
		}
		
		routeWorkOrderCount = 0;

		// Route work orders are counted only when the route application is granted; both counts
		// use the same filter of kept, unrejected rows with an identity.
		if (MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder")) {
			routeWorkOrderCount = DatabaseAccess.count(
					"mobile_route_work_order",
					" identity is not null and (rejected is null or rejected='FALSE') and mobmgr_wo_return_type='KEEP' ");
		}
		
		// Pool work orders are overview rows with no identity; this count is taken whatever the
		// authorization, and only onClick and updateButtonStyles check access.
		poolWorkOrderCount = DatabaseAccess.count(
				"mobile_work_order_overview",
				" identity is null");

		// build where clause to ignore po lines whose demand_order_no is not
		// one of the local work orders
		StringBuilder query = new StringBuilder();
		// Counts lines with quantity due at the dock whose demand order matches a local separate
		// work order note, or is null, or is an overview work order not in ASSIGNED or WORKDONE
		// state.
		query.append(" due_at_dock >0 ");
		query.append("and ((demand_order_no in (select mwo.note from mobile_separate_work_order mwo))");
		query.append("or (demand_order_no is null OR demand_order_no in (select mwo.wo_no from mobile_work_order_overview mwo where mwo.objstate not in ('ASSIGNED','WORKDONE'))))");
		WorkOrderUtils.getPersonId();
		poReceiptCount = DatabaseAccess
				.count("purchase_order_line_new",query.toString());

		// Only stock rows with a nonzero on-hand quantity count as stock.
		stockCount = DatabaseAccess.count("mobile_inventory_stock",
				"total_qty_onhand != 0");
		
		// An empty where clause is passed here to count every equipment object.
		equipmentObjectCount = DatabaseAccess.count("equipment_object", "");
		
		// Counts only objects that have at least one measurement parameter, since those are the
		// ones the measures screen can use.
		measureCount = countEquipmentWithParams();

		ArrayList surveyIds = SurveyRunner.findMatchingSurveyIds(null,
				SurveyMobileWorkFlowEnumeration.employee, null, null, null,
				null);

		// A null result from the survey lookup counts as zero surveys.
		surveyCount = surveyIds != null ? surveyIds.size() : 0;

		// Counts are appended on a new line with a leading space, e.g. 2 separate plus 1 route
		// work orders gives "\n (3)"; trimButtonCaption removes them on the next refresh.
		tasksButton.setText(tasksButton.getText() + System.getProperty("line.separator") + " ("
				+ (separateWorkOrderCount +  routeWorkOrderCount ) + ")");
		objectsButton.setText(objectsButton.getText() + System.getProperty("line.separator") + " ("
				+ equipmentObjectCount+ ")");
		measuresButton.setText(measuresButton.getText() + System.getProperty("line.separator") + " ("
				+ measureCount + ")");
		poolWorkOrdersButton.setText(poolWorkOrdersButton.getText() + System.getProperty("line.separator") + " ("
				+ poolWorkOrderCount + ")");
		poReceiptButton.setText(poReceiptButton.getText() + System.getProperty("line.separator") + " ("
				+ poReceiptCount + ")");
		stockListButton.setText(stockListButton.getText() + System.getProperty("line.separator") + " ("
				+ stockCount + ")");
		questionnaireButton.setText(questionnaireButton.getText() + System.getProperty("line.separator") + " ("
				+ surveyCount + ")");
	}// end of refreshCounts

	/**
	 * Loads any configured integration points and pulls them from
	 * mobile_integration database table.
	 * 
	 * @return the integration records, ordered ones first
	 */
	
	private static ArrayList loadIntegrationRecords() {
		// load integration records with application(s)
		// only load active applications
		ArrayList cRows = new ArrayList();
		// Both lists use the same filter: Home screen, active, feature type not 'Ee'. Rows with
		// DISPLAY_ORDER come first in ascending order.
		ArrayList dRows = new ArrayList();
		cRows = DatabaseAccess
				.queryRows("Select * from mobile_integration WHERE screen='Home' and active='TRUE' and feature_type !='Ee' and DISPLAY_ORDER is not null ORDER BY DISPLAY_ORDER ASC");
		dRows =  DatabaseAccess
				.queryRows("Select * from mobile_integration WHERE screen='Home' and active='TRUE' and feature_type !='Ee' and DISPLAY_ORDER is null");
		// Unordered records are appended only when both queries return a list; a null second
		// result leaves the ordered records alone.
		if (dRows != null && cRows != null) {
			// Append the records without a display order
			for (int i = 0; i < dRows.size(); i++) {
				cRows.add(dRows.get(i));
			}
		}

		// Null when the ordered query returns null, even if unordered records exist;
		// reloadHomeScreen then builds no integration rows.
		return cRows;
	}

	/**
	 * Constructs application(s) to be embedded in the home screen.
	 */
	private void buildIntegrationRows() {
		
		// Starts one past optionRowCount, leaving the static row that follows the option rows
		// between them; with 2 option rows (optionRowCount 3) integration rows begin at index 4.
		integrationRowCount = optionRowCount + 1;// integration rows follow the option rows
		Button btn;
		// Same pairing as buildOptionRows: two buttons per row, with the first button alone at
		// full width when the count is odd.
		for (int rowNum = 0; rowNum < integrationRecords.size(); rowNum += 2) {
			TableRow row = new TableRow(this);
			row.setPadding(0, 8, 0, 0);
			for (int i = rowNum; i < integrationRecords.size() && i < rowNum + 2; i++) {
				Hashtable value = (Hashtable) integrationRecords.get(i);

				btn = new Button(this, null, R.style.ButtonBase_Normal_Table);
				// The record id is kept as the button tag so a click handler can find the record
				// again, for example through findIntegrationRecord.
				btn.setTag((String) value.get("id"));
				btn.setTextColor(Color.BLACK);
				btn.setWidth(100);
				btn.setHeight(160);
				// Heights follow the same 160 or 120 rule as option buttons so both kinds line up.
				if(screenWidth < 500){
					btn.setHeight(120);
				}
				btn.setCompoundDrawablePadding(30);
				btn.setTextAppearance(this,
						android.R.style.TextAppearance_Small);
				btn.setBackgroundColor(getResources().getColor(
						R.color.darkblue)); // Formatting for button
												// goes here
				btn.setTextColor(Color.WHITE);
				btn.setPadding(0, 50, 0, 0);
				btn.setGravity(1);
				btn.setText((CharSequence) value.get("name"));

				// add button
				if (rowNum == 0 && integrationRecords.size() % 2 == 1) {
					// First button in odd set
					TableRow.LayoutParams params = (TableRow.LayoutParams) findViewById(R.id.longbutton)
							.getLayoutParams();
					// Full-width first button for an odd number of records, using the span-4
					// params of the hidden longbutton.
					params.span = 4;
					btn.setLayoutParams(params);
					// rowNum-- plus the loop's += 2 starts the next row at record 1, so 3 records
					// give rows [0] and [1,2].
					rowNum--;
					row.addView(withClickListener(btn));
					break;
				}
				else {
					// Paired buttons each span 2 of the 4 columns.
					TableRow.LayoutParams params = (TableRow.LayoutParams) findViewById(R.id.sync)
					.getLayoutParams();
					params.span = 2;
					btn.setLayoutParams(params);
					row.addView(withClickListener(btn));
				}
			}

			// Inserted at increasing indices below the option rows; the final integrationRowCount
			// is what onNewSyncStatus uses to remove these rows later.
			buttonTable.addView(row, integrationRowCount);
			integrationRowCount++;
		}
	}

	/**
	 * Returns the integration record with the given id, or null if there is
	 * none.
	 */
	Hashtable findIntegrationRecord(String id) {
		// Linear search returning the first record whose "id" equals the given id; it expects
		// integrationRecords to have been loaded.
		Hashtable record;
		for (int i = 0; i < integrationRecords.size(); i++) {
			record = (Hashtable) integrationRecords.get(i);
			if (((String) record.get("id")).equals(id)) {
				return record;
			}
		}
		return null;
	}

	/*
	 * Removes a count previously appended to the button caption.
	 */
	private static void trimButtonCaption(Button btn) {

		// indexOf returns -1 when there is no separator, and a separator at index 0 also fails the
		// test, so a caption is trimmed only when text comes before the separator.
		if (btn.getText().toString()
				.indexOf(System.getProperty("line.separator")) > 0) {
			// Only trim caption if a line separator is found on the
			// button caption
			btn.setText(btn
					.getText()
					.toString()
					.substring(
							0,
							btn.getText()
									.toString()
									.indexOf(
											System.getProperty("line.separator"))));
		}
	}

	/**
	 * The "Calling" extra tells the target screen it was opened from HOME.
	 */
	private void startScreen(Class screenClass) {
		Intent intent = ActivityNavigator.createIntent(this, screenClass);
		intent.putExtra("Calling", "HOME");
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Clears the current work order lookup value each time the home screen starts.
		ValueLookup.setValue("work_order", "wo_no", "");
		// Same refresh order as after a sync: counts first, then styles and notices that depend on
		// them.
		refreshCounts();
		updateButtonStyles();
		showInfoMessages();
		setupReportTypes();

		// helpText is the base class field holding this screen's help description.
		helpText = getResources().getString(R.string.ScreenDescriptionHome);
	}

	/*
	 * Sets button icons for enabled and disabled modules.
	 */
	private void updateButtonStyles() {
		// The user type only chooses the stock button icon below.
		UserType userType = MobileConfig.getUserType();

		// Work Orders
		if (isWorkOrderModuleAuthorized() && separateWorkOrderCount + routeWorkOrderCount > 0) {
			// Each module uses a white icon on purple when it is enabled and has records, and a
			// grey icon on dark grey otherwise, matching the checks in onClick.
			setButtonIcon(tasksButton, R.drawable.work_orders_white);
			tasksButton.setBackgroundColor(getResources().getColor(R.color.IFSPurple));
		} else {
			setButtonIcon(tasksButton, R.drawable.work_orders_grey);
			tasksButton.setBackgroundColor(getResources().getColor(R.color.darkgrey));
		}

		// Object Measurement
		if (MobileFeatures.isSimplifiedObjectMeasurementEnabled() && measureCount > 0) {
			setButtonIcon(measuresButton, R.drawable.measures_white);
			measuresButton.setBackgroundColor(getResources().getColor(R.color.IFSPurple));
		} else {
			setButtonIcon(measuresButton, R.drawable.measures_grey);
			measuresButton.setBackgroundColor(getResources().getColor(R.color.darkgrey));
		}

		// Object Information
		if (MobileFeatures.isSimplifiedObjectInformationEnabled() && equipmentObjectCount > 0) {
			setButtonIcon(objectsButton, R.drawable.objects_white);
			objectsButton.setBackgroundColor(getResources().getColor(R.color.IFSPurple));
		} else {
			setButtonIcon(objectsButton, R.drawable.objects_grey);
			objectsButton.setBackgroundColor(getResources().getColor(R.color.darkgrey));
		}
		
		// Pool
		if (isPoolModuleAuthorized() && poolWorkOrderCount > 0) {
			setButtonIcon(poolWorkOrdersButton, R.drawable.pool_work_orders_white);
			poolWorkOrdersButton.setBackgroundColor(getResources().getColor(R.color.IFSPurple));
		} else {
			setButtonIcon(poolWorkOrdersButton, R.drawable.pool_work_orders_grey);
			poolWorkOrdersButton.setBackgroundColor(getResources().getColor(R.color.darkgrey));
		}

		// PO Receipt
		if (MobileFeatures.isReceivePurchaseOrderEnabled() && poReceiptCount > 0) {
			setButtonIcon(poReceiptButton, R.drawable.po_receipt_white);
			poReceiptButton.setBackgroundColor(getResources().getColor(R.color.IFSPurple));
		} else {
			setButtonIcon(poReceiptButton, R.drawable.po_receipt_grey);
			poReceiptButton.setBackgroundColor(getResources().getColor(R.color.darkgrey));
		}

		// My Stock (and Parts from Stock when userType is Field Service)
		if (MobileFeatures.isAndroidMyStockEnabled() && stockCount > 0) {

			// Change the button picture according to the user role
			if (userType == UserType.FieldService) {
				// Field service users see the parts-from-stock icon, while all other user types
				// see the materials icon for the same button.
				setButtonIcon(stockListButton, R.drawable.parts_from_stock_white);
			} else {
				setButtonIcon(stockListButton, R.drawable.materials_white);
			}
			stockListButton.setBackgroundColor(getResources().getColor(R.color.IFSPurple));
		} else {

			// Change the button picture according to the user role
			if (userType == UserType.FieldService) {
				setButtonIcon(stockListButton, R.drawable.parts_from_stock_gray);
			} else {
				setButtonIcon(stockListButton, R.drawable.materials_grey);
			}
			stockListButton.setBackgroundColor(getResources().getColor(R.color.darkgrey));
		}

		// Employee Survey/Questionnaire
		if (MobileFeatures.isEmployeeSurveyClientEnabled() && surveyCount > 0) {
			setButtonIcon(questionnaireButton, R.drawable.question_white);
			questionnaireButton.setBackgroundColor(getResources().getColor(R.color.IFSPurple));
		} else {
			setButtonIcon(questionnaireButton, R.drawable.question_grey);
			questionnaireButton.setBackgroundColor(getResources().getColor(R.color.darkgrey));
		}
		
		// New work order workflow
		if (MobileFeatures.isSimplifiedSeparateWorkOrderEnabled() && MobileFeatures.isSimplifiedSeparateNewWorkFlowEnabled()) {
			setButtonIcon(newWorkOrderButton, R.drawable.new_work_orders_white);
			newWorkOrderButton.setBackgroundColor(getResources().getColor(R.color.IFSPurple));
		} else {
			setButtonIcon(newWorkOrderButton, R.drawable.new_work_orders_grey);
			newWorkOrderButton.setBackgroundColor(getResources().getColor(R.color.darkgrey));
		}
	}

	/**
	 * The pool opens if either the separate or the route work order application is granted.
	 */
	private boolean isPoolModuleAuthorized() {
		return isApplicationAuthorized("ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder")
				|| isApplicationAuthorized("ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder");
	}

	/**
	 * Looser for separate work orders than for route ones: the separate app alone is enough, while
	 * route work orders also need the work order overview app.
	 */
	private boolean isWorkOrderModuleAuthorized() {
		return isApplicationAuthorized("ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder")
				|| (isApplicationAuthorized("ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder")
		&& isApplicationAuthorized("ifs.mobile.client.workorderoverview.WorkOrderOverview"));
	}

	/**
	 * Evaluates any important messages to users and displays the infobar.
	 */
	private void showInfoMessages() {
		// The bar lives in the current layout, so it is fetched on each call rather than cached
		// from onCreate.
		importantInfoBar = (LinearLayout) findViewById(R.id.important_information_bar);
		ViewGroup layout = (ViewGroup) findViewById(R.id.home_background);

		// attempt to hide infobar
		ImportantInfo.hideInfoBar(layout);

		// personId from the current session drives the password expiry lookup below.
		UserSession session = UserSession.getInstance();

		String personId = session.personId;

		// display infoBar
		if (importantInfoBar != null) {
			// If you have new work order then read the database to get the
			// information.
			int newWorkOrder = DatabaseAccess.count("mobile_work_order_overview", "(identity is not null) and (mobmgr_wo_return_type is NULL OR mobmgr_wo_return_type <> '" + MobmgrWoReturnTypeEnumeration.keep.getValue()+ "') and (objstate = 'ASSIGNED' or objstate = 'WORKREQUEST')");

			// New work orders are assigned or work-request rows with an identity whose return type
			// is null or not KEEP; the count picks the singular or plural string, e.g. 1 gives
			// InfoNewWO and 4 gives InfoNewWOs.
			if (newWorkOrder > 0) {
				String message;
				// Exactly one uses the singular format string; both formats receive the count.
				if (newWorkOrder == 1) {
					message = String
							.format(getString(R.string.InfoNewWO), newWorkOrder);
				} else {
					message = String
							.format(getString(R.string.InfoNewWOs), newWorkOrder);
				}
				NewWorkOrderClickListener listener = new NewWorkOrderClickListener(this);
				ImportantInfo.showLinkInfo(
						layout,
						message,
						getString(R.string.InfoNewWOHighlight),
						listener);
			}

			// Count the overdue work orders.
			int querySize = 0;
			// If querysize is 0 then ignore the message.
			querySize = DatabaseAccess.count("mobile_work_order_overview", "(identity is not null) and (mobmgr_wo_return_type is NULL OR mobmgr_wo_return_type <> '" + MobmgrWoReturnTypeEnumeration.keep.getValue()+ "') and (objstate != 'WORKDONE') and " + WorkOrderOverview.overdueClause());

			// Overdue uses the same identity and return type filter plus any state but WORKDONE,
			// combined with WorkOrderOverview's overdue clause.
			if (querySize > 0) {
				String message;
				if (querySize == 1) {
					message = String
							.format(getString(R.string.InfoOverdueWO), querySize);
				} else {
					message = String
							.format(getString(R.string.InfoOverdueWOs), querySize);
				}
				OverdueWorkOrderClickListener listener = new OverdueWorkOrderClickListener(this);
				ImportantInfo.showLinkInfo(
						layout,
						message,
						getString(R.string.InfoOverdueWOHighlight),
						listener);
			}
			
			// The person id is placed directly into the where clause text in quotes.
			String whereClausePerson = "person_id = '" + personId + "'";
			String select = DatabaseAccess
					.queryValue(
							"person",
							"password_expire_dt",
							whereClausePerson);

			// Warn the user if the password expires within the next 15 days.
			if (select != null && select.toString().trim().length() > 0
					&& Preferences.parseDate("date_format", select, YesNo.Yes).before(Preferences.formatDate("date_format", Preferences.getDateFromNow("date_format", 15)))) {
				// Shows the warning when password_expire_dt is present and parses to a date before
				// the date 15 days from now in the configured date format.
				ImportantInfo.showInfo(
						layout,
						String.format(getString(R.string.PasswordExpiring), Preferences.formatDateString(select, "date_format")));
			}

			// display if password update failed
			String updatePasswordResponse = SettingsHelper.getValue(
					BaseApplication.getAppContext(),
					"Update Password Error Message");
			// A stored error message from a password update makes the screen show a failure
			// notice.
			if (!StringUtils.isNullOrEmpty(updatePasswordResponse)) {
				ImportantInfo.showInfo(layout,
						getString(R.string.PasswordUpdateFailed));
			}
		}
	}

	/** Constructs the items and style for the Reports page of the User Interface */
	private void setupReportTypes() {

		// Three fixed report entries: one bar chart and two pie charts, each with a 64 by 64 icon.
		reportItems = new HomeMenuItem[3];

		// Any exception is caught and ignored, so entries after a failing one stay null.
		try {
			reportItems[0] = new HomeMenuItem(this, " Jobs Per Day",
					getScaledDrawable(R.drawable.report_type_bar),
					"Jobs Per Day");
			reportItems[1] = new HomeMenuItem(this, " Jobs On Time vs. Late",
					getScaledDrawable(R.drawable.report_type_pie),
					"Jobs On Time");
			reportItems[2] = new HomeMenuItem(this, " Jobs By Type",
					getScaledDrawable(R.drawable.report_type_pie),
					"Jobs By Type");
		} catch (Exception e) {
			
		}
	}

	/**
	 * Runs count(*) over equipment objects that have at least one equipment_object_param row with
	 * the same contract and mch_code.
	 */
	private static int countEquipmentWithParams() {
		Cursor cursor = null;
		String result = null;
		int count = 0;
		try {
			cursor = DatabaseAccess.query("select count(*) from equipment_object  "
					+ " where EXISTS (select 1 from equipment_object_param where equipment_object_param.contract = equipment_object.contract and equipment_object_param.mch_code = equipment_object.mch_code)",
					(String[]) null);
			// A null cursor or an empty result both return 0 at once; the finally block still
			// closes any open cursor.
			if (cursor == null) {
				return count;
			}

			if (!cursor.moveToFirst()) {
				return count;
			}

			// Keeps the value of the last row read; count(*) returns a single row, so this is that
			// count.
			while (!cursor.isAfterLast()) {
				result = cursor.getString(0);
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		// The count is parsed only after the cursor is closed; a null or empty value leaves it at
		// 0.
		if (!StringUtils.isNullOrEmpty(result)) {
			count = Integer.parseInt(result);
		}
		return count;
	}

	


	@Override
	protected void bindService() {
		// BIND_AUTO_CREATE creates the service if it is not running; mIsBound records that a bind
		// was requested so unbindService knows to detach.
		bindService(new Intent(this, MetrixIntentService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}
	
	@Override
	protected void unbindService(){
		// Does nothing unless a bind was made; with no connected service it only clears the flag.
		if (mIsBound) {
			// Detach our existing connection.
			try {
				// The listener is unregistered before unbinding, while the service is still
				// reachable.
				if (service != null) {
					service.unregister(listener);
					unbindService(serviceConnection);
				}

			} catch (Exception e) {
				Logger.getInstance().error(e.getMessage());
			} finally {
				// Cleared in finally so a failed unbind is not retried on the next call.
				mIsBound = false;
			}
		}
	}

	/**
	 * Created when the activity object is built, so it exists before onCreate calls bindService.
	 */
	protected ServiceConnection serviceConnection = new HomeServiceConnection(this);

	private Button withClickListener(Button button) {
		// Each integration button gets its own FeatureClickListener, separate from this activity's
		// onClick, which has no cases for them.
		button.setOnClickListener(new FeatureClickListener(this));
		return button;
	}
}
