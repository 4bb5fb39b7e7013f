/*
 * Lets a screen's layouts be customized at runtime through a layout designer. setContentView
 * records the layout id, builds every DesignerLayout it finds, and then either posts
 * startTemplateCustomization (when the "DESIGNER_" intent extra is true) or calls
 * onInitializeTabs. Design mode inflates the same layout again inside a designer shell, using an
 * inflater whose factory swaps in design-time row and layout classes. It then disables everything
 * outside the customizable containers and hands those containers to a DesignerToolBox, which is
 * cached as a tag on the decor view. The customizeMode bit flags are shared by canCustomize,
 * isInDesignMode, the menu callbacks, onStart, state saving and back handling. performTransactions
 * compares bound field values with the original values, groups the changes per table into the
 * caller's filters, and passes them to UpdateManager.
 */
package com.draterio.mworkorder.designer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TabWidget;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ViewHelper;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.draterio.mworkorder.system.WorkOrderBaseActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base class for activities whose layouts can be customized at runtime through the layout designer.
 */
public class CustomizableActivity extends WorkOrderBaseActivity implements Customizable {

  private static final char MODE_DEFAULT = 0;
  private static final char MODE_HAS_LAYOUTS = 1; // this is used as a flag (bit wise) 
  private static final char MODE_DESIGNER_ACTIVE = 2; // this is used as a flag (bit wise) 
  
  /**
   * Bits combine by OR: 1|2 = 3 means layouts were found and the designer is running. Only the
   * designer bit is ever cleared again, when loading in design mode fails.
   */
  private char customizeMode = MODE_DEFAULT;
  
  /**
   * Stays -1 until setContentView runs, and getLayoutName returns null while it is -1.
   * loadInDesignMode inflates this id a second time for the designer.
   */
  private int layoutResID = -1;
  /**
   * Set only by setListAdapter. When it is non-null, design mode swaps the list view for the
   * adapter's item layout, and the adapter's canCustomize counts toward whether the designer may
   * start.
   */
  private CustomizableListAdapter listAdapter = null;
  private ListView listView = null;
  
  /**
   * Subclasses can override this method and return 'true' if they support updates.
   * Default returns false.
   * @return true if the data of this activity can be edited
   */
  protected boolean isDataEditable() {
    return false;
  }

  LayoutInflater getDesignerLayoutInflater() {
    // If a DesignerLayoutInflaterFactory is already installed it is reused, so repeated
    // design-mode loads do not stack factories.
    LayoutInflater li = getLayoutInflater();
    
    // Ensure that whatever occurs, we set a factory
    LayoutInflater.Factory factory = li.getFactory();
    if (factory == null)
      li.setFactory(new DesignerLayoutInflaterFactory(this, li));
    else if (!(factory instanceof DesignerLayoutInflaterFactory)) {
      // Another factory has already been set; reset the inflater's internal
      // flag so that our factory can be installed:
      try {
        // LayoutInflater.setFactory refuses a second factory once one is set, so the private
        // mFactorySet flag is cleared by reflection first. If the field cannot be found or
        // written, the error is logged and rethrown as a RuntimeException, and design mode cannot
        // start.
        Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
        field.setAccessible(true);
        field.setBoolean(li, false);
        
        li.setFactory(new DesignerLayoutInflaterFactory(this, li));
        
      } catch (NoSuchFieldException e) {
        Logger.getInstance().log(e);
        throw new RuntimeException("Unable to start layout designer", e);
      } catch (IllegalAccessException e) {
        Logger.getInstance().log(e);
        throw new RuntimeException("Unable to start layout designer", e);
      }
    }

    return li;
  }
  
