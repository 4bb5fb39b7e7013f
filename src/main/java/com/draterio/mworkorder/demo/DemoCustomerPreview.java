/*
 * Shows one customer record and lets the user change it. defineForm describes a single customer
 * TableTransaction in mFormDef: when mActivityDef is set it is filtered by the customer_id key,
 * otherwise it is an insert. updateLayoutState turns the stored party type and default domain
 * values into display text. Save and Edit Details ask for confirmation first, and Next goes to
 * DemoCustomerList. A context menu offers new, remove, and three ways of setting the customer to
 * the person party type: UpdateManager with a built where clause, the same with a handler method,
 * or a WriteTransaction.
 */
package com.draterio.mworkorder.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.FndBooleanEnumeration;
import com.obtanex.mobile.enumeration.PartyTypeEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.system.WorkOrderBaseActivity;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.data.WriteOperation;
import com.dorravo.architecture.data.WriteTransaction;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.UserSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DemoCustomerPreview extends WorkOrderBaseActivity implements View.OnClickListener {
	
	private Button nextButton;	
	private Button saveButton;	
	private Button editDetailsButton;

	private TextView partyTypeView;
	private TextView defaultDomainView;

	boolean saved = false;

	/**
	 * Doubles each single quote so a value can sit inside a SQL string literal, for example O'Neil
	 * becomes O''Neil; null is returned unchanged.
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Displays a dialog to prompt to confirm the update
	 */
	private void confirmUpdate() {

		// get user name to display on dialog
		String userName = UserSession.getCurrent().userName;

		// Both listeners receive this activity; the first is passed for the Yes button and the
		// second for No.
		EditCustomerListener editCustomerListener = new EditCustomerListener(this);
		CancelRemoveListener cancelRemoveListener = new CancelRemoveListener(this);

		// display the confirmation dialog
		DialogHelper.showYesNoDialog(getResources().getString(R.string.DemoConfirm),
				getResources().getString(R.string.DemoMessageUpdate, userName),
				getResources().getString(R.string.DemoButtonYes),
				editCustomerListener,
				getResources().getString(R.string.DemoButtonNo),
				cancelRemoveListener,
				this);
	}

	@Override
	protected void defaultValues() {
		super.defaultValues();
	}

	/**
	 * Setup the editable fields used on this page.  This will be used by the standard
	 * functionality of the base classes for inserting / updating data where appropriate.
	 */
	@Override
	protected void defineForm() {

		// The list ends up with exactly one entry, the customer transaction built below.
		ArrayList<TableTransaction> transactions = new ArrayList<TableTransaction>();

		// the transaction depends on whether this is an insert or an update
		TableTransaction transaction;
		// A null mActivityDef makes the form an insert with no filter and no row id item;
		// otherwise the operation type comes from the definition.
		if (mActivityDef != null) {

			// do as if they is going to update a existing record
			transaction = new TableTransaction("customer", mActivityDef.operationType);

			// if this is the preview page of an update then get the value of the filter field
			// from the context and add a where filter to the transaction
			if (mActivityDef.keys != null) {
				// The key value goes through String.valueOf, so a keys map without customer_id
				// gives the filter the text null rather than a null reference.
				transaction.filters.add(new ColumnFilter("customer_id", ComparisonOperator.EQUALS, String.valueOf(mActivityDef.keys.get("customer_id")), String.class));
			}

			// the metrix row id is only shown for an existing record
			transaction.items.add(new ColumnInfo(Integer.valueOf(R.id.customer__metrix_row_id), "metrix_row_id", false, double.class, getDisplayText(R.string.MetrixRowId)));

		} else {

			// do as if they is going to add a new record
			transaction = new TableTransaction("customer", OperationType.INSERT);
		}

		// ___________________________________
		//     The OBJ_ID field
		// ___________________________________
		transaction.items.add(new ColumnInfo(Integer.valueOf(R.id.customer__obj_id),
				"obj_id",
				false,
				String.class,
				getDisplayText(R.string.ObjId)));

		// __________________________________________________________
		//       The OBJ_VERSION field
		// __________________________________________________________
		transaction.items.add(new ColumnInfo(Integer.valueOf(R.id.customer__obj_version),
				"obj_version",
				false,
				String.class,
				getDisplayText(R.string.ObjVersion)));

		// ___________________________________
		//        The CUSTOMER_ID field
		// ___________________________________
		transaction.items.add(new ColumnInfo(Integer.valueOf(R.id.customer__customer_id),
				"customer_id",
				true,
				String.class,
				true,
				getDisplayText(R.string.CustomerId)));

		// ___________________________________
		//            The NAME field
		// ___________________________________
		transaction.items.add(new ColumnInfo(Integer.valueOf(R.id.customer__name),
				"name",
				true,
				String.class,
				getDisplayText(R.string.Name)));

		// ___________________________________
		//       The DEFAULT DOMAIN field
		// ___________________________________
		transaction.items.add(new ColumnInfo(Integer.valueOf(R.id.customer__default_domain),
				"default_domain",
				true,
				String.class,
				FndBooleanEnumeration.getChoices(this),
				getDisplayText(R.string.DefaultDomain)));

		// ___________________________________
		//         The PARTY TYPE field
		// Demonstration of how to display a list choice
		// ___________________________________
		transaction.items.add(new ColumnInfo(Integer.valueOf(R.id.customer__party_type),
				"party_type",
				true,
				String.class,
				PartyTypeEnumeration.getOptions(this),
				getDisplayText(R.string.PartyType)));

		// ___________________________________
		//       The CREATION DATE field
		// ___________________________________
		transaction.items.add(new ColumnInfo(Integer.valueOf(R.id.customer__creation_date),
				"creation_date",
				true,
				Date.class,
				getDisplayText(R.string.CreationDate)));

		// Items were added in display order; the group is assigned to mFormDef only after the
		// transaction is complete.
		transactions.add(transaction);
		mFormDef = new TransactionGroup(transactions);
	}

	/** {@inheritDoc} */
	public void onClick(View v) {

		switch (v.getId()) {

		// Save only opens the confirmation dialog; nothing is written in this method.
		case R.id.save:
			confirmUpdate();
			break;

		case R.id.next:
			// nextActivity is set to DemoCustomerList in onCreate.
			ActivityNavigator.goToActivity(this, nextActivity);
			break;

		// Edit Details takes the same path as Save and opens the confirmation dialog.
		case R.id.edit_details:
			confirmUpdate();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Example of how to handle a context menu click
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The item ids 1 to 5 are the ones assigned in onCreateContextMenu; the method returns
		// true for every item, matched or not.
		switch (item.getItemId()) {
		case 1:
			// load the add customer page
			startActivity(ActivityNavigator.createIntent(this, DemoCustomerUpdate.class));
			break;
		// The removal prompt reuses the update message with an empty user name, and the No button
		// is given no listener.
		case 2:

			//Produce a dialog to confirm the deletion
			CustomerRemoveListener customerRemoveListener = new CustomerRemoveListener(this);

			// display the confirmation dialog
			DialogHelper.showYesNoDialog(getResources().getString(R.string.DemoConfirm),
					getResources().getString(R.string.DemoMessageUpdate, ""),
					getResources().getString(R.string.DemoButtonYes),
					customerRemoveListener,
					getResources().getString(R.string.DemoButtonNo),
					null,
					this);

			break;
		case 3:
		{
			SyncKey activityResumeKey = SyncKey.create("customer", "customer_id");

			ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();

			// The where clause is built by concatenating the field text inside quotes, with any
			// single quote in the id doubled.
			ColumnExpression customerNew = new ColumnExpression("customer", OperationType.UPDATE, "customer_id" + " = " + "'" + escapeQuotes(ViewBinder.getValueById(R.id.customer__customer_id, mLayout)) + "'");
			customerNew.values.add(new ColumnValue("metrix_row_id", ViewBinder.getValueById(R.id.customer__metrix_row_id, mLayout)));
			customerNew.values.add(new ColumnValue("obj_id", ViewBinder.getValueById(R.id.customer__obj_id, mLayout)));
			customerNew.values.add(new ColumnValue("obj_version", ViewBinder.getValueById(R.id.customer__obj_version, mLayout)));
			// party_type is set to the person value as text; the other three columns are copied
			// from the fields on screen by id.
			customerNew.values.add(new ColumnValue("party_type", PartyTypeEnumeration.personType.getValue().toString()));

			columnExpressions.add(customerNew);

			// Unlike case 4, the result of update is not acted on, no toast is shown and the
			// screen is not reloaded; the plain table name is passed where case 4 passes display
			// text.
			UpdateManager.update(columnExpressions, true, activityResumeKey, "customer", this);
		}
		break;
		case 4:
		{
			SyncKey activityResumeKey = SyncKey.create("customer", "customer_id");

			ArrayList<ColumnExpression> columnExpressions = new ArrayList<ColumnExpression>();

			// This builds the same expression as case 3; for a customer id of A'7 the where text
			// becomes customer_id = 'A''7'.
			ColumnExpression customerNew = new ColumnExpression("customer", OperationType.UPDATE, "customer_id" + " = " + "'" + escapeQuotes(ViewBinder.getValueById(R.id.customer__customer_id, mLayout)) + "'");
			customerNew.values.add(new ColumnValue("metrix_row_id", ViewBinder.getValueById(R.id.customer__metrix_row_id, mLayout)));
			customerNew.values.add(new ColumnValue("obj_id", ViewBinder.getValueById(R.id.customer__obj_id, mLayout)));
			customerNew.values.add(new ColumnValue("obj_version", ViewBinder.getValueById(R.id.customer__obj_version, mLayout)));
			customerNew.values.add(new ColumnValue("party_type", PartyTypeEnumeration.personType.getValue().toString()));
			// The extra __handler_method column names a handler for this update and is sent as one
			// more column value.
			customerNew.values.add(new ColumnValue("__handler_method", "ManageCustomer.SetAsPerson"));

			columnExpressions.add(customerNew);

			// Only a true result reopens this preview for the same customer with UPDATE and shows
			// the success toast; false shows the failure toast and stays on this screen.
			if (UpdateManager.update(columnExpressions, true, activityResumeKey, getDisplayText(R.string.Customer), this)) {

				HashMap<String, String> filters = new HashMap<String, String>();
				filters.put("customer_id", ViewBinder.getValueById(R.id.customer__customer_id, mLayout));
				Intent intent = ActivityNavigator.createActivityIntent(this, DemoCustomerPreview.class, OperationType.UPDATE, filters);
				ActivityNavigator.launchIntent(this, intent);

				Toast.makeText(this, R.string.DemoMessageSuccess, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.DemoMessageNotSuccess, Toast.LENGTH_LONG).show();
			}
		}
		break;
		case 5:
		{
			// Unlike cases 3 and 4, no where clause or customer id is given; only obj_id,
			// obj_version and the new party type are put in the values.
			WriteTransaction transaction = new WriteTransaction("customer", WriteOperation.Update);
			transaction.values.put("obj_id", ViewBinder.getValueById(R.id.customer__obj_id, mLayout));
			transaction.values.put("obj_version", ViewBinder.getValueById(R.id.customer__obj_version, mLayout));
			// Here the person value is stored as getValue returns it, without the toString used in
			// cases 3 and 4.
			transaction.values.put("party_type", PartyTypeEnumeration.personType.getValue());

			transaction.execute(this, DemoCustomerPreview.class);
		}
		break;
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_customer_preview);

		nextActivity = DemoCustomerList.class;

		// mLayout must be the table layout, because the context menu cases read field values from
		// it by id.
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		nextButton = (Button)findViewById(R.id.next);
		saveButton = (Button)findViewById(R.id.save);
		editDetailsButton = (Button)findViewById(R.id.edit_details);
		partyTypeView = (TextView)findViewById(R.id.customer__party_type);
		defaultDomainView = (TextView)findViewById(R.id.customer__default_domain);
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.DemoMenuActions);

		// Ids 1 and 2 sit in the main menu with no group, and ids 3 to 5 sit in group 1 of the
		// submenu; changing any id here requires the same change in onContextItemSelected.
		menu.add(Menu.NONE, 1, 1, R.string.DemoMenuNewCustomer);
		menu.add(Menu.NONE, 2, 2, R.string.DemoMenuRemoveCustomer);
		
		SubMenu subMenu = menu.addSubMenu("Update..");
		subMenu.add(1, 3, 1, R.string.DemoMenuSetAsPerson);
		subMenu.add(1, 4, 2, R.string.DemoMenuSetAsPersonCustom);
		subMenu.add(1, 5, 3, R.string.DemoMenuSetAsPersonRemotly);
		// Group 1 is made checkable with exclusive set, so its three items act as a single choice.
		subMenu.setGroupCheckable(1, true, true);
		
	}

	@Override
	public void onStart() {
		super.onStart();

		helpText = getDisplayText(R.string.ScreenDescriptionDemo);
		setupActionBar(R.string.DemoTitle);
		setupCommandButtons(BUTTON_STYLE_UPDATE_NEXT);
	}

	@Override
	protected void setListeners() {
		// The three buttons found in onCreate are wired to onClick; this must run after onCreate
		// or the fields are null.
		nextButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		editDetailsButton.setOnClickListener(this);
	}

	@Override
	protected void updateLayoutState() {
		// Stored codes are replaced by display text, party type through its translation and
		// default domain through the boolean enumeration; an exception from either is traced, and
		// if the first fails the second is not applied.
		try {
			ViewBinder.setValue(partyTypeView, PartyTypeEnumeration.translate(ViewBinder.getValue(partyTypeView), this));
			ViewBinder.setValue(defaultDomainView, FndBooleanEnumeration.localizeValue(ViewBinder.getValue(defaultDomainView), this));
		} catch (Exception e) {
			traceError(e);
		}
	}
}
