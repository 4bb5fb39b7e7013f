/*
 * Names the editor control for a field, parsed from a case-insensitive code.
 */
package com.obtanex.uimodel;

import java.util.Locale;

public enum FieldUiType {
    DEFAULT("default"), COMBO_BOX("combobox"), CHECK_BOX("checkbox"), CHECK_BOX_REVERSE("checkbox reversed"), LONG_TEXT_EDIT("longtext");

    /**
     * Unmatched codes give DEFAULT. s must not be null, because it is lower-cased before any
     * comparison.
     */
    static FieldUiType fromString(String s) {
        s = s.toLowerCase(Locale.US);

        if (COMBO_BOX.code.equals(s)) {
            return COMBO_BOX;
        }
        else if (CHECK_BOX.code.equals(s)) {
            return CHECK_BOX;
        }
        else if (CHECK_BOX_REVERSE.code.equals(s)) {
            return CHECK_BOX_REVERSE;
        }

        return DEFAULT;
    }

    private final String code;

    private FieldUiType(String code) {
        this.code = code;
    }
}
