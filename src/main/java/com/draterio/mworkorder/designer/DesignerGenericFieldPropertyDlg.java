/*
 * Property dialog for generic fields, offering read-only and required checkboxes. populate merges
 * the column definition's stored attributes with the field's own overrides, then sets both
 * checkboxes, forcing on and disabling any that the form's metadata marks read-only or mandatory.
 * apply lets the listener produce the field, writes both checkbox states into that field's
 * attributes, and passes them back to the owning field together with this dialog's column
 * definition.
 */
package com.draterio.mworkorder.designer;

import android.view.View;
import android.widget.CheckBox;

import com.obtanex.uimodel.UiMetaModel;
import com.obtanex.uimodel.UiMetaModelField;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.data.ColumnInfo;

/**
 * Specialized dialog implementation used by the properties dialogs in designer mode concerning
 * generic fields.
 */
public class DesignerGenericFieldPropertyDlg extends DesignerFieldPropertyDlg {
    private final ColumnInfo columnDef;

    public DesignerGenericFieldPropertyDlg(DesignTimeLayoutImpl layout, ColumnInfo columnDef, DesignerField.PropertyListener listener, DesignerField propertyOwner) {
        super(layout, listener, propertyOwner);
        this.columnDef = columnDef;
    }

    @Override
    protected DesignTimeFieldImpl apply() {
        DesignTimeFieldImpl result = super.apply();
        if (result != null) {
            DesignerExtraAttributes attrs = result.getAttrs();
            // The states are stored as "true"/"false" strings; a checkbox locked by metadata is
            // checked, so it stores true.
            attrs.put(DesignerField.ATTR_READONLY, ((CheckBox) findViewById(R.id.designer_text_type_read_only)).isChecked());
            attrs.put(DesignerField.ATTR_REQUIRED, ((CheckBox) findViewById(R.id.designer_text_type_required)).isChecked());
            getPropertyOwner().applyAttrs(attrs, columnDef);
        }
        return result;
    }

    @Override
    protected int getTemplateResourceId() {
        return R.layout.designer_property_dlg_generic_field;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.designer_menu_field_options;
    }

    @Override
    protected void populate() {
        // check if the owner's form has meta data for this field - the field may be
        // read-only/required by default
        UiMetaModelField fieldDef = UiMetaModel.instance.findFieldForColumn(
                getOwnerLayout().getOwner().getFormDef(),
                columnDef);
        // With no metadata for the column, fieldDef is null and neither checkbox is locked.
        boolean lockedReadOnly = fieldDef != null && fieldDef.readOnly;
        boolean lockedRequired = fieldDef != null && fieldDef.mandatory;

        // deserialize all existing properties, if any
        DesignerExtraAttributes result = new DesignerExtraAttributes();
        if (columnDef instanceof DesignerColumnDef) {
            // Column attributes are added first and field overrides second, so an override wins
            // for a key present in both. For example, column required=false with override
            // required=true leaves the checkbox checked.
            result.addAll(((DesignerColumnDef) columnDef).getAttrs());
        }
        // The field attached to the owner view may be absent, in which case only the column
        // attributes apply.
        DesignTimeFieldImpl overrides = (DesignTimeFieldImpl) FieldImpl.getField((View) getPropertyOwner());
        if (overrides != null) {
            result.addAll(overrides.getAttrs());
        }

        // initialize ui controls based on the restored properties
        boolean readOnly = result.get(DesignerField.ATTR_READONLY, false);
        CheckBox readOnlyCheckbox = (CheckBox) findViewById(R.id.designer_text_type_read_only);
        if (lockedReadOnly) {
            readOnlyCheckbox.setChecked(true);
            readOnlyCheckbox.setEnabled(false);
        } else {
            readOnlyCheckbox.setChecked(readOnly);
        }

        boolean required = result.get(DesignerField.ATTR_REQUIRED, false);
        CheckBox requiredCheckbox = (CheckBox) findViewById(R.id.designer_text_type_required);
        if (lockedRequired) {
            requiredCheckbox.setChecked(true);
            requiredCheckbox.setEnabled(false);
        } else {
            requiredCheckbox.setChecked(required);
        }
    }
}
