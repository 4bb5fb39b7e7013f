/*
 * Describes one column as the UI sees it: caption, data type, maximum length, editor, format and
 * the readOnly, notUpdatable, mandatory and hidden flags. create fills the defaults from a column
 * descriptor. Later, UiMetaModelTable and UiMetaModel overwrite these fields directly, using the
 * static attribute readers here to parse database rows and XML attributes.
 */
package com.obtanex.uimodel;

import android.content.Context;
import android.content.res.Resources;

import com.dorravo.architecture.data.ColumnDescriptor;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public final class UiMetaModelField {
    private UiMetaModelField() {
    }

    /**
     * Returns -1 when the attribute is missing or empty, or when it isn't a valid integer; the
     * parse error is logged. For example, "abc" gives -1.
     */
    static int getIntAttribute(Hashtable data, String attribute) {
        try {
            String value = (String) data.get(attribute);

            if (!StringUtils.isNullOrEmpty(value)) {
                return Integer.valueOf(value);
            }
        }
        catch (Exception ex) {
            Logger.getInstance().log(ex);
        }

        return -1;
    }

    /**
     * The caption comes from a string resource named "model__<table>__<column>". If that resource
     * is missing, getIdentifier returns 0, getString throws, and the caption falls back to the
     * column name.
     */
    public static UiMetaModelField create(Context context, UiMetaModel model, UiMetaModelTable table, ColumnDescriptor metaModelField, boolean keyColumn) {
        UiMetaModelField field = new UiMetaModelField();
        field.model = model;
        field.table = table;
        field.columnName = metaModelField.columnName;

        try {
            String captionResource = "model__" + field.table.tableName + "__" + field.columnName;
            Resources resource = context.getResources();
            field.caption = resource.getString(resource.getIdentifier(captionResource, "string", context.getPackageName()));
        }
        catch (Exception ex) {
            field.caption = field.columnName;
        }

        // SQL type names map to Java types by prefix or exact match, so "varchar2(50)" is a String
        // and "integer" is double.class. Any type not listed, including "date", becomes String.
        String rawDataType = metaModelField.dataType.toLowerCase(Locale.US);

        if (rawDataType.startsWith("nvarchar2") || rawDataType.startsWith("varchar") || "text".equals(rawDataType)) {
            field.dataType = String.class;
        }
        else if ("integer".equals(rawDataType) || "numeric".equals(rawDataType) || "real".equals(rawDataType)) {
            field.dataType = double.class;
        }
        else if ("datetime".equals(rawDataType)) {
            field.dataType = Date.class;
        }
        else if ("blob".equals(rawDataType)) {
            field.dataType = Byte.class;
        }
        else {
            field.dataType = String.class;
        }

        // The length is the first number inside the parentheses. "varchar2(50)" gives 50, and
        // "numeric(10,2)" stops at the comma and gives 10. With no parentheses the length stays
        // -1, and a non-numeric value throws NumberFormatException.
        String ds = metaModelField.dataType;
        int sp = ds.indexOf('(');
        int length = -1;

        if (sp >= 0) {
            int p = ds.indexOf(')', sp);
            int c = ds.indexOf(',', sp);

            if (c >= 0 && c < p) {
                p = c;
            }
            length = Integer.parseInt(ds.substring(sp + 1, p));
        }

        field.length = length;

        // Technical columns are hidden by default
        String colName = field.columnName;
        field.hidden = "metrix_row_id".equals(colName) || "__handler_method".equals(colName) || "obj_id".equals(colName) || "obj_version".equals(colName)
                || "objstate".equals(colName);
        // Key columns start as not updatable and mandatory, and unique columns start as mandatory.
        // Later overrides can only add these flags, never remove them.
        field.notUpdatable = keyColumn;
        field.mandatory = keyColumn || metaModelField.unique;

        return field;
    }

    /**
     * An empty or missing value gives defaultValue. Any other value goes through Boolean.valueOf,
     * so only "true", in any case, counts as true.
     */
    static boolean getBooleanAttribute(Hashtable data, String attribute, boolean defaultValue) {
        try {
            String value = (String) data.get(attribute);

            if (!StringUtils.isNullOrEmpty(value)) {
                return Boolean.valueOf(value);
            }
        }
        catch (Exception ex) {
            Logger.getInstance().log(ex);
        }

        return defaultValue;
    }

    /**
     * Reads the attribute without a namespace from the parser's current start tag, and applies the
     * same true/empty rules as getBooleanAttribute.
     */
    static boolean readBooleanAttribute(XmlPullParser parser, String attribute, boolean defaultValue) {
        String value = parser.getAttributeValue(null, attribute);

        if (!StringUtils.isNullOrEmpty(value)) {
            return Boolean.valueOf(value);
        }

        return defaultValue;
    }

    public UiMetaModelTable table;
    public UiMetaModel model;
    public boolean readOnly;
    public boolean notUpdatable;
    public boolean mandatory;
    /**
     * Package-private: set by create and by XML overrides, and read by UiMetaModel when it removes
     * hidden fields.
     */
    boolean hidden;
    public String columnName;
    public String caption;
    public Type dataType;
    /**
     * -1 means no length limit is known.
     */
    public int length = -1;
    public FieldUiType editor = FieldUiType.DEFAULT;
    public String luReference;
    public FieldFormat format = FieldFormat.UNFORMATTED;

    @Override
    public final String toString() {
        return "UiMetaModelField: " + this.table.tableName + "." + this.columnName;
    }
}
