/*
 * Set of four record actions, each with a display label and a wire index. An index maps back to
 * its shared constant through fromIndex, and deserialization uses that same mapping, so each
 * action keeps a single instance.
 */
package com.obtanex.mobile.jsf.record;

import java.io.ObjectStreamException;
import java.io.Serializable;

public final class RecordAction implements Serializable {
    
    public static final RecordAction CREATE = new RecordAction("Create", 1, 0);
    public static final RecordAction MODIFY = new RecordAction("Modify", 2, 1);
    public static final RecordAction REMOVE = new RecordAction("Remove", 0, 2);
    public static final RecordAction QUERY = new RecordAction("Q", 3, 3);
    
    private static final RecordAction[] ALL_VALUES = {
        RecordAction.CREATE, 
        RecordAction.MODIFY, 
        RecordAction.REMOVE, 
        RecordAction.QUERY 
    };

    private final String label;
    private final int ordinal;
    private final int index;
    
    private RecordAction(String label, int ordinal, int index) {
        this.label = label;
        this.ordinal = ordinal;
        this.index = index;
    }
    
    /**
     * The index must be 0 to 3 because it positions into ALL_VALUES; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    static RecordAction fromIndex(final int index) {
        return ALL_VALUES[index];
    }
    
    /**
     * Matches labels ignoring case, so "q" yields QUERY. An unknown or null label returns null.
     */
    public static RecordAction fromLabel(final String label) {
        for (int i = 0; i < ALL_VALUES.length; ++i) {
            RecordAction ra = ALL_VALUES[i];
            if (ra.label.equalsIgnoreCase(label)) {
                return ra;
            }
        }
        
        return null;
    }
    
    final int getIndex() {
        return index;
    }
    
    /**
     * Swaps a deserialized copy for the shared constant, which only works while each constant's
     * index equals its position in ALL_VALUES.
     */
    private Object readResolve() throws ObjectStreamException {
        return fromIndex(index);
    }
    
    public final String toString() {
        return label;
    }
}
