package com.dorravo.architecture.data;

import android.database.Cursor;
import android.view.ViewGroup;

import com.dorravo.architecture.constants.CaseConversion;
import com.dorravo.architecture.services2.ViewBinder;

import java.lang.reflect.Type;
import java.text.Format;
import java.util.List;

/**
 * One column of a form: the control it is shown in, its table column, type, rules and lookup.
 */
public class ColumnInfo {
    /** Column Info Properties */
    public int id;
    public String columnName, friendlyName;
    public Type dataType;
    public int maximumCharacters;
    public boolean primaryKey, required, entryRequired;
    public CaseConversion forceCase = CaseConversion.NONE;
    public Format formatter;
    public TableDescriptor lookupDef;
    public List lookupValues;

    /** Public Constructors */
    public ColumnInfo() { }

    /** required: the user must fill it in; primaryKey: a new key is generated for it when a row is inserted. */
    public ColumnInfo(int id, String columnName, boolean required, Class dataType, String friendlyName) {
        this.id = id;
        this.columnName = columnName;
        this.required = required;
        this.entryRequired = required;
        this.dataType = dataType;
        this.friendlyName = friendlyName;
    }

    public ColumnInfo(int id, String columnName, boolean required, Class dataType, boolean primaryKey) {
        this(id, columnName, required, dataType, primaryKey, null);
    }

    public ColumnInfo(int id, String columnName, boolean required, Class dataType, boolean primaryKey, String friendlyName) {
        this(id, columnName, required, dataType, friendlyName);
        this.primaryKey = primaryKey;
    }

    public ColumnInfo(int id, String columnName, boolean required, Class dataType, List lookupValues, String friendlyName) {
        this(id, columnName, required, dataType, friendlyName);
        this.lookupValues = lookupValues;
    }

    public ColumnInfo(int id, String columnName, boolean required, Class dataType, boolean primaryKey, CaseConversion forceCase, String defaultValue, String friendlyName) {
        this(id, columnName, required, dataType, primaryKey, friendlyName);
        this.forceCase = forceCase;
    }

    public ColumnInfo(int id, String columnName, boolean required, Class dataType, Format formatter, String friendlyName) {
        this(id, columnName, required, dataType, friendlyName);
        this.formatter = formatter;
    }

    public ColumnInfo(int id, String columnName, boolean required, Class dataType, CaseConversion forceCase, String defaultValue, String friendlyName) {
        this(id, columnName, required, dataType, friendlyName);
        this.forceCase = forceCase;
    }

    /** Callers name the lookup's key column (the stored value) first, then the column it shows. */
    public ColumnInfo(int id, String columnName, boolean required, Class dataType, String lookupTable, String valueColumn, String displayColumn, String ownerColumn, String filterValue, String friendlyName) {
        this(id, columnName, required, dataType, friendlyName);
        this.lookupDef = new TableDescriptor(lookupTable, displayColumn, valueColumn, ownerColumn, filterValue);
    }

    public ColumnInfo(int id, String columnName, boolean required, Class dataType, CaseConversion forceCase, String defaultValue, String lookupTable, String valueColumn, String displayColumn, String ownerColumn, String filterValue, String friendlyName) {
        this(id, columnName, required, dataType, lookupTable, valueColumn, displayColumn, ownerColumn, filterValue, friendlyName);
        this.forceCase = forceCase;
    }

    public boolean isEntryRequired() {
        return this.required || this.entryRequired;
    }

    /** The value of the column's control in the layout. */
    public String getValue(ViewGroup layout) {
        return ViewBinder.getValue(this.id, layout);
    }

    /** Shows the value in the column's control in the layout. */
    public boolean setValue(ViewGroup layout, String value) {
        ViewBinder.setValue(this.id, layout, value);
        return true;
    }

    /** The column's value in the cursor row, read from the column named prefix; null for NULL. */
    public String loadValue(Cursor cursor, String prefix) {
        int index = cursor.getColumnIndex(prefix);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        if (this.formatter != null && (this.dataType == double.class || this.dataType == Double.class)) {
            return this.formatter.format(cursor.getDouble(index));
        }
        return cursor.getString(index);
    }

    /** The column's value in the row of a form query, where it is selected as table__column. */
    public String loadRealValue(Cursor cursor, String tableName) {
        return loadValue(cursor, tableName + "__" + this.columnName);
    }

    @Override
    public String toString() {
        return "Column Name: " + this.columnName + ", Id: " + this.id;
    }
}
