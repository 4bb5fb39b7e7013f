/*
 * Maps a case-insensitive format code to a display format, and the field's data type decides which
 * codes count: date codes for Date.class, number codes for double.class, case codes for everything
 * else. UiMetaModelTable calls parse only after it has settled the field's data type.
 */
package com.obtanex.uimodel;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Locale;

public enum FieldFormat {
    // Formatters
    UNFORMATTED("noformat"),
    LOWER_CASE("lowercase"),
    UPPER_CASE("uppercase"),
    DATE_TIME("datetime"),
    DATE("date"),
    TIME("time"),
    DECIMAL("decimal"),
    CURRENCY("currency"),
    INTEGER("any_number");

    private final String code;

    private FieldFormat(String code) {
        this.code = code;
    }

    /**
     * Unknown or null codes fall back to the family default. For example, parse(Date.class, "xyz")
     * gives DATE_TIME and parse(double.class, null) gives INTEGER.
     */
    public static FieldFormat parse(Type dataType, String s) {
        s = s != null ? s.toLowerCase(Locale.US) : null;

        if (Date.class.equals(dataType)) {
            if (DATE.code.equals(s)) {
                return DATE;
            }
            else if (TIME.code.equals(s)) {
                return TIME;
            }
            else {
                return DATE_TIME;
            }
        }
        else if (double.class.equals(dataType)) {
            if (DECIMAL.code.equals(s)) {
                return DECIMAL;
            }
            else if (CURRENCY.code.equals(s)) {
                return CURRENCY;
            }
            else {
                return INTEGER;
            }
        }
        else {
            if (LOWER_CASE.code.equals(s)) {
                return LOWER_CASE;
            }
            else if (UPPER_CASE.code.equals(s)) {
                return UPPER_CASE;
            }
            else {
                return UNFORMATTED;
            }
        }
    }
}
