/*
 * Describes one table or view for the UI: a caption and the list of UiMetaModelField objects built
 * from the column descriptors. create builds the defaults. UiMetaModel then calls
 * applyCustomAttributes with this table's rows from custom_field_attribute, and each row, matched
 * to a field by attribute_name, changes that field's flags, length, caption, type, format and
 * editor.
 */
package com.obtanex.uimodel;

import android.content.Context;
import android.content.res.Resources;

import com.dorravo.architecture.data.ColumnDescriptor;
import com.dorravo.architecture.data.TableDataSet;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public final class UiMetaModelTable {
	private UiMetaModelTable() {		
	}
	
	/**
	 * The caption comes from the string resource "model__<table>". If that resource doesn't exist,
	 * the table name is used instead. Field order follows iteration of valueMap.values().
	 */
	public static UiMetaModelTable create(Context context, UiMetaModel model, TableDataSet metaModelTable) {
		UiMetaModelTable table = new UiMetaModelTable();
		table.tableName = metaModelTable.tableName;
        try {
        	String captionResource = "model__" + table.tableName;
			Resources resource = context.getResources();
			table.caption = resource.getString(resource.getIdentifier(captionResource, "string", context.getPackageName()));
        }
        catch (Exception ex) {
        	table.caption = table.tableName;
        }
		table.fields = new ArrayList();
		
		for (Iterator i2 = metaModelTable.valueMap.values().iterator(); i2.hasNext();) {
			ColumnDescriptor metaModelField = (ColumnDescriptor) i2.next();
			// A column counts as a key when the descriptor's tableValues holds a value under its
			// name.
			boolean keyColumn = metaModelTable.tableValues != null && metaModelTable.tableValues.columnValues.containsKey(metaModelField.columnName);
			UiMetaModelField field = UiMetaModelField.create(context, model, table, metaModelField, keyColumn);
			table.fields.add(field);
		}
		
		return table;
	}

	/**
	 * attribute_name values are lower-cased and matched against field.columnName exactly. If
	 * several rows share an attribute_name, the last one wins, because each put replaces the
	 * earlier entry.
	 */
	final void applyCustomAttributes(ArrayList attributes) {
		HashMap columnAttributes = new HashMap();

		for (Iterator i2 = attributes.iterator(); i2.hasNext();) {
			Hashtable attributeRow = (Hashtable) i2.next();
			String attributeName = (String) attributeRow.get("attribute_name");

			if (attributeName != null) {
				attributeName = attributeName.toLowerCase(Locale.US);
				columnAttributes.put(attributeName, attributeRow);
			}
       	}

		for (Iterator i2 = fields.iterator(); i2.hasNext();) {
			UiMetaModelField field = (UiMetaModelField)i2.next();
			String columnName = field.columnName;
			Hashtable attribute = (Hashtable)columnAttributes.get(columnName);

			if (attribute != null) {
				// The database column is "insertable", so a row with insertable "false" makes the
				// field read-only. Like the other flags, it is only ever raised here.
				if (!field.readOnly) {
					field.readOnly = !UiMetaModelField.getBooleanAttribute(attribute, "insertable", true);
				}

				if (!field.notUpdatable) {
					field.notUpdatable = !UiMetaModelField.getBooleanAttribute(attribute, "updateable", true);
				}

				if (!field.mandatory) {
					field.mandatory = UiMetaModelField.getBooleanAttribute(attribute, "mandatory", false);
				}

				// data_length can only tighten the limit. For example, length 50 with data_length
				// 30 becomes 30, while data_length 80 leaves 50, and a field with no length (-1)
				// takes 80.
				int dataLength = UiMetaModelField.getIntAttribute(attribute, "data_length");

				if (dataLength != -1 && (field.length == -1 || field.length > dataLength)) {
					field.length = dataLength;
				}

				String caption = (String) attribute.get("prompt");

				if (!StringUtils.isNullOrEmpty(caption)) {
					field.caption = caption;
				}

				// Always overwritten, so a row without lu_reference sets it to null.
				field.luReference = (String) attribute.get("lu_reference");
				Class dataType = null;

				String rawDataType = (String) attribute.get("data_type");
				// A row without data_type keeps the type taken from the column definition.
				String correctedRawDataType = rawDataType == null ? null : rawDataType.toLowerCase(Locale.US);

				// Recognised types are compared lower-cased. An unknown or missing data_type
				// leaves dataType null, and the type from the column definition stays.
				if ("string".equals(correctedRawDataType) || "longtext".equals(correctedRawDataType) || "enumeration".equals(correctedRawDataType)) {
					dataType = String.class;
				}
				else if ("number".equals(correctedRawDataType)) {
					dataType = double.class;
				}
				else if ("date".equals(correctedRawDataType)) {
					dataType = Date.class;
				}
				else if ("binary".equals(correctedRawDataType)) {
					dataType = Byte.class;
				}

				if (dataType != null) {
					field.dataType = dataType;
				}

				// The format is parsed after the type update, so it uses the corrected type. For
				// example, "currency" becomes CURRENCY only on a double.class field.
				String format = (String) attribute.get("format");

				if (!StringUtils.isNullOrEmpty(format)) {
					field.format = FieldFormat.parse(field.dataType, format);
				}

				// An explicit ui_object takes priority; the fallback below applies only while the
				// editor is still DEFAULT.
				String editor = (String) attribute.get("ui_object");

				if (!StringUtils.isNullOrEmpty(editor)) {
					field.editor = FieldUiType.fromString(editor);
				}

				// For text fields without an explicit editor, the editor is picked from the
				// data_type value as stored in the row, without lower-casing: "enumeration" gives
				// a combo box and "longtext" a long text editor.
				if (String.class.equals(field.dataType) && field.editor == FieldUiType.DEFAULT) {
					if ("enumeration".equals(rawDataType)) {
						field.editor = FieldUiType.COMBO_BOX;
					}
					else if ("longtext".equals(rawDataType)) {
						field.editor = FieldUiType.LONG_TEXT_EDIT;
					}
				}
			}
		}
	}

	@Override
	public final String toString() {
	    return "UiMetaModelTable: " + this.tableName;
	}
	
	public String tableName;
	public String caption;
	public ArrayList fields;
}
