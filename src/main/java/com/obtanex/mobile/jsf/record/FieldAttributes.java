package com.obtanex.mobile.jsf.record;

/**
 * Optional attributes of a field, allocated only when needed.
 */
final class FieldAttributes implements Cloneable {

    /**
     * Type name as read; used for fields of unknown type.
     */
    String typeName;

    /**
     * IN, OUT, IN_OUT or a property-flag string starting with __
     */
    String direction;

    /**
     * Alias of the field.
     */
    String alias;

    /**
     * Attribute count; -1 when not set.
     */
    int count = -1;

    /**
     * Only reachable through the package constructor below; the byte argument is ignored.
     */
    private FieldAttributes() {
    }

    FieldAttributes(byte unused) {
        this();
    }

    /**
     * Shallow copy; all fields are strings or an int, so the copy shares nothing mutable with the
     * source.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        FieldAttributes result = (FieldAttributes) super.clone();
        return result;
    }
}
