/*
 * Defines two serializable constants, SYSTEM_MANAGED_INVENTORY and VENDOR_MANAGED_INVENTORY, each
 * with an underscore program value, a space-separated database value and title-case display text.
 * The constructor registers each in the static entries list with ordinals 0 and 1. The parsers and
 * readResolve all work through that list.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class InventoryPartManagementEnumeration$Enum
    implements Serializable
{

    /**
     * Matches the space-separated form ignoring case: "vendor managed inventory" gives
     * VENDOR_MANAGED_INVENTORY, while the underscore form throws ParseFailure; null or empty gives
     * null.
     */
    public static InventoryPartManagementEnumeration$Enum parseDatabaseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            InventoryPartManagementEnumeration$Enum item = (InventoryPartManagementEnumeration$Enum)entries.get(i);
            if(item.getDatabaseValue().equalsIgnoreCase(s))
                return item;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    /**
     * Matches the underscore form ignoring case, so "system_managed_inventory" gives
     * SYSTEM_MANAGED_INVENTORY.
     */
    public static InventoryPartManagementEnumeration$Enum parseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            InventoryPartManagementEnumeration$Enum item = (InventoryPartManagementEnumeration$Enum)entries.get(i);
            if(item.getValue().equalsIgnoreCase(s))
                return item;
        }

        throw new ParseFailure("Illegal Value");
    }

    // Deserialized instances resolve to the shared constant with the same ordinal
    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        // Sign follows ordinal order: SYSTEM_MANAGED_INVENTORY against VENDOR_MANAGED_INVENTORY is
        // 0 - 1 = -1.
        return ordinal - ((InventoryPartManagementEnumeration$Enum)obj).ordinal;
    }

    public final String getDatabaseValue()
    {
        return dbValue;
    }

    public final String getDisplayText()
    {
        return displayText;
    }

    public final String getValue()
    {
        return value;
    }

    @Override
    public final String toString()
    {
        return getValue();
    }

    private InventoryPartManagementEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    private final String value;
    private final String dbValue;
    private final String displayText;
    /**
     * Must precede the constants, which add themselves here during static initialization in text
     * order.
     */
    private static List entries = new ArrayList();
    private final int ordinal;
    private static int nextOrdinal = 0;
    /**
     * Declaration order sets the ordinals readResolve looks up, so reordering these lines changes
     * what a stored ordinal resolves to.
     */
    public static final InventoryPartManagementEnumeration$Enum SYSTEM_MANAGED_INVENTORY = new InventoryPartManagementEnumeration$Enum("SYSTEM_MANAGED_INVENTORY", "SYSTEM MANAGED INVENTORY", "System Managed Inventory");
    public static final InventoryPartManagementEnumeration$Enum VENDOR_MANAGED_INVENTORY = new InventoryPartManagementEnumeration$Enum("VENDOR_MANAGED_INVENTORY", "VENDOR MANAGED INVENTORY", "Vendor Managed Inventory");

}
