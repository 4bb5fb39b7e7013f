/*
 * Edits the person record whose id is held in UserSession. defineForm maps seven views to person
 * columns in an UPDATE TableTransaction, filtered on that person_id. The save button passes this
 * definition and the layout to UpdateManager.update; on SUCCESSFUL it shows a toast and closes the
 * screen. defaultValues fills the person name view from the first and last name views.
 */
package com.draterio.mworkorder.system;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.CaseConversion;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.UserSession;

public class Profile extends MworkorderBaseActivity implements View.OnClickListener {
	private Button saveButton;
	
	@Override
	protected void defaultValues() {
		try {
			// The full name is first and last name joined by one space. For example, "Ann" and
			// "Lee" give "Ann Lee", and an empty last name leaves a trailing space, as in "Ann ".
			String fName = ViewBinder.getValue(R.id.person__first_name, mLayout);
			String LName = ViewBinder.getValue(R.id.person__last_name, mLayout);
			ViewBinder.setValue(R.id.person__name, mLayout, fName + " " + LName);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void defineForm() {

        // specify the table name that will be used to save to database and the operation type
        TableTransaction t = new TableTransaction("person", OperationType.UPDATE);
        t.items.add(new ColumnInfo(R.id.person__person_id, 		"person_id", 		true, 	String.class, 	true, 	CaseConversion.UPPER, "", "Person ID"));
        t.items.add(new ColumnInfo(R.id.person__first_name, 	"first_name", 		true, 	String.class, 			"First Name"));
        t.items.add(new ColumnInfo(R.id.person__last_name, 		"last_name", 		false, 	String.class, 			"Last Name"));
        t.items.add(new ColumnInfo(R.id.person__job_title, 		"job_title", 		false, 	String.class, 			"Job Title"));
        t.items.add(new ColumnInfo(R.id.person__work_phone, 	"phone", 			false, 	String.class, 			"Work Phone"));
        t.items.add(new ColumnInfo(R.id.person__mobile_phone, 	"mobile_phone", 	false, 	String.class, 			"Mobile Phone"));
        t.items.add(new ColumnInfo(R.id.person__email_address, 	"email_address", 	false, 	String.class, 			"Email Address"));
        // This filter limits the update to the row whose person_id equals the session's personId,
        // read when defineForm runs.
        t.filters.add(new ColumnFilter("person_id", ComparisonOperator.EQUALS, UserSession.getInstance().personId, String.class));
        
		// onClick passes mFormDef to UpdateManager.update, so the form must be defined before save
		// is tapped.
		mFormDef = new TransactionGroup(t);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.save:
			SyncKey row = SyncKey.create("","");
			ResultStatus sStatus = UpdateManager.update(this, mLayout, mFormDef, row, false, Profile.class, true, "My Profile");
			// On any other status the screen stays open and keeps the entered values.
			if (sStatus == ResultStatus.SUCCESSFUL) {
				Toast toast = Toast.makeText(this, R.string.SuccessfullySaved , Toast.LENGTH_LONG);
				toast.show();
				finish();
			}
			break;
		default:
			super.onClick(view);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
	}

	@Override
	public void onStart() {
		super.onStart();
		// mLayout is set here, and onClick hands it to UpdateManager.update, so it has to be
		// assigned before a save can succeed.
		this.mLayout = (ViewGroup) findViewById(R.id.table_layout);
		helpText = getResources().getString(R.string.ScreenDescriptionMyProfile);
	}

	@Override
	protected void setListeners() {
		// saveButton is assigned only here, not in onCreate, so it is null until setListeners has
		// run.
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
	}
}