  /**
   * Disables all views below the given parent view that are not part of a
   * customizable layout. Customizable layouts, rows, fields and tab widgets
   * are left untouched.
   * 
   * @param parent
   * @return true if the given parent is, or contains, a customizable layout.
   */
  private boolean disableNonCustomizableLayouts(ViewGroup parent) {
    // Customizable containers and tab widgets end the descent and report true, so their own
    // children stay enabled.
    if (parent instanceof DesignerLayout ||
        parent instanceof DesignerRow ||
        parent instanceof DesignerField ||
        parent instanceof TabWidget)
      return true;
    
    boolean disabled = false;
    // Leaf views are always disabled. A child group is disabled only when nothing customizable
    // lies inside it, so ancestors of a DesignerLayout stay enabled. Example: a LinearLayout
    // holding a Button and a DesignerLayout returns true; the Button is disabled but the
    // LinearLayout is not.
    for (int i=0, count=parent.getChildCount(); i < count; i++) {
      View child = parent.getChildAt(i);
      if (child instanceof ViewGroup) {
        boolean result = disableNonCustomizableLayouts((ViewGroup)child);
        if (!result)
          child.setEnabled(false);
        disabled |= result;
      } else {
        child.setEnabled(false);
      }
    }
    return disabled;
  }
  
  /**
   * Walks depth first and gives an owner to each DesignTimeLayoutImpl that has none. Owners
   * already set are kept, and the walk does not descend into a DesignTimeLayoutImpl, so layouts
   * nested inside one are not visited.
   */
  void setDesignTimeLayoutOwner(View root, Customizable owner) {
    if (root instanceof DesignTimeLayoutImpl) {
      if (((DesignTimeLayoutImpl)root).getOwner() == null)
        ((DesignTimeLayoutImpl)root).setOwner(owner);
    } else if (root instanceof ViewGroup) {
      for (int i=0, count=((ViewGroup)root).getChildCount(); i<count; i++)
        setDesignTimeLayoutOwner(((ViewGroup)root).getChildAt(i), owner);
    }
  }
  
  boolean loadInDesignMode() {
    // The title is read before the content view is replaced below. "Unknown" is used when there is
    // no title view or its text is null.
    View title = findViewById(R.id.action_bar_title);
    String titleStr;
    CharSequence text;
    if (title != null && (text = ((TextView)title).getText()) != null)
      titleStr = text.toString();
    else
      titleStr = "Unknown";
    
    // Calls the base version directly, skipping this class's null check, so the form definition is
    // run again even when mFormDef is already set.
    super.callDefineForm();
    // Calls super.setContentView so this class's override does not run: layoutResID keeps the
    // customized layout's id, and no runtime layout building or designer start happens for the
    // shell.
    super.setContentView(R.layout.designer_main_view_action_bar);
    LinearLayout linearLayout = (LinearLayout)findViewById(R.id.designer_action_bar_activity_content);
    
    // Inflate using the designer layout inflater factory
    View layout = getDesignerLayoutInflater().inflate(layoutResID, linearLayout, true);
    setDesignTimeLayoutOwner(layout, this);
    
    // Replaces the android.R.id.list view in place, at the same child index, with a single
    // inflated item layout so its template can be edited. The item's design-time layouts belong to
    // the adapter rather than the activity.
    if (listAdapter != null) {
      View listView = layout.findViewById(android.R.id.list);
      ViewGroup parent = (ViewGroup)listView.getParent();
      int index = parent.indexOfChild(listView);
      parent.removeView(listView);

      listView = getDesignerLayoutInflater().inflate(listAdapter.getListItemLayoutId(), linearLayout, false);
      parent.addView(listView, index);
      
      setDesignTimeLayoutOwner(listView, listAdapter);
    }
    
    ArrayList<DesignerLayout> layouts = new ArrayList<DesignerLayout>(4);
    // Collects and builds every outermost DesignerLayout (this also sets MODE_HAS_LAYOUTS), then
    // disables the rest of the tree.
    loadCustomizableViews(layouts, linearLayout);
    disableNonCustomizableLayouts(linearLayout);
    
    boolean success = false;
    int layoutCount = layouts.size();
    // Returning false here leaves the tool box untouched. startTemplateCustomization then clears
    // the designer bit and shows an alert, while onStart ignores the result.
    if (layoutCount <= 0)
      return false; // if there are no customizable layouts, there is no need to proceed
    
    // Hides the normal action bar and removes any split action bar from the inflated layout, so
    // only the designer toolbar is shown.
    View actionView = findViewById(R.id.ifs_action_bar);
    if (actionView != null)
      actionView.setVisibility(View.GONE);

    View superContainer = getWindow().getDecorView();        
    if ((actionView = layout.findViewById(R.id.split_action_bar)) != null) {
      ViewGroup parent = (ViewGroup)actionView.getParent();
      parent.removeView(actionView);
    }
    
    // One tool box is created per window and cached under R.id.tag_tool_box, where
    // onSaveInstanceState and onBackPressed look it up. Later loads, such as from onStart, only
    // refresh its title and layout list.
    DesignerToolBox designerToolBox = (DesignerToolBox)superContainer.getTag(R.id.tag_tool_box);
    if (designerToolBox == null) {
      actionView = superContainer.findViewById(R.id.designer_action_bar_items);
      designerToolBox = new DesignerToolBox(this, actionView);
      superContainer.setTag(R.id.tag_tool_box, designerToolBox);
    }
    
    designerToolBox.updateTitle(titleStr);
    success = designerToolBox.setDesignerLayoutList(layouts);

    return success;
  }
  
