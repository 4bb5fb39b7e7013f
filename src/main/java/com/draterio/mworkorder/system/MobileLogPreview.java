/*
 * Shows the title and message of the one mm_mobile_log row picked in MobileLogList. onStart reads
 * the id left under "logId" in AppState.SettingsValues, fetches that row's title and message, and
 * fills two text views. The next button is relabelled "Back" and navigates to MobileLogList,
 * through the nextActivity set in onCreate.
 */
package com.draterio.mworkorder.system;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;

import java.util.Hashtable;

public class MobileLogPreview extends MworkorderBaseActivity implements View.OnClickListener {

	private Button nextButton;
	private TextView titleView;
	private TextView messageView;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			ActivityNavigator.navigateTo(this, nextActivity);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mobile_log_preview);
		nextActivity = MobileLogList.class;
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		nextButton = (Button) findViewById(R.id.next);
		titleView = (TextView) findViewById(R.id.mobile_log_titile);
		messageView = (TextView) findViewById(R.id.mobile_log_message);
	}
	
	@Override
	protected void setListeners() {
		nextButton.setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		setupCommandButtons(BUTTON_STYLE_NEXT);
		Button back = ((Button) findViewById(R.id.next));
		back.setText("Back");
		
		// Loading happens in onStart, so the text is fetched again each time the screen becomes
		// visible. Any failure, such as a missing "logId", is swallowed and leaves the views as
		// laid out.
		try  {
			String logId = AppState.SettingsValues.get("logId").toString();
			
			Hashtable<String,String> log = null;
			// Single quotes in the id are doubled so that the value stays inside the quoted SQL
			// literal. For example, an id of a'b becomes 'a''b'.
			log = DatabaseAccess.queryHashtable("mm_mobile_log",new String[]{"title","message"},"log_id='"+logId.replace("'", "''")+"'");
			ViewBinder.setTextValue(titleView, log.get("title"));
			ViewBinder.setTextValue(messageView, log.get("message"));
		} catch (Exception ex) {
		}
	}

}
