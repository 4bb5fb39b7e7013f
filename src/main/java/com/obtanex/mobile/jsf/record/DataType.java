package com.obtanex.mobile.jsf.record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The field data types, represented by text codes in the serialization format.
 */
public final class DataType implements Serializable {

    /** A list of known data types */
    private static List registry = new ArrayList();

    /** The {@code ALPHA} text type. */
    public static final DataType ALPHA     = new DataType("Alpha"    , new String[] { "A", "LPA" });

    /** The {@code BINARY} data type. */
    public static final DataType BINARY    = new DataType("Binary"   , "R.B64" );

    /** The {@code BOOLEAN} type. */
    public static final DataType BOOLEAN   = new DataType("Boolean"  , "B"     );

    /** The {@code DATE} type. */
    public static final DataType DATE      = new DataType("Date"     , "D"     );

    /** The {@code DECIMAL} number type. */
    public static final DataType DECIMAL   = new DataType("Decimal"  , "DEC"   );

    /** The {@code ENUM} type. */
    public static final DataType ENUM      = new DataType("Enum"     , "ENUM"  );

    /** The {@code INTEGER} number type. */
    public static final DataType INTEGER   = new DataType("Integer"  , "I"     );

    /** The {@code NUMBER} number type. */
    public static final DataType NUMBER    = new DataType("Number"   , "N"     );

    /** The {@code TEXT} string data type. */
    public static final DataType TEXT      = new DataType("Text"     , new String[] {"T", "LPT" });

    /** The {@code TIME} data type. */
    public static final DataType TIME      = new DataType("Time"     , "DT"    );

    /** The {@code TIMESTAMP} data type. */
    public static final DataType TIMESTAMP = new DataType("Timestamp", "DTS"   );

    /** The {@code VARIANT} special data type. */
    public static final DataType VARIANT   = new DataType("Variant"  , "V"     );

    /** The {@code AGGREGATE} data type. */
    public static final DataType AGGREGATE = new DataType("Aggregate", "AGGREGATE");

    /** The {@code ARRAY} data type. */
    public static final DataType ARRAY     = new DataType("Array"    , "ARRAY" );

    /**
     * Encoded with the binary length estimate, like BINARY.
     */
    public static final DataType SIMPLE_ARRAY = new DataType("SimpleArray", "R.SA");
    
    /**
     * Fallback for unrecognised type names; the field keeps the original name for writing it back.
     */
    public static final DataType UNKNOWN   = new DataType("Unknown"  , "UNKNOWN");

    /** The codes of this type; the first one is the main code */
    private String[] aliases = new String[0];

    /** The name of this type */
    private String name;

    /** The main code of this type; returned by getCode and toString */
    private String code;

    /** The flag indicating if this is a legacy data type */
    private boolean isLegacy;

    /**
     * Constructor using only one code.
     *
     * @param name
     *            the name of the new data type; must not be null
     * @param code
     *            the data code value of the new data type; must not be null
     */
    private DataType(String name, String code) {
        // A single code serves both as the main code and as the only alias.
        this(name, new String[] {code});
    }

    /**
     * Constructor using possibly several codes.
     *
     * @param name
     *            the name of the new data type; must not be null
     * @param codes
     *            the data codes of the new data type; must contain at least one element
     */
    private DataType(String name, String[] codes) {
        // The first code is the main code written on output; the others are accepted only when
        // reading.
        this.name = name;
        this.code = codes[0];
        this.isLegacy = false;
        // The array is kept as passed, not copied.
        this.aliases = codes;

        // Add this type to the list of registered types
        registry.add(this);
    }


    /**
     * Searches for an existing data type for the given name. The name is matched against the code, ignoring case,
     * and against all codes of the type.
     * 
     * @param name
     *            the name of the type to search for
     * @return a matching data type or {@code null}
     */
    public static DataType findByName(String name) {
        // Registration order decides which type wins when codes overlap, so the order of the
        // constants above matters.
        DataType type = null;

        // Search the registry for the data type
        for (int i = 0; i < registry.size(); i++) {
            // Raw list, so the cast is needed.
            type = (DataType) registry.get(i);

            // If the type was found...
            if (type.code.equalsIgnoreCase(name) || Arrays.asList(type.aliases).contains(name)) {
                // ...return the type
                return type;
            }
        }

        // No type was matched to the name - return null
        return null;
    }


    /**
     * Returns the main code of this data type.
     *
     * @return the main code for this data type
     */
    public final String getCode() {
        // For ALPHA this is "A", never "LPA"; the length-prefixed codes are written separately.
        return this.code;
    }

    /**
     * is this data type flagged as a legacy one?
     * @return true if this is a legacy data type; false otherwise
     */
    public final boolean isLegacy(){
      // Always false for the types built here.
      return this.isLegacy;
    }


    /**
     * Returns the main code of this data type.
     *
     * @return the main code of this data type
     */
    @Override
    public final String toString() {
        // Matches getCode, so serialization writes the main code.
        return this.code;
    }

}
