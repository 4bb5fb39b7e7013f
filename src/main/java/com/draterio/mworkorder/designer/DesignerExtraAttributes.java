/*
 * An ordered key/value store of string attributes, matched by key without regard to case and
 * backed by an array that grows as keys are added. Typed getters and setters convert floats, ints
 * and booleans to and from strings. A set can be built from a storage node's attributes, filled
 * from another set or an array, and written back to a storage node. The "$c" key is kept in memory
 * but ignored by isEmpty and save.
 */
package com.draterio.mworkorder.designer;

/**
 * Class representing the list of extra attributes belonging to each custom field
 * in a custom form.
 */
class DesignerExtraAttributes {
    /**
     * Stays null until the first put. Each new key grows the array by exactly one slot, so
     * first-insertion order is preserved.
     */
    private KeyValue[] data = null;

    DesignerExtraAttributes() {
    }
    
    /**
     * Attributes whose value is null are skipped and never reach the array.
     */
    DesignerExtraAttributes(DesignerStorage.StorageNode source) {
        int attributes = source.getAttributeCount();
        for (int i = 0; i < attributes; i++) {
            String key = source.getAttributeName(i);
            String value = source.getAttributeValue(i);
            if (value != null) {
                put(key, value);
            }
        }
    }

    void addAll(DesignerExtraAttributes attrs) {
        if (attrs != null && attrs.data != null) {
            for (int i = 0; i < attrs.data.length; i++) {
                put(attrs.data[i].key, attrs.data[i].value);
            }
        }
    }
    
    float get(String key, float defaultValue) {
        String result = get(key, null);
        // A stored "1.5" returns 1.5f; the default is used only when the key is absent.
        return result != null ? Float.valueOf(result) : defaultValue;
    }

    int get(String key, int defaultValue) {
        String result = get(key, null);
        return result != null ? Integer.valueOf(result) : defaultValue;
    }
    
    String get(String key, String defaultValue) {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // Keys are compared ignoring case, so "Hidden" finds a value stored under
                // "hidden", and the first match wins.
                if (data[i].key.equalsIgnoreCase(key)) {
                    defaultValue = data[i].value;
                    break;
                }
            }
        }
        return defaultValue;
    }
    
    boolean get(String key, boolean defaultValue) {
        String result = get(key, null);
        // Boolean.valueOf returns true only for "true" in any case, so any other stored text
        // yields false rather than the default.
        return result != null ? Boolean.valueOf(result) : defaultValue;
    }
    
    boolean isEmpty() {
        if (data == null || data.length == 0) {
            return true;
        }
        for (int i = 0; i < data.length; i++) {
            // A set holding nothing but "$c" entries counts as empty, which matches save skipping
            // that key.
            if (!"$c".equals(data[i].key)) {
                return false;
            }
        }
        return true;
    }
    
    DesignerExtraAttributes merge(KeyValue[] attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.length; i++) {
                put(attrs[i].key, attrs[i].value);
            }
        }
        return this;
    }

    void put(String key, float value) {
        put(key, Float.toString(value));
    }

    void put(String key, int value) {
        put(key, Integer.toString(value));
    }

    void put(String key, String value) {
        int remove;
        if (data != null && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                // The matching entry keeps its position but takes the casing of the new key.
                if (data[i].key.equalsIgnoreCase(key)) {
                    data[i] = new KeyValue(key, value);
                    return;
                }
            }
            // remove is the index of the new slot, which is the old length. With 3 entries, the
            // array becomes length 4 and the new pair goes into index 3.
            remove = data.length;
            KeyValue[] newdata = new KeyValue[remove + 1];
            System.arraycopy(data, 0, newdata, 0, remove);
            data = newdata;
        } else {
            remove = 0;
            data = new KeyValue[1];
        }
        data[remove] = new KeyValue(key, value);
    }

    void put(String key, boolean value) {
        put(key, Boolean.toString(value));
    }

    void save(DesignerStorage.StorageNode destination) {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // "$c" entries are never written to storage.
                if (!"$c".equals(data[i].key)) {
                    destination.add(data[i].key, data[i].value);
                }
            }
        }
    }

    class KeyValue {
        final String key;
        final String value;

        KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
