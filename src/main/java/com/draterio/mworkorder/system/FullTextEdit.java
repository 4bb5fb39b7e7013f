/*
 * Edits one text value on a full-screen form and returns it to the calling activity. onCreate
 * reads the table, column, current value, label and an optional length limit from the launching
 * intent. OK puts the edited text back into that same intent as the result. Cancel ends the
 * activity without setting a result.
 */
package com.draterio.mworkorder.system;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draterio.mworkorder.R;

public class FullTextEdit extends Activity implements View.OnClickListener {
	
	private String tableName = "";
	private String columnName = "";
	private String columnValue = "";
	private String friendlyName = "";
	Button okButton;
	Button cancelButton;
	EditText fullText;
	TextView contentLabel;
	
	@Override
	public void onClick(View v) {
		
		// The OK case has no break, so after setting RESULT_OK it falls through to finish(). The
		// table and column names are echoed back so the caller can tell which field was edited.
		switch (v.getId()) {
		case R.id.ok:
				String text = fullText.getText().toString();	
				getIntent().putExtra("table_name", tableName);
				getIntent().putExtra("column_name", columnName);
				getIntent().putExtra("column_value", text);	
				setResult(RESULT_OK, getIntent());
		case R.id.cancel:
			this.finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_text);
                
		tableName = getIntent().getStringExtra("table_name");
		columnName = getIntent().getStringExtra("column_name");
		columnValue = getIntent().getStringExtra("column_value");
		friendlyName = getIntent().getStringExtra("friendly_name");
		// Set to -1 when the extra is absent. Any negative value leaves the field unlimited, while
		// 0 blocks all input.
		int maxLength = getIntent().getIntExtra("max_length", -1);
       
        contentLabel = (TextView) FullTextEdit.this.findViewById(R.id.contentLabel);
		contentLabel.setText(friendlyName);
		
		fullText = (EditText) FullTextEdit.this.findViewById(R.id.fullText);
		fullText.setText(columnValue);
        // Places the cursor after the existing text, e.g. after the 12th character for a
        // 12-character value.
        fullText.setSelection(fullText.getText().length());
        
        if (maxLength >= 0) {
        	fullText.setFilters(new InputFilter[]{
        			new InputFilter.LengthFilter(maxLength)
        	});
        }
		
		okButton = (Button) FullTextEdit.this.findViewById(R.id.ok);
		cancelButton = (Button) FullTextEdit.this.findViewById(R.id.cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// show the soft keyboard shortly after resuming
        fullText.postDelayed(new ShowKeyboardRunnable(this), 50);
	}
		
}
