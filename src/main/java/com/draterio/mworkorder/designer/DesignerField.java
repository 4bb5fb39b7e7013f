package com.draterio.mworkorder.designer;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.data.ColumnInfo;

public interface DesignerField {
    public static final String ATTR_NUMERIC_PRECISION = "precision";
    public static final String ATTR_NUMERIC_SCALE = "scale";
    public static final String ATTR_WEIGHT = "weight";
    public static final String ATTR_VISIBILITY = "visibility";
    public static final String ATTR_HIDDEN = "hidden";
    public static final String ATTR_REQUIRED = "required";
    public static final String ATTR_READONLY = "read_only";
    public static final String ATTR_LABEL = "label";
    
    public static final int VIEW_HIDDEN = 1;
    
    /**
     * Applies the given attributes and column definition to the field.
     */
    public void applyAttrs(DesignerExtraAttributes attrs, ColumnInfo columnInfo);

    /**
     * Called after this view has been attached to the layout. The view implementation
     * may ignore this.
     * 
     * @param owner The layout that this field belongs to.
     * @param ownerAsViewGroup The row that contains this field.
     */
    public void attached(Customizable owner, DesignerRow ownerAsViewGroup);

    /**
     * Returns the view's unique id
     */
    public int getId();
    
    /**
     * Returns one of the supported designer field types that can be used on a custom form.
     */
    public int getTypeId();

    /**
     * Returns the field's value in the format specified by <code>columnDef</code>.
     */
    public String getValue(DesignerColumnDef columnDef);

    /**
     * Returns true if the container needs to add a label to this field 
     */
    public boolean hasLabel();
    
    /**
     * Returns true if the field has additional properties other than the label or default settings
     */
    public boolean hasPropertyDialog(DesignTimeLayoutImpl owner, ColumnInfo columnDef);
    
    /**
     * Restores dynamically modified data, e.g. after an orientation change destroyed all views.
     */
    public void restoreInstanceState(Bundle savedInstanceState);
    
    /**
     * Stores away dynamically modified data so that everything remains intact after an
     * orientation change destroys all views.
     */
    public void saveInstanceState(Bundle savedInstanceState);
    
    /**
     * Fills in this field with a suitable value based on <code>value</code> for the column
     * specified by <code>record</code>.
     */
    public void setValue(DesignerColumnDef record, String value);
    
    /**
     * Called when the user requests the properties of the field.
     * 
     * @see PropertyListener
     */
    public boolean showProperties(DesignTimeLayoutImpl owner, ColumnInfo columnDef, PropertyListener listener);

    /**
     * Interface that is used in the event that there's a need to show more dialogs before
     * the field can be used in the user interface. 
     */
    public interface PropertyListener {
        /**
         * Called when the connected property dialog has been shown and user presses Apply. If "null"
         * is returned the dialog will be kept open, otherwise the dialog is closed. This allows the
         * implementation to provide warnings or require additional data before the user closes the
         * dialog.
         * 
         * @return the field to use, if any changes have been made, otherwise null to keep the dialog
         *  in view.
         */
        public DesignTimeFieldImpl onApply();
        
        /**
         * Called when the user cancels the dialog.
         */
        public void onCancel();

        /**
         * Called while the dialog is being prepared for display, after its template has been
         * inflated and before its controls are populated.
         * 
         * @param dlg
         *            The field dialog being prepared.
         */
        public void onStart(DesignerFieldPropertyDlg dlg);
    }

