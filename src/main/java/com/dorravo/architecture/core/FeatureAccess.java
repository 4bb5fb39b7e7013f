/*
 * Hashes a name and value pair into a single int code.
 */
package com.dorravo.architecture.core;

/**
 * Codes identifying a named value.
 */
public final class FeatureAccess {

    /** A code computed from the name and the value; equal pairs give equal codes. */
    public static int generateCode(String name, String value) {
        // e.g. ("a", "b") hashes the text "a=b"; String.valueOf turns a null into "null".
        return (String.valueOf(name) + "=" + String.valueOf(value)).hashCode();
    }
}
