/*
 * Shows one alphanumeric technical attribute of the current equipment object and lets the user
 * edit its value and info text. defineForm builds a transaction group: the updatable
 * technical_spec_alphanum row, plus a left-outer-joined attribute description and approval flag.
 * Whether technical_attrib_text holds predefined texts for the class and attribute decides which
 * of two value controls is bound to value_text, which one onStart shows, and whether focusing it
 * opens a Lookup. Saving goes through UpdateManager only when values changed and then returns to
 * ObjectInformationTabs, and updateLayoutState locks the form once the object reference is
 * approved.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.TechnicalObjRefApprovedEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;

import java.util.ArrayList;
import java.util.List;

public class AlphaAttributeDetail extends CustomizableActivity implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Value control used with predefined texts; it is the only control given a focus listener, so
	 * focusing it opens the lookup.
	 */
	private EditText valueText;
    private Button saveButton;
    /**
     * Set from mActivityDef in defineForm; stays null if no definition is present, and is then
     * used both in the text count query and as a lookup condition.
     */
    private String technicalClass;
    private String attribute ="";
    /**
     * Equipment code read once in onCreate and shown only in the action bar title.
     */
    private String mchCode ="";
    /**
     * Value passed in by the caller as the "alpha_values" extra and handed back unchanged as
     * "alpha_value" after a successful save.
     */
    String alphaValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
           
            setContentView(R.layout.alphanumeric_attribute_detail);

            saveButton = (Button) findViewById(R.id.save);
            valueText = (EditText) findViewById(R.id.technical_spec_alphanum__value_text1);
            mLayout = (ViewGroup)findViewById(R.id.table_layout);
           
            nextActivity = ObjectInformationTabs.class;
            helpText = getResources().getString(R.string.ScreenDescriptionDebriefExpenses);
           
            // Reads the current equipment_object.mch_code; onStart appends it to the title.
            mchCode = ValueLookup.getCurrentValue("equipment_object", "mch_code");
    		alphaValue = getIntent().getStringExtra("alpha_values");
    }
   
    @Override
    protected String getIfsAppName() {
            return "ifs.mobile.client.simplifiedobjectcharacteristics.SimplifiedObjectCharacteristics";
    }

    @Override
    protected boolean isDataEditable() {
            return true;
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal.
    private static String escapeSql(String value) {
            // A null value is passed through as null rather than turned into an empty string.
            return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void defineForm() { 
            if (mActivityDef != null)
            {
                    // technicalClass and attribute must be set here before the count query below
                    // and before onStart repeats the same query.
                    technicalClass = (String)mActivityDef.values.get("technical_class");
            attribute = (String)mActivityDef.values.get("attribute");
            }
           
            List<TableTransaction> transactions = new ArrayList<TableTransaction>();
            
            TableTransaction masterTable = new TableTransaction("technical_spec_alphanum", OperationType.UPDATE);
            masterTable.items.add(new ColumnInfo(R.id.technical_spec_alphanum__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.model__technical_spec_alphanum__metrix_row_id)));
            masterTable.items.add(new ColumnInfo(R.id.technical_spec_alphanum__obj_id, "obj_id", false, String.class, getDisplayText(R.string.model__technical_spec_alphanum__obj_id)));
            masterTable.items.add(new ColumnInfo(R.id.technical_spec_alphanum__obj_version, "obj_version", false, String.class, getDisplayText(R.string.model__technical_spec_alphanum__obj_version)));
            masterTable.items.add(new ColumnInfo(R.id.technical_spec_alphanum__technical_spec_no, "technical_spec_no", false, String.class, true, getDisplayText(R.string.model__technical_spec_alphanum__technical_spec_no)));
            masterTable.items.add(new ColumnInfo(R.id.technical_spec_alphanum__technical_class, "technical_class", false, String.class, getDisplayText(R.string.model__technical_spec_alphanum__technical_class)));
            masterTable.items.add(new ColumnInfo(R.id.technical_spec_alphanum__attribute, "attribute", false, String.class, getDisplayText(R.string.model__technical_spec_alphanum__attribute)));
            masterTable.items.add(new ColumnInfo(R.id.technical_spec_alphanum__attrib_number, "attrib_number", false, String.class, getDisplayText(R.string.model__technical_spec_alphanum__attrib_number)));
		    // Attributes with predefined texts are edited through the list-of-values field
		    if(DatabaseAccess.count("technical_attrib_text", "technical_class = '" + escapeSql(technicalClass) + "' and attribute='" + escapeSql(attribute) + "'" )>0)
		    {
		    	// Texts exist for this class and attribute, so the list-of-values control is bound
		    	// to value_text; the plain control is bound otherwise, and only one control ever
		    	// maps to the column.
		    	masterTable.items.add(new ColumnInfo(R.id.technical_spec_alphanum__value_text1, "value_text", false, String.class, getDisplayText(R.string.model__technical_spec_alphanum__value_text)));		    	
		    }
		    else
		    {
		    	masterTable.items.add(new ColumnInfo(R.id.technical_spec_alphanum__value_text, "value_text", false, String.class, getDisplayText(R.string.model__technical_spec_alphanum__value_text)));
		    }
		    masterTable.items.add(new ColumnInfo(R.id.technical_spec_alphanum__info, "info", false, String.class, getDisplayText(R.string.model__technical_spec_alphanum__info)));
            
            // These three filters read mActivityDef directly rather than the fields, narrowing the
            // update to the row matching spec number, class and attribute.
            masterTable.filters.add(new ColumnFilter("technical_spec_no", ComparisonOperator.EQUALS, (String)mActivityDef.values.get("technical_spec_no"),String.class));
            masterTable.filters.add(new ColumnFilter("technical_class", ComparisonOperator.EQUALS, (String)mActivityDef.values.get("technical_class"),String.class));
            masterTable.filters.add(new ColumnFilter("attribute", ComparisonOperator.EQUALS, (String)mActivityDef.values.get("attribute"),String.class));

            // A left outer join keeps the master row loaded even when no technical_attrib_std row
            // matches its attribute; the description is then empty.
            ForeignKeyJoin fkAttribStd = new ForeignKeyJoin("technical_spec_alphanum", "attribute", "attribute", JoinType.LEFT_OUTER);
            TableTransaction attribStdTable = new TableTransaction("technical_attrib_std", OperationType.SELECT, fkAttribStd);
            attribStdTable.items.add(new ColumnInfo(R.id.technical_attrib_std__attrib_desc, "attrib_desc", false, String.class, getDisplayText(R.string.model__technical_attrib_std__attrib_desc)));
            
           
            // Supplies the ok_yes_no approval flag that updateLayoutState reads to decide whether
            // the form stays editable.
            ForeignKeyJoin fkObjectReference = new ForeignKeyJoin("technical_spec_alphanum", "technical_spec_no", "technical_spec_no",JoinType.LEFT_OUTER);
            TableTransaction objectReferenceTable = new TableTransaction("technical_object_reference", OperationType.SELECT, fkObjectReference);
            objectReferenceTable.items.add(new ColumnInfo(R.id.technical_object_reference__ok_yes_no, "ok_yes_no", false, String.class, TechnicalObjRefApprovedEnumeration.approved.getDisplayText()));
            
            transactions.add(masterTable);
            transactions.add(attribStdTable);
            transactions.add(objectReferenceTable);
            
            mFormDef = new TransactionGroup(transactions);
    }   

	/**
	 * Saves only when some bound value differs from its start value; otherwise a warning dialog
	 * with a single OK button is shown and nothing is written. If UpdateManager does not report
	 * SUCCESSFUL, the user stays on this screen with no further message from here.
	 */
	private void saveAttribute() {
            if(anyOnStartValuesChanged()){
                    if (UpdateManager.save(this, mLayout, mFormDef, SyncKey.create("technical_spec_alphanum", "obj_id"), false, null, false, "Update technical attribute") == ResultStatus.SUCCESSFUL) {
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            // The keyboard is hidden before the toast and navigation so it does
                            // not stay open over the next screen.
                            imm.hideSoftInputFromWindow(mLayout.getWindowToken(), 0);                          
                            Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
                            Intent intent = ActivityNavigator.createIntent(this, ObjectInformationTabs.class);
                            // Tells ObjectInformationTabs to focus its alphanumeric data section
                            // and carries back the value received at creation.
                            intent.putExtra("focus_alpha_tech_data", "TRUE");
                            intent.putExtra("alpha_value", alphaValue);
                            startActivity(intent);
                           
                    }
            }           
            else{               
                    // Reached when anyOnStartValuesChanged is false, i.e. the user pressed save
                    // without editing anything.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    String msg = this.getResources().getString(R.string.ObjAttrWarn);

            final CancelClickListener cListener = new CancelClickListener(this, alertDialog);

            alertDialog.setButton(this.getResources().getString(android.R.string.ok), cListener);
            alertDialog.setTitle(this.getResources().getString(R.string.DialogWarning)); 

            alertDialog.setMessage(msg);
            alertDialog.show();
            }
    }

    @Override
    protected void setListeners() {
            // Only the save button is wired here; the update id handled in onClick has no listener
            // set in this class.
            saveButton.setOnClickListener(this);

            valueText.setOnFocusChangeListener(this);
    }

	
    @Override
    public void onClick(View view){
            // Both save and update trigger the same save path; any other id is left to the
            // superclass.
            switch (view.getId()) {
            case R.id.save:
	                    saveAttribute();
	                    break;
           case R.id.update:
	                    saveAttribute();
	                    break;
            default:
                    super.onClick(view);
                    break;
            }
    }

    @Override
	public void onFocusChange(View view, boolean hasFocus) {
	        // Losing focus does nothing, and only the list-of-values control starts a lookup.
	        if (hasFocus)
	        {
	                switch (view.getId()) {
	             
	                case R.id.technical_spec_alphanum__value_text1:
	                        // The attribute is read from the bound form control, not from the
	                        // attribute field set in defineForm.
	                        String attribute = ViewBinder.getControlValue(R.id.technical_spec_alphanum__attribute, mLayout);
	                        SelectQuery sq = new SelectQuery("technical_attrib_text");
	                        sq.joins.add(new ColumnDefinition("technical_attrib_text.attribute", true));
	                        // value_text is mapped to both value controls, so the chosen text
	                        // fills whichever one is on screen.
	                        sq.joins.add(new ColumnDefinition("technical_attrib_text.value_text", R.id.technical_spec_alphanum__value_text1));
	                        sq.joins.add(new ColumnDefinition("technical_attrib_text.value_text", R.id.technical_spec_alphanum__value_text));
	                        sq.alias = StringUtils.formatResources(this, R.string.LookupHelpA, R.string.ObjValText);
	                       

	                        // Restricts the lookup to texts defined for this technical class and
	                        // the attribute shown on the form.
	                        sq.conditions.add(new QueryCondition("technical_attrib_text.technical_class", "=", this.technicalClass));
	                        sq.conditions.add(new QueryCondition("technical_attrib_text.attribute", "=", attribute));
	                       
	                        sq.orderBy = FormLayout.OneColumnTwoRows;
		                    sq.groupBy = ViewBinder.getControlValue(view.getId(), mLayout);
	                       
		                    Intent i = ActivityNavigator.createIntent(this, Lookup.class);
							// The query and parent layout travel to Lookup through the shared
							// AppState.SettingsValues map under these keys rather than as intent
							// extras.
							AppState.SettingsValues.put("lookupDef", sq);
							AppState.SettingsValues.put("lookupParentLayout", mLayout);
							startActivityForResult(i, 1026);
	                        break;
	                default:
	                        break;
	                }
	        }
	}
   
    @Override
	public void onStart() {     	    
            super.onStart();     
            setupCommandButtons(true, false, false, false);
            saveButton.setText(getString(R.string.Save)); 
            
            // Repeats the count from defineForm to hide the container not in use: with, say, three
            // matching texts the plain value_text container is hidden, and with zero the
            // list-of-values container is hidden.
            if(DatabaseAccess.count("technical_attrib_text", "technical_class = '" + escapeSql(technicalClass) + "' and attribute='" + escapeSql(attribute) + "'" )>0)
            {
            	
            	findViewById(R.id.value_text).setVisibility(View.GONE);
            }
            else
            {
            	findViewById(R.id.value_text_lov).setVisibility(View.GONE);
            }
            
    		// The title is set only when the layout has an action bar title view.
    		TextView txtTitle = (TextView) findViewById(R.id.action_bar_title);
    		if (txtTitle != null)
    	    	txtTitle.setText(getResources().getString(R.string.Object) + " " + mchCode); 
    }
    
    @Override
    protected void updateLayoutState() {
           
            // Approval flag loaded through the left-outer-joined technical_object_reference table.
            String status = ViewBinder.getControlValue(R.id.technical_object_reference__ok_yes_no, mLayout);
            // Editable unless the flag equals the APPROVED value; an empty or null flag, e.g. from
            // no matching reference row, keeps the form editable.
            boolean editable = !TechnicalObjRefApprovedEnumeration.Enum.APPROVED.getValue().equals(status);
           
            if(!editable) {              
            	// Both value controls and info are locked because either value control may be the
            	// one bound and shown.
            	super.setReadOnly(R.id.technical_spec_alphanum__value_text);
            	super.setReadOnly(R.id.technical_spec_alphanum__value_text1);
            	super.setReadOnly(R.id.technical_spec_alphanum__info); 
                    
            }
            // The save button follows the same rule, so an approved attribute cannot be saved from
            // this screen.
            saveButton.setEnabled(editable);
            
    }
}