  /**
   * Depth-first search that stops at the first DesignerLayout on each branch. When result is null
   * (as from setContentView), layouts are built but not collected.
   */
  private void loadCustomizableViews(ArrayList<DesignerLayout> result, ViewGroup parent) {
    if (parent instanceof DesignerLayout) {
      // mark this activity as containing customizable layouts
      customizeMode |= MODE_HAS_LAYOUTS;

      // Goes through the override, so the form is defined only while mFormDef is still null.
      callDefineForm(); // ensure that the form definition exists before the layout is built
      
      if (result != null) {
        result.add((DesignerLayout)parent);
      }

      // A design-time layout builds against its assigned owner (the activity or the list adapter);
      // a runtime layout builds against this activity.
      if (parent instanceof DesignTimeLayoutImpl) {
        ((DesignTimeLayoutImpl)parent).buildLayout(((DesignTimeLayoutImpl)parent).getOwner());
      } else {
        ((DesignerLayout)parent).buildLayout(this);
      }
    } else {
      for (int i=0, count=parent.getChildCount(); i<count; i++) {
        View child = parent.getChildAt(i);
        if (child instanceof ViewGroup) {
          loadCustomizableViews(result, (ViewGroup)child);
        }
      }
    }
  }
  
  void saveCustomizedTemplate(ArrayList<DesignerLayout> designerLayouts) {
    // A null list does nothing. Non-design-time layouts are skipped. Any throwable shows its text
    // in an alert instead of the toast, and layouts saved before the failure stay saved.
    if (designerLayouts != null) {
      try {
        for (DesignerLayout t : designerLayouts) {
          if (t instanceof DesignTimeLayoutImpl)
            ((DesignTimeLayoutImpl)t).saveCustomizedTemplate(true);
        }
        
        Toast.makeText(CustomizableActivity.this, R.string.designer_template_saved, Toast.LENGTH_SHORT).show();
      } catch (Throwable t) {
        showAlert(t.toString());
      }
    }
  }
  
  void showAlert(String message) {
    AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
    alertBox.setMessage(message);
    alertBox.show();
  }
  
  void startTemplateCustomization() {
    // Returns without effect when neither the layouts nor the list adapter can be customized.
    if (((customizeMode & MODE_HAS_LAYOUTS) != MODE_HAS_LAYOUTS) && (listAdapter == null || !listAdapter.canCustomize()))
      return;

    // The bit is set before loading so that isInDesignMode and getCapabilityFlags report design
    // mode while the layouts build. It is cleared again if no layout was found.
    customizeMode |= MODE_DESIGNER_ACTIVE;
    
    if (!loadInDesignMode()) {
      customizeMode &= ~MODE_DESIGNER_ACTIVE;
      showAlert(getString(R.string.designer_no_layouts));
    } else {
      onInitializeTabs();
    }
  }
    
  protected void onInitializeTabs() {
    // Allow derived types to provide additional implementation by overriding this method
  }
  
  @Override
  protected void callDefineForm() {
    // Defines the form once and keeps the existing mFormDef on later calls.
    if (mFormDef == null)
      super.callDefineForm();
  }