    /**
     * Utility class to be used by any field implementation to perform common tasks
     * against an attribute list.
     */
    public static class Util {
        /**
         * Called by a designer field implementation in order to apply system-wide
         * attributes and developer attributes to the field, as well as ensuring
         * the column definition are used properly.
         */
        final static void applyAttrs(Context context, DesignerField field, DesignerExtraAttributes attrs, ColumnInfo columnDef) {
            // forward to the private methods in order to apply column definitions first,
            // then attributes on top of it.
            applyAttrs(field, columnDef);
            applyAttrs(field, attrs);

            // .. lastly mark the column as required if so specified and update the hint
            if (attrs != null) {
                // Recomputed from the attributes every time, so a missing "required" key clears a
                // requirement set earlier.
                columnDef.entryRequired = attrs.get(DesignerField.ATTR_REQUIRED, false);
                if (field instanceof TextView) {
                    if (columnDef.isEntryRequired()) {
                        ((TextView) field).setHint(R.string.Required);
                    } else {
                        ((TextView) field).setHint("");
                    }
                }
            }
        }

        private final static void applyAttrs(DesignerField field, DesignerExtraAttributes attrs) {
            if (attrs != null) {
                // Either hidden=true or any nonzero visibility hides the field; the flag is
                // recorded so that later setVisibility calls keep it GONE.
                if (attrs.get(DesignerField.ATTR_HIDDEN, false) || attrs.get(DesignerField.ATTR_VISIBILITY, 0) != 0) {
                    setFlag(field, DesignerField.VIEW_HIDDEN);
                    ((View) field).setVisibility(View.GONE);
                }
                if (field instanceof TextView) {
                    String attrsLabel = attrs.get(DesignerField.ATTR_LABEL, null);
                    if (attrsLabel != null) {
                        ((TextView) field).setText(attrsLabel);
                    }
                }
            }
        }

        private final static void applyAttrs(DesignerField field, ColumnInfo columnDef) {
            if (columnDef instanceof DesignerColumnDef) {
                if (field instanceof EditText) {
                    int maxLength = ((DesignerColumnDef) columnDef).getMaxLength();
                    // A negative max length means no limit, so no filter is added.
                    if (maxLength >= 0) {
                        InputFilter filter = new InputFilter.LengthFilter(maxLength);
                        EditorType.addFilter((TextView) field, filter);
                    }
                }
                EditorType.applyFormatting(field, (DesignerColumnDef) columnDef);
            }
        }

        /**
         * Clearing the tag drops every flag, including hidden.
         */
        static void clearAllFlags(DesignerField field) {
            ((View) field).setTag(R.id.tag_field_flags, null);
        }

        /**
         * Creates a {@link DesignerExtraAttributes} from the flags stored on the field.
         * Only the hidden flag is restored.
         * 
         * @param source
         *            The source field
         * @return The attributes representing the field's flags
         */
        final static DesignerExtraAttributes from(DesignerField source) {
            Integer tmpVal = (Integer) ((View) source).getTag(R.id.tag_field_flags);
            int flags = tmpVal == null ? 0 : tmpVal.intValue();
            DesignerExtraAttributes attrs = new DesignerExtraAttributes();
            // Only VIEW_HIDDEN is turned back into an attribute; other flag bits are dropped.
            if ((flags & DesignerField.VIEW_HIDDEN) == DesignerField.VIEW_HIDDEN) {
                attrs.put(DesignerField.ATTR_HIDDEN, true);
            }
            return attrs;
        }

        /**
         * Returns View.GONE if the field has been marked as hidden, otherwise the
         * given visibility.
         */
        final static int getFieldVisibility(DesignerField source, int visibility) {
            Integer flags = (Integer) ((View) source).getTag(R.id.tag_field_flags);
            boolean entryVisible = flags == null || (flags.intValue() & DesignerField.VIEW_HIDDEN) != DesignerField.VIEW_HIDDEN;
            return entryVisible ? visibility : View.GONE;
        }

        final static void setFlag(DesignerField source, int flag) {
            Integer tmpVal = (Integer) ((View) source).getTag(R.id.tag_field_flags);
            int flags = tmpVal == null ? 0 : tmpVal.intValue();
            // Flags accumulate as a bitmask; setFlag never clears a bit.
            flags |= flag;
            ((View) source).setTag(R.id.tag_field_flags, flags);
        }
    }
}
