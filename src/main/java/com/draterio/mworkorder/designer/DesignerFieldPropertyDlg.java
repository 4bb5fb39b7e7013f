/*
 * Base for designer field property dialogs. beforeShow sets the title, inflates the subclass
 * template into the shared container, wires Apply and cancel to the listener, and finally calls
 * populate. Subclasses supply the template, title and populate, and use the protected helpers to
 * read and write text views, checkboxes, spinners, numeric spinners and radio buttons by id.
 * Pressing Apply calls apply(), whose default asks the listener for the resulting field, and a
 * non-null result closes the dialog. ClickListener toggles collapsible groups, and KeyValue pairs
 * a key with display text for spinner items.
 */
package com.draterio.mworkorder.designer;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.draterio.mworkorder.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Specialized dialog implementation used by the properties dialogs in designer mode.
 */
abstract class DesignerFieldPropertyDlg extends DesignerDialog {
    private final DesignerField propertyOwner;
    /**
     * May be null. In that case apply returns null, so Apply never closes the dialog, and no start
     * or cancel callbacks run.
     */
    final DesignerField.PropertyListener listener;

    protected DesignerFieldPropertyDlg(DesignTimeLayoutImpl layout, DesignerField.PropertyListener listener, DesignerField propertyOwner) {
        super(layout);
        this.propertyOwner = propertyOwner;
        this.listener = listener;
    }