  public TransactionGroup getFormDef() {
    return mFormDef;
  }

  @Override
  protected void defaultColumnValues() {
    TransactionGroup form = getFormDef();
    if (form != null && form.records != null) {
      // Only INSERT tables receive custom-field defaults; other operation types keep their loaded
      // values.
      for (TableTransaction table : form.records) {
        if (table.type == OperationType.INSERT)
          setDefaultTableColumnValues(table);
      }
    }
  }

  private void setDefaultTableColumnValues(TableTransaction table) {
    HashMap<String,String> defaults = com.dorravo.architecture.database.DatabaseAccess.getCustomFieldDefaults(table.tableName);
    String value;
    for (ColumnInfo ci : table.items) {
      // A null or empty default is skipped. A binding failure for one column is traced, and the
      // remaining columns are still processed.
      if (StringUtils.isNullOrEmpty((value = defaults.get(ci.columnName))))
        continue;
      
      try {
        ViewBinder.setValue(ci, mLayout, value);
      } catch (Exception e) {
        traceError(e);
      }
    }
  }
  
  private void setReadOnly(DesignerField datum) {
    // Creates a read-only instance of the same editor type from the field's data and column
    // definition. It copies the id, text and spinner state, then adds it at the old index with the
    // old TableRow layout params.
    DesignerRow parent = (DesignerRow)((View)datum).getParent();
    EditorType et = EditorType.toType(datum.getTypeId());
    FieldImpl impl = FieldImpl.getField((View)datum);
    DesignerField replacement = et.create(this, parent, DesignerField.Util.from(datum), impl.getColumnDef(), true, false);
    copyViewAttributes((View)replacement, (View)datum);
    TableRow.LayoutParams params = parent.getLayoutParams(datum);
    int index = parent.indexOfChild((View)datum);
    parent.removeView((View)datum);
    parent.addField(this, impl.getColumnDef(), replacement, params, index, true, null);
  }
  
  private void copyViewAttributes(View dest, View source) {
    // The id is copied so findViewById still finds the replacement.
    dest.setId(source.getId());
    
    // Text is set even when the source is not a TextView, in which case it is set to null and
    // cleared.
    if (dest instanceof TextView) {
      CharSequence text = null;
      if (source instanceof TextView)
        text = ((TextView)source).getText();
      
      ((TextView)dest).setText(text);
    }
    
    if (source instanceof Spinner) {
      if (dest instanceof Spinner) {
        SpinnerAdapter sa = ((Spinner)source).getAdapter();
        ((Spinner)dest).setAdapter(sa);
        
        int selection = ((Spinner)source).getSelectedItemPosition();
        ((Spinner)dest).setSelection(selection, false);
      }
    }
    
  }
  
  public boolean canCustomize() {
    // True only when something can be customized, the designer is not already running, and
    // MobileSecurityCache grants "ManageUserProfile".
    boolean viewOnlyModeActive = (customizeMode & MODE_DESIGNER_ACTIVE) == MODE_DESIGNER_ACTIVE;
    if (((customizeMode & MODE_HAS_LAYOUTS) == MODE_HAS_LAYOUTS || 
          (listAdapter != null && listAdapter.canCustomize())) && !viewOnlyModeActive)
        return MobileSecurityCache.getInstance().isActivityGranted("ManageUserProfile");
    return false;
  }
  
  @Override
  public int getCapabilityFlags() {
    // Bit 4 is always set. Design mode adds 2; otherwise 2 is added if the data is editable, else
    // 1. A read-only runtime screen gives 5; an editable or designing one gives 6.
    int capabilityFlags = 4;
    
    if (isInDesignMode()) {
      capabilityFlags |= 2;
    } else {
      boolean editable = isDataEditable();
      capabilityFlags |= (editable ? 2 : 1);
    }

    return capabilityFlags;
  }
  
