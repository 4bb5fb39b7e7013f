/*
 * Describes one column of a designer layout, either bound to a UiMetaModelField through
 * createFromField or unbound with an explicit view id through the package constructor. Bound
 * columns take their name, type, case rule, caption, mandatory flag and lookup values from the
 * field. Unbound columns answer the field-based getters with fixed defaults. Values pass between a
 * ViewGroup and the column by finding the DesignerField view whose id equals this column's id and
 * delegating to that view's getValue or setValue. loadValue reads a raw value from a Cursor.
 */
package com.draterio.mworkorder.designer;

import android.database.Cursor;
import android.view.ViewGroup;

import com.obtanex.uimodel.FieldFormat;
import com.obtanex.uimodel.FieldUiType;
import com.obtanex.uimodel.UiMetaModelField;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.constants.CaseConversion;
import com.dorravo.architecture.utilities.StringUtils;

import java.math.BigDecimal;
import java.text.Format;
import java.util.Date;

public class DesignerColumnDef extends ColumnInfo {

    /**
     * Public and assigned from outside this class. getValue below only checks that it is non-null
     * before padding date or time text. DesignerDateTimeField uses it as the parse and format
     * pattern when it is a DateFormat.
     */
    public Format dbFormatter;

    /**
     * Null marks an unbound column. Every accessor here that reads it checks for null first and
     * returns a default instead.
     */
    private final UiMetaModelField field;

    /**
     * Create a new custom column definition that is not bound to a model field.
     */
    DesignerColumnDef(final int columnId) {
        super();
        field = null;
        // This id is what getValue and setValue pass to findViewById, so it must equal the id of
        // the DesignerField view that shows this column.
        this.id = columnId;
        this.forceCase = CaseConversion.NONE;
        this.maximumCharacters = -1;
        this.required = false;
        this.friendlyName = null;
        this.primaryKey = false;
    }

    private DesignerColumnDef(final UiMetaModelField field) {
        super();
        this.field = field;
        // The field gives no view id, so a bound column starts with id -1.
        this.id = -1;
        this.columnName = field.columnName;
        this.dataType = (Class) field.dataType;

        final FieldFormat format = field.format;
        // Only LOWER_CASE and UPPER_CASE force a case; every other format, including null, maps to
        // NONE.
        if (format == FieldFormat.LOWER_CASE) {
            this.forceCase = CaseConversion.LOWER;

        } else if (format == FieldFormat.UPPER_CASE) {
            this.forceCase = CaseConversion.UPPER;

        } else {
            this.forceCase = CaseConversion.NONE;
        }

        this.friendlyName = field.caption;
        this.required = field.mandatory;
        // The column-level limit stays -1 here, while getMaxLength reports the field's own length
        // for bound columns.
        this.maximumCharacters = -1;

        // A blank lookup reference leaves lookupValues null; otherwise the values come from the
        // field's model using that reference.
        this.lookupValues = (StringUtils.isBlank(field.luReference)) ?
                null : field.model.getEnumValues(field.luReference);
    }

    /**
     * Copy constructor.
     */
    private DesignerColumnDef(final DesignerColumnDef columnDef) {
        super();
        // These are plain assignments, so the copy shares the same field and lookup objects as the
        // source.
        field = columnDef.field;
        this.id = columnDef.id;
        this.columnName = columnDef.columnName;
        this.dataType = columnDef.dataType;
        this.forceCase = columnDef.forceCase;
        this.maximumCharacters = columnDef.maximumCharacters;
        this.required = columnDef.required;
        this.entryRequired = columnDef.entryRequired;
        this.friendlyName = columnDef.friendlyName;
        this.lookupDef = columnDef.lookupDef;
        this.lookupValues = columnDef.lookupValues;
    }

    static DesignerColumnDef createFromField(final UiMetaModelField field) {
        return new DesignerColumnDef(field);
    }

    public DesignerColumnDef copy() {
        return new DesignerColumnDef(this);
    }

    DesignerExtraAttributes getAttrs() {
        // A new, empty attribute object is built on every call, so changes to it are not kept by
        // the column.
        return new DesignerExtraAttributes();
    }

    String getColumnName() {
        return columnName;
    }

    EditorType getDefaultEditor() {
        // An unbound column passes FieldUiType.DEFAULT as the UI type.
        return EditorType.create(dataType, getUiObjectType());
    }

    int getMaxLength() {
        return (field == null) ? -1 : this.field.length;
    }

    String getTableName() {
        return (field == null) ? null : field.table.tableName;
    }

    FieldFormat getUiFormatType() {
        return (field == null) ? FieldFormat.UNFORMATTED : field.format;
    }

    FieldUiType getUiObjectType() {
        return (field == null) ? FieldUiType.DEFAULT : field.editor;
    }

    @Override
    public String getValue(final ViewGroup group) {
        // The view with this column's id is cast to DesignerField, and the text comes from that
        // view's own conversion.
        final DesignerField field = (DesignerField) group.findViewById(this.id);
        String value = field.getValue(this);

        // Date text is padded only when a dbFormatter is present: TIME text "14:30" becomes
        // "0001-01-01T14:30", and DATE text gets "T00:00:00" appended. Any other format is
        // returned unchanged.
        if (Date.class.equals(dataType) && !StringUtils.isBlank(value) && (dbFormatter != null)) {
            final FieldFormat format = getUiFormatType();

            if (format == FieldFormat.TIME) {
                value = "0001-01-01T" + value;

            } else if (format == FieldFormat.DATE) {
                value = value + "T00:00:00";
            }
        }

        return value;
    }

    boolean isBound() {
        return (field != null);
    }

    @Override
    public String loadValue(final Cursor c, final String prefix) {
        // The prefix argument is used as the full cursor column name.
        final int columnIndex = c.getColumnIndex(prefix);

        final String value;
        if (c.isNull(columnIndex)) {
            value = null;

        } else {
            if (double.class.equals(dataType)) {
                final double doubleValue = c.getDouble(columnIndex);
                // new BigDecimal(double) keeps the exact binary value, so 0.1 reaches the
                // formatter as 0.1000000000000000055511151231257827021181583404541015625 and the
                // formatter decides the rounding.
                value = formatter.format(new BigDecimal(doubleValue));

            } else {
                value = c.getString(columnIndex);
            }
        }

        return value;
    }

    @Override
    public boolean setValue(final ViewGroup group, final String value) {
        final DesignerField field = (DesignerField) group.findViewById(this.id);
        // Returns true whatever the view did with the value.
        field.setValue(this, value);
        return true;
    }
}