    /**
     * Walks the view tree depth-first and collects radio buttons at any nesting level, so buttons
     * may sit inside nested layouts.
     */
    private RadioButton[] getAllRadioButtons(ViewGroup parent) {
        ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();
        int fields = parent.getChildCount();
        for (int i = 0; i < fields; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
            }
            if (child instanceof ViewGroup) {
                Collections.addAll(buttons, getAllRadioButtons((ViewGroup) child));
            }
        }
        return buttons.toArray(new RadioButton[buttons.size()]);
    }

    protected DesignTimeFieldImpl apply() {
        return listener == null ? null : listener.onApply();
    }

    @Override
    void beforeShow() {
        Resources res = getContext().getResources();
        // The title is a formatted string with the subclass's title text inserted as its argument.
        setDialogTitle(res.getString(R.string.designer_text_editor_properties, res.getString(getTitleResourceId())));

        LinearLayout fieldContainer = (LinearLayout) findViewById(R.id.designer_extra_attrs_field_options);
        // The template must be inflated before listener.onStart and populate, since both look up
        // controls that come from it.
        getLayoutInflater().inflate(getTemplateResourceId(), fieldContainer, true);
        ((Button) findViewById(R.id.designer_apply_attrs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apply() != null) {
                    dismiss();
                }
                // The layout is marked modified after every Apply press, including when apply
                // returned null and the dialog stays open.
                getOwnerLayout().setModified();
            }
        });
                
        if (listener != null) {
            listener.onStart(this);
            super.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    listener.onCancel();
                }
            });
        }

        // populate runs last, so controls are filled only after listener.onStart has prepared the
        // dialog.
        populate();
    }

    protected void check(LinearLayout container, int viewId) {
        // Searches only within the given container, and an id that is not found is silently
        // ignored.
        RadioButton result = (RadioButton) container.findViewById(viewId);
        if (result != null) {
            result.setChecked(true);
        }
    }

    protected void clearEditText(int viewId) {
        TextView result = (TextView) findViewById(viewId);
        if (result != null) {
            // Clearing also disables the view, so it cannot be edited until it is enabled again.
            result.setText(null);
            result.setEnabled(false);
        }
    }

    protected void clearSpinner(int viewId) {
        Spinner result = (Spinner) findViewById(viewId);
        if (result != null) {
            result.setAdapter(null);
            result.setEnabled(false);
        }
    }

    void enableView(int spinnerId, boolean enable) {
        View visibleView = findViewById(spinnerId);
        visibleView.setEnabled(enable);
    }

    /**
     * Called by a subclass in order to read the value of a text view as a number.
     * Returns defaultValue if the view or its text is missing or is no number.
     */
    protected float get(int viewId, float defaultValue) {
        String strVal = getText(viewId);
        try {
            // For example, "2.5" parses to 2.5f, while "abc" throws and falls back to
            // defaultValue, as does a missing view whose text comes back null.
            return strVal != null ? Float.valueOf(strVal) : defaultValue;
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    protected int get(int viewId, int defaultValue) {
        String strVal = getText(viewId);
        try {
            // Text such as "2.5" is not a valid int, so it falls back to defaultValue.
            return strVal != null ? Integer.valueOf(strVal) : defaultValue;
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    protected boolean getChecked(int viewId) {
        CheckBox result = ((CheckBox) findViewById(viewId));
        return result != null ? result.isChecked() : false;
    }

    protected int getCheckedRadioButton(int groupId) {
        RadioButton[] buttons = getAllRadioButtons((ViewGroup) findViewById(groupId));
        for (RadioButton result : buttons) {
            if (result.isChecked()) {
                return result.getId();
            }
        }
        // -1 means no button in the group is checked, or the group contains none.
        return -1;
    }

    @Override
    int getContentViewId() {
        return R.layout.designer_editor_extra_attrs;
    }

    protected int getNumericSpinValue(int viewId, int defaultValue) {
        try {
            // The cast sits inside the try, so any exception, including a view of another type or
            // a failure in getValue, yields defaultValue.
            DesignerNumericSpinner result = (DesignerNumericSpinner) findViewById(viewId);
            return result != null ? result.getValue() : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    protected DesignerField getPropertyOwner() {
        return propertyOwner;
    }

    protected Object getSpinnerSelection(int viewId) {
        Spinner customMinLengthSpinner = (Spinner) findViewById(viewId);
        return customMinLengthSpinner.getSelectedItem();
    }

    protected abstract int getTemplateResourceId();

    protected String getText(int viewId) {
        TextView result = ((TextView) findViewById(viewId));
        if (result != null) {
            CharSequence text = result.getText();
            return text == null ? null : text.toString();
        }
        return null;
    }

    protected abstract int getTitleResourceId();

    protected abstract void populate();

    void setChecked(int viewId, boolean checked) {
        CheckBox result = (CheckBox) findViewById(viewId);
        if (result != null) {
            result.setChecked(checked);
        }
    }

    protected void setNumericSpinValue(int viewId, int value) {
        DesignerNumericSpinner result = (DesignerNumericSpinner) findViewById(viewId);
        if (result != null) {
            result.setValue(value);
        }
    }

    /**
     * Sets mutual exclusion between a group of radio buttons. Populates all of them
     * with the same onclick listener, and shows the view specifyText only while the
     * radio button specifyRadioButton is checked.
     * 
     * @param radioButtons
     *            The ids of all radio buttons in the group
     * @param specifyRadioButton
     *            The id of the radio button controlling the visibility of specifyText
     * @param specifyText
     *            The id of the view shown while specifyRadioButton is checked
     */
    protected void setRadioButtonGroup(int[] radioButtons, final int specifyRadioButton, final int specifyText) {
        for (int i = 0; i < radioButtons.length; i++) {
            RadioButton result = (RadioButton) findViewById(radioButtons[i]);
            // Each button carries the whole id array as a tag, so the listener can find the full
            // group from the clicked view alone.
            result.setTag(R.id.tag_radio_button_group, radioButtons);
            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] group = (int[]) v.getTag(R.id.tag_radio_button_group);
                    for (int i = 0; i < group.length; i++) {
                        RadioButton result = ((RadioButton) findViewById(group[i]));
                        // Only the clicked button ends up checked, which gives exclusive
                        // selection. specifyText follows the new checked state of
                        // specifyRadioButton.
                        result.setChecked(v == result);
                        if (specifyRadioButton == group[i]) {
                            findViewById(specifyText).setVisibility(result.isChecked() ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            });
        }
    }

    protected void setSpinnerAdapter(int viewId, BaseAdapter adapter) {
        Spinner customMinLengthSpinner = (Spinner) findViewById(viewId);
        customMinLengthSpinner.setAdapter(adapter);
        customMinLengthSpinner.setEnabled(true);
        customMinLengthSpinner.setSelection(-1);
    }

    protected void setSpinnerSelection(int viewId, Object selection) {
        Spinner customCaseSpinner = ((Spinner) findViewById(viewId));
        SpinnerAdapter adapter = customCaseSpinner.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // With KeyValue items, equals also matches a bare key, so setSpinnerSelection(id,
            // "upper") selects the item whose key is "upper". Only the first match is selected.
            if (adapter.getItem(i).equals(selection)) {
                customCaseSpinner.setSelection(i);
                break;
            }
        }
    }

    protected void setText(int viewId, float value) {
        // "#.###" keeps at most three decimals and drops trailing zeros: 2.0f shows "2", and
        // 1.23456f shows "1.235".
        setText(viewId, new DecimalFormat("#.###").format(value));
    }

    protected void setText(int viewId, int value) {
        setText(viewId, String.valueOf(value));
    }

    protected void setText(int viewId, CharSequence value) {
        TextView result = (TextView) findViewById(viewId);
        if (result != null) {
            result.setText(value);
        }
    }

    protected void setText(int viewId, String value) {
        setText(viewId, (CharSequence) value);
    }

    void setViewVisibility(int viewId, boolean visible) {
        View visibleView = findViewById(viewId);
        visibleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void updateApplyButtonState(boolean enabled) {
        Button applyButton = (Button) findViewById(R.id.designer_apply_attrs);
        applyButton.setEnabled(enabled);
    }

    class ClickListener implements android.view.View.OnClickListener {
        private boolean show;
        private int buttonId;
        private int groupResId;

        ClickListener(int buttonId, int groupResId, boolean show) {
            this.show = show;
            this.groupResId = groupResId;
            this.buttonId = buttonId;
            // Applies the initial state immediately, so the group and the expander icon match show
            // before any click.
            setGroupViewVisibility();
        }

        private void setGroupViewVisibility() {
            View customMinMax = findViewById(groupResId);
            customMinMax.setVisibility(show ? View.VISIBLE : View.GONE);
            Button button = (Button) findViewById(buttonId);
            // The icon is drawn on the button's right: expander_ic_max while expanded and
            // expander_ic_min while collapsed.
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.expander_ic_max : R.drawable.expander_ic_min, 0);
        }

        @Override
        public void onClick(View v) {
            show = !show;
            setGroupViewVisibility();
        }
    }

    static class KeyValue {
        final Object key;
        final String value;
        KeyValue(Object key, String value) {
            this.key = key;
            this.value = value;
        }
        @Override
        public boolean equals(Object o) {
            if (o instanceof KeyValue) {
                // Two KeyValues are equal when their keys are equal; any other object is compared
                // directly against the key.
                return ((KeyValue) o).key.equals(key);
            } else if (o instanceof String) {
                return o.equals(key);
            } else {
                return key.equals(o);
            }
        }
        @Override
        public String toString() {
            // Adapters that render items through toString show the display text rather than the
            // key.
            return value;
        }
    }
}