  /**
   * Collects the changed field values of the customizable layouts into the given
   * table collections and performs the transactions.
   */
  protected boolean performTransactions(ArrayList<ColumnExpression> filters,
      boolean refresh, SyncKey key, String desc) {
    boolean result = true;
    // Original values come from the app settings and are keyed "table.column". Each changed value
    // is added to the filters entry whose name matches the table; unchanged values are left out.
    HashMap<String,String> hm = (HashMap<String,String>)AppState.SettingsValues.getValue("MetrixLayoutOriginalValues");

    ArrayList<ColumnInfo> mismatches = null;
    
    TransactionGroup form = getFormDef();
    for (TableTransaction t : form.records) {
      int columnCount = t.items.size();
      String tableName = t.tableName;
      // For INSERT, the lookup starts with all custom-field defaults. Each declared column removes
      // its name, so the entries left over are defaults for columns the form does not cover, and
      // they are added after the column loop.
      HashMap<String,String> lookup = (t.type == OperationType.INSERT) ? com.dorravo.architecture.database.DatabaseAccess.getCustomFieldDefaults(tableName) : null;
      ColumnInfo ci;

      for (int col = 0; col < columnCount; col++) {
        ci = t.items.get(col);
        if (lookup != null) // happens only when operation is insert
          lookup.remove(ci.columnName); // processed containers will be removed from the lookup (we'll have to set default values afterwards)
        // Only DesignerColumnDef columns whose view exists in this activity take part.
        if (!(ci instanceof DesignerColumnDef) || findViewById(ci.id) == null)
          continue; // not a column part of the customizeable layout
        // The column's own table picks both the original-value key and the filters entry. The
        // default additions below use t.tableName.
        tableName = ((DesignerColumnDef)ci).getTableName();
        String o = hm.get(tableName + "." + ci.columnName);
        String n = ViewBinder.getValue(ci, mLayout);
        // Empty text becomes null so that it compares equal to a missing original value.
        if (n.length() == 0)
          n = null;
        if (!equals(o, n)) {
          if ((n != null)) {
            if (ci.dataType == int.class || ci.dataType == Integer.TYPE) {
              // Integers must be an optional sign followed by digits: "-42" passes, "4.2" fails. A
              // mismatch is recorded but the value is still added, and the check aborts only after
              // all tables are processed.
              if (!n.matches("^(\\+|-)?[0-9]+$")) {
                if (mismatches == null)
                  mismatches = new ArrayList<ColumnInfo>(4);
                mismatches.add(ci);
              }
            }
            if (ci.dataType == double.class || ci.dataType == Double.TYPE) {
              // Doubles allow an optional sign, digits and one '.' or ',', so "3,5" passes and
              // "1e3" fails.
              if (!n.matches("^(\\+|-)?[0-9]{0,}[\\.\\,]?[0-9]{0,}+$")) {
                if (mismatches == null)
                  mismatches = new ArrayList<ColumnInfo>(4);
                mismatches.add(ci);
              }
            }
          }
          // Added even when n is null, so clearing a field records a null value.
          add(filters, tableName, new ColumnValue(ci.columnName, n));
        }
      }

      // Set default values (custom fields) if this is an insert and the previous parsing yielded default
      // assignments for fields for this particular container, and that the values were not 
      // overwritten from parsing the declared field layouts.
      if (lookup != null) { 
        for (String key1 : lookup.keySet()) {
          add(filters, t.tableName, new ColumnValue(key1, lookup.get(key1)));
        }
      }
    }
    
    if (mismatches != null) {
      // Goes through rethrow so a checked Exception leaves without being declared; no update is
      // made.
      throw rethrow(new Exception("type invalid!"));
    }

    // Process tables once more and remove any tables with zero mutations,
    // i.e. tables without values or holding key field values only
    for (Iterator<ColumnExpression> i = filters.iterator(); i.hasNext(); ) {
      ColumnExpression ce = i.next();
      int count = ce.values.size();
      if (count == 0) {
        i.remove();
      } else {
        // Accept only if at least one value is not a key field
        boolean remove = true; 
        for (int k=0; k<count; k++) {
          if (ce.values.get(k) instanceof KeyDataField)
            continue;
          
          remove = false;
          break;
        }
        
        if (remove)
          i.remove();
      }
    }
    
    // The remaining filters go to UpdateManager, and its return value is the method's result.
    result = com.dorravo.architecture.managers.UpdateManager.update(filters, true,
        key, desc, this);

    return result;
  }

