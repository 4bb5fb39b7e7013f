/*
 * Builds a process-wide model of every table and view, their captions and per-column UI rules, and
 * publishes it in instance. init gathers table descriptors from app settings plus the view names
 * found in sqlite_master. It wraps each one in a UiMetaModelTable, then layers rows from
 * custom_field_attribute and then the XML resource named by xmlResId over the defaults. Last, it
 * drops the fields marked hidden. Lookups then go through getTable and getField, and getEnumValues
 * lazily reads and caches dropdown values from custom_enumeration.
 */
package com.obtanex.uimodel;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;

import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableDataSet;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TableValues;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.database.ViewDefinitions;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.SpinnerItem;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UiMetaModel {
    /**
     * Must be set to a positive resource id before init; otherwise init does nothing and instance
     * keeps its previous value.
     */
    public static int xmlResId;
    /**
     * Replaced only after a complete build; set to null if reading the XML fails.
     */
    public static UiMetaModel instance;

    /**
     * Maps an enumeration name to its SpinnerItem list; every access holds this map's lock.
     */
    private final HashMap enumCache = new HashMap();
    private ArrayList tables;

    private UiMetaModel() {
    }

    /**
     * Table descriptors come first, then one descriptor per database view. Each view descriptor
     * has an empty TableValues and an empty map, so it has no key columns.
     */
    private static ArrayList loadMetaModels() {
        ArrayList metaModels = new ArrayList();
        HashMap tableMetaModels = (HashMap) AppState.SettingsValues.get(DbTarget.TABLE_META_MODELS);

        if (tableMetaModels != null) {
            metaModels.addAll(tableMetaModels.values());
        }

        // Reads view names straight from SQLite's catalogue, so each view in the database file
        // gets an entry.
        ArrayList allViews = DatabaseAccess.queryRowsWhere("sqlite_master", new String[] { "name" }, "type = 'view'");

        for (Iterator iterator = allViews.iterator(); iterator.hasNext();) {
            Hashtable viewRowData = (Hashtable) iterator.next();
            String viewName = (String) viewRowData.get("name");
            HashMap viewColumns = ViewDefinitions.getColumns(viewName);
            metaModels.add(new TableDataSet(viewName, new TableValues(), viewColumns, new HashMap()));
        }

        return metaModels;
    }

    /**
     * The model is built in a local variable and assigned to instance only at the end, so a failed
     * build never publishes a half-filled model.
     */
    public static void init(Context context) {
        if (xmlResId > 0) {
            XmlResourceParser xml = null;

            try {
                xml = context.getResources().getXml(xmlResId);
                UiMetaModel model = new UiMetaModel();
                model.tables = new ArrayList();
                ArrayList metaModels = loadMetaModels();

                for (Iterator iterator = metaModels.iterator(); iterator.hasNext();) {
                    TableDataSet tableMetaModel = (TableDataSet) iterator.next();
                    UiMetaModelTable table = UiMetaModelTable.create(context, model, tableMetaModel);
                    model.tables.add(table);
                }

                // Database overrides run before the XML ones. Both only ever set flags to true, so
                // the order changes only the non-flag values written here.
                model.applyCustomAttributes();
                model.readXmlOverrides(xml);
                // Runs last because readXmlOverrides may set hidden, and it still needs every
                // field in the list so it can find each one by name.
                model.removeHiddenFields();
                instance = model;
            }
            catch (XmlPullParserException ex) {
                instance = null;
                Logger.getInstance().log(ex);
            }
            catch (IOException ex) {
                instance = null;
                Logger.getInstance().log(ex);
            }
        }
    }

    /**
     * Walks the whole document. For each Entity element whose normalized Name matches a table, an
     * inner loop consumes events up to that Entity's end tag and applies each Field element to the
     * matching column. Entities and fields with no match are skipped.
     */
    private void readXmlOverrides(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event = parser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("Entity".equals(parser.getName())) {
                        String tableName = StringUtils.normalize(parser.getAttributeValue(null, "Name"));
                        UiMetaModelTable table = null;

                        for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
                            UiMetaModelTable t = (UiMetaModelTable) iterator.next();

                            // Table names are compared exactly, after StringUtils.normalize has
                            // been applied to the attribute value.
                            if (t.tableName.equals(tableName)) {
                                table = t;
                                break;
                            }
                        }

                        if (table != null) {
                            // The inner loop starts on the Entity start tag itself, which matches
                            // neither branch, and advances from there.
                            event = parser.getEventType();

                            while (event != XmlPullParser.END_DOCUMENT) {
                                // Breaking here leaves the parser on the Entity end tag; the outer
                                // loop's parser.next() then moves past it.
                                if (event == XmlPullParser.END_TAG && "Entity".equals(parser.getName())) {
                                    break;
                                }
                                else if (event == XmlPullParser.START_TAG && "Field".equals(parser.getName())) {
                                    String fieldName = StringUtils.normalize(parser.getAttributeValue(null, "Name"));
                                    UiMetaModelField field = null;

                                    for (Iterator iterator = table.fields.iterator(); iterator.hasNext();) {
                                        UiMetaModelField f = (UiMetaModelField) iterator.next();

                                        if (f.columnName.equals(fieldName)) {
                                            field = f;
                                            break;
                                        }
                                    }

                                    if (field != null) {
                                        // Each flag is only ever raised, never cleared: a field
                                        // that is already read-only stays read-only even if the
                                        // XML says ReadOnly="false".
                                        if (!field.readOnly) {
                                            field.readOnly = UiMetaModelField.readBooleanAttribute(parser, "ReadOnly", false);
                                        }

                                        if (!field.notUpdatable) {
                                            // The XML names the positive sense, so an absent
                                            // Updateable counts as true and leaves notUpdatable
                                            // false.
                                            field.notUpdatable = !(UiMetaModelField.readBooleanAttribute(parser, "Updateable", true));
                                        }

                                        if (!field.mandatory) {
                                            field.mandatory = UiMetaModelField.readBooleanAttribute(parser, "Mandatory", false);
                                        }

                                        if (!field.hidden) {
                                            field.hidden = UiMetaModelField.readBooleanAttribute(parser, "Hidden", false);
                                        }
                                    }
                                }

                                event = parser.next();
                            }
                        }
                    }
                    break;
            }

            event = parser.next();
        }
    }

    /**
     * Groups every row of custom_field_attribute by lower-cased table_name, then hands each table
     * its own rows. Rows with no table_name are skipped. A null result from the query leaves every
     * field unchanged.
     */
    private void applyCustomAttributes() {
        ArrayList attributeOverrideList = DatabaseAccess.queryRowsWhere("custom_field_attribute", new String[] { "table_name",
                "attribute_name", "mandatory", "prompt", "insertable", "updateable", "data_length", "lu_reference", "ui_object", "data_type", "format" },
                "");

        if (attributeOverrideList != null) {
            HashMap tableAttributeOverrides = new HashMap();

            for (Iterator iterator = attributeOverrideList.iterator(); iterator.hasNext();) {
                Hashtable attributeData = (Hashtable) iterator.next();
                String tableName = (String) attributeData.get("table_name");

                if (tableName != null) {
                    // Keys are lower-cased with Locale.US, and the lookup below uses tableName as
                    // it stands, so only names that match exactly after that step receive
                    // overrides.
                    tableName = tableName.toLowerCase(Locale.US);
                    ArrayList attributeOverrides = (ArrayList) tableAttributeOverrides.get(tableName);

                    if (attributeOverrides == null) {
                        attributeOverrides = new ArrayList();
                        tableAttributeOverrides.put(tableName, attributeOverrides);
                    }

                    attributeOverrides.add(attributeData);
                }
            }

            for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
                UiMetaModelTable table = (UiMetaModelTable) iterator.next();
                ArrayList attributes = (ArrayList) tableAttributeOverrides.get(table.tableName);

                if (attributes != null) {
                    table.applyCustomAttributes(attributes);
                }
            }
        }
    }

    /**
     * Hidden fields are first collected into a separate list and removed afterwards. Removing them
     * inside the loop would make the iterator over table.fields fail.
     */
    private void removeHiddenFields() {
        ArrayList removeFields;

        for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
            UiMetaModelTable table = (UiMetaModelTable) iterator.next();
            removeFields = new ArrayList();

            for (Iterator i2 = table.fields.iterator(); i2.hasNext();) {
                UiMetaModelField field = (UiMetaModelField) i2.next();

                if (field.hidden) {
                    removeFields.add(field);
                }
            }

            table.fields.removeAll(removeFields);
        }
    }

    /**
     * Returns null when the column belongs to no transaction in the group or when that table has
     * no such field.
     */
    public final UiMetaModelField findFieldForColumn(TransactionGroup transactionGroup, ColumnInfo columnAttribute) {
        TableTransaction tt = transactionGroup.findByItem(columnAttribute);

        if (tt != null) {
            return getField(tt.tableName, columnAttribute.columnName);
        }

        return null;
    }

    /**
     * Returns null for an unknown table or column, which includes fields removed because they were
     * hidden.
     */
    public final UiMetaModelField getField(String tableName, String columnName) {
        UiMetaModelTable table = getTable(tableName);

        if (table != null) {
            for (Iterator iterator = table.fields.iterator(); iterator.hasNext();) {
                UiMetaModelField f = (UiMetaModelField) iterator.next();

                if (f.columnName.equals(columnName)) {
                    return f;
                }
            }
        }

        return null;
    }

    /**
     * Returns a new list each call, so callers may change it without touching the cache. The first
     * entry is always a blank item, and the remaining entries pair each client value with its
     * database value.
     */
    public final ArrayList getEnumValues(String enumName) {
        if (StringUtils.isNullOrEmpty(enumName)) {
            return null;
        }

        ArrayList values;

        synchronized (enumCache) {
            values = (ArrayList) enumCache.get(enumName);

            if (values == null) {
                values = new ArrayList();

                Cursor cursor = null;

                try {
                    cursor = DatabaseAccess.query("select db_value, client_value from custom_enumeration where lu = ?",
                            new String[] { enumName });
                    // When no row exists, the list stays empty and that empty list is cached, so
                    // later calls return an empty copy without querying again.
                    if (cursor.moveToFirst()) {
                        String dbValues = cursor.getString(cursor.getColumnIndex("db_value"));
                        String clientValues = cursor.getString(cursor.getColumnIndex("client_value"));
                        // Values are split on '^' and paired by position. For example, db_value
                        // "A^B" and client_value "Alpha^Beta" give items for ("Alpha","A") and
                        // ("Beta","B"). StringTokenizer drops empty tokens, so "A^^B" counts as
                        // two values.
                        StringTokenizer dbValueTokenizer = new StringTokenizer(dbValues, "^");
                        StringTokenizer clientValueTokenizer = new StringTokenizer(clientValues, "^");
                        int numDbValues = dbValueTokenizer.countTokens();
                        int numClientValues = clientValueTokenizer.countTokens();

                        // On a count mismatch the method returns null before anything is put in
                        // the cache, so the next call queries again; finally still closes the
                        // cursor.
                        if (numDbValues != numClientValues) {
                            return null;
                        }

                        String clientValue;

                        // The leading empty item gives a dropdown a "no value" choice.
                        values.add(new SpinnerItem("", ""));

                        while (dbValueTokenizer.hasMoreTokens()) {
                            String dbValue = dbValueTokenizer.nextToken();
                            clientValue = clientValueTokenizer.nextToken();
                            values.add(new SpinnerItem(clientValue, dbValue));
                        }
                    }
                }
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                enumCache.put(enumName, values);
            }
        }

        return new ArrayList(values);
    }

    /**
     * Linear, case-sensitive search by exact table name; returns null when no table matches.
     */
    public final UiMetaModelTable getTable(String tableName) {
        UiMetaModelTable table = null;

        for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
            UiMetaModelTable t = (UiMetaModelTable) iterator.next();

            if (t.tableName.equals(tableName)) {
                table = t;
                break;
            }
        }

        return table;
    }
}