  private boolean equals(String a, String b) {
    // Null-safe equality: two nulls are equal, and null never equals a non-null string.
    return (a != null) ? a.equals(b) : (b == null);
  }
  
  /*
   * Puts ColumnValue into the collection instance, if a matching table collection is found. 
   * throws exception if no instance found.
   * 
   */
  private void add(ArrayList<ColumnExpression> filters, String tableName, ColumnValue colValue) {
    // The first entry whose columnName equals the table name receives the value. If none matches,
    // a checked Exception is thrown unchecked, which aborts performTransactions.
    for (ColumnExpression columnExp : filters) {
      if (!tableName.equals(columnExp.columnName))
        continue; /* the filters collection identifies the tables that the
                  application supports. */
      columnExp.values.add(colValue);
      return;
    }
    throw rethrow(new Exception("application does not support update/insert to "
        + tableName));
  }
  
  public void setDesignerIntentExtras(Bundle result) {
    // Allow derived types to provide additional implementation by overriding this method
  }
  
  protected boolean isInDesignMode() {
    return ((customizeMode & MODE_DESIGNER_ACTIVE) == MODE_DESIGNER_ACTIVE);
  }
  
  @Override
  public void onStart() {
    super.onStart();
    
    // While the designer is active, each start rebuilds the design view from the layout resource;
    // the return value is ignored.
    if ((customizeMode & MODE_DESIGNER_ACTIVE) == MODE_DESIGNER_ACTIVE) { // in design mode?
      loadInDesignMode();
    }
  }
  
  @Override
  public String getLayoutName() {
    // Returns the resource entry name of the recorded layout, or null before any layout has been
    // set.
    return (layoutResID == -1 ? null : getResources().getResourceEntryName(layoutResID));
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Each outermost DesignerLayout restores itself from the same bundle. onCreate runs the same
    // walk when the bundle is non-null.
    super.onRestoreInstanceState(savedInstanceState);
    View decorView = getWindow().getDecorView();
    if (decorView instanceof ViewGroup)
      restoreInstanceState(savedInstanceState, (ViewGroup)decorView);
  }

  private void restoreInstanceState(Bundle savedInstanceState, ViewGroup parent) {
    if (parent instanceof DesignerLayout) {
      ((DesignerLayout)parent).restoreInstanceState(savedInstanceState);
    } else {
      for (int i=0, count=parent.getChildCount(); i<count; i++) {
        View child = parent.getChildAt(i);
        if (child instanceof ViewGroup) {
          restoreInstanceState(savedInstanceState, (ViewGroup)child);
        }
      }
    }
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The tool box saves its state first. Any failure, including a missing tool box, is swallowed
    // so normal state saving still runs.
    if ((customizeMode & MODE_DESIGNER_ACTIVE) == MODE_DESIGNER_ACTIVE) {
      try {
        View superContainer = getWindow().getDecorView();        
        DesignerToolBox designerToolBox = (DesignerToolBox)superContainer.getTag(R.id.tag_tool_box);
        designerToolBox.saveInstanceState();
      } catch (Throwable e) {
        // do nothing...
      }
    }

    super.onSaveInstanceState(outState);
    View decorView = getWindow().getDecorView();
    if (decorView instanceof ViewGroup) {
      saveInstanceState(outState, (ViewGroup)decorView);
    }
  }
  
  /**
   * Mirrors restoreInstanceState: only outermost DesignerLayouts save, all into the shared bundle.
   */
  private void saveInstanceState(Bundle state, ViewGroup parent) {
    if (parent instanceof DesignerLayout) {
      ((DesignerLayout)parent).saveInstanceState(state);
    } else {
      for (int i=0, count=parent.getChildCount(); i<count; i++) {
        View child = parent.getChildAt(i);
        if (child instanceof ViewGroup) {
          saveInstanceState(state, (ViewGroup)child);
        }
      }
    }
  }
  
  public CustomizableListAdapter getListAdapter() {
    return listAdapter;
  }
  
  public ListView getListView() {
    return listView;
  }

  public void setListAdapter(CustomizableListAdapter adapter) {
    // Must be called after the content view contains android.R.id.list, otherwise a
    // RuntimeException is thrown. The adapter is attached to the list before it is stored.
    listView = (ListView)findViewById(android.R.id.list);
    if (listView == null) {
      throw new RuntimeException("Error binding adapter to list view. No list view with ID android.R.id.list found in layout");
    }
    
    listView.setAdapter(adapter);
    listAdapter = adapter;
  }
  
  @Override
  public void setContentView(int layoutResID) {
    this.layoutResID = layoutResID;
    
    super.setContentView(layoutResID);

    View decorView = getWindow().getDecorView();

    // Tab activity subclasses skip layout building and the designer start entirely, including
    // onInitializeTabs.
    if (this instanceof CustomizableTabActivity) {//DON'T TRY TO LOAD ANY DESIGNER LAYOUTS
      // Do nothing...
    } else {
      if (decorView instanceof ViewGroup) {
        loadCustomizableViews(null, (ViewGroup)decorView);
      }
      
      if (getIntent().getBooleanExtra("DESIGNER_", false)) {
        // Start in designer mode
        Toast.makeText(this, R.string.designer_loading, Toast.LENGTH_SHORT).show();
        // Posting queues the designer start on the UI thread, so it runs after the current
        // callback, such as the caller's onCreate, returns.
        decorView.post(new Runnable() {
          public void run() {
            startTemplateCustomization();
          }
        });
      } else {
        onInitializeTabs();
      }
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // In design mode the options menu is suppressed without consulting the base class.
    return (!isInDesignMode() && super.onPrepareOptionsMenu(menu));
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    boolean b = false;
    if (isInDesignMode()) {
      // In design mode the menu is emptied and false is returned, so no menu is shown.
      menu.clear();
    } else {
      b = super.onCreateOptionsMenu(menu);
    }
    
    return b;
  }

  public void setReadOnly(int viewId) {
    setReadOnly((View) findViewById(viewId));
  }
  
  public void setReadOnly(View view) {
    // Only a DesignerField with a DesignerLayout ancestor at some depth is replaced with a
    // read-only instance; any other view goes to ViewHelper.makeReadOnly.
    if (view instanceof DesignerField) {
      // Ensure that the given view is placed inside a DesignerLayout
      View check = view;
      do {
        check = (View)check.getParent();
        if (check == null)
          break;
      } while (!(check instanceof DesignerLayout));
        
      if (check != null) {
        setReadOnly((DesignerField)view);
        return;
      }
    }
    
    ViewHelper.makeReadOnly(view);
  }
  
  @Override
  protected void onStop() {
    super.onStop();

    if (listAdapter != null)  {
      // The adapter is stopped on each onStop.
      listAdapter.stop();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      View decorView = getWindow().getDecorView();
      if (decorView instanceof ViewGroup)
        restoreInstanceState(savedInstanceState, (ViewGroup)decorView);
    }
  }

  @Override
  public void onBackPressed() {
    // If querySave returns false, the user stays in the designer. Otherwise the client profile is
    // cleared, the same intent is restarted with DESIGNER_ false, and super.onBackPressed closes
    // this instance.
    if (isInDesignMode()) {
      View superContainer = getWindow().getDecorView();        
      DesignerToolBox designerToolBox = (DesignerToolBox)superContainer.getTag(R.id.tag_tool_box);
      boolean doExit = designerToolBox.querySave();
      if (!doExit)
        return;
      DesignerClientProfile.clear();
      
      Intent intent = getIntent();
      intent.putExtra("DESIGNER_", Boolean.FALSE);
      if (this instanceof CustomizableTabActivity) { //Also restoring the active tab.
        intent.putExtra("ACTIVE_TAB_", getIntent().getStringExtra("ACTIVE_TAB_"));
      }
      startActivity(intent); //restart the activity
    }
    
    super.onBackPressed();
  }

  /**
   * Throws the given exception without requiring it to be declared.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // At call sites T is inferred as RuntimeException, so checked exceptions escape undeclared.
    // The return type lets callers write "throw rethrow(...)" for flow analysis.
    throw (T) thrown;
  }
  
}
