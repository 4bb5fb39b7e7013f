/*
 * Adapts the yes/no constants to an EnumRecord field. Incoming text is parsed by program value
 * into the inherited value, and the two constants are exposed under alias names.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class EmployeeDefRoleCodeEnumeration extends EnumRecord
{
    public EmployeeDefRoleCodeEnumeration()
    {
    }

    private EmployeeDefRoleCodeEnumeration(ParameterInfo parameterinfo)
    {
        super(parameterinfo);
    }

    /**
     * Builds another field of this type from the given parameter info.
     */
    @Override
    protected final DataField createSibling(ParameterInfo parameterinfo)
    {
        return new EmployeeDefRoleCodeEnumeration(parameterinfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // The parse runs first, so rejected text does not touch value and is passed to
            // throwIllegalValue. Null or empty text stores null, then clears the cache and adds
            // flag 4.
            value = EmployeeDefRoleCodeEnumeration$Enum.parseString(s);
            super.clearCachedValue();
            super.addFlag(4);
            return;
        }
        catch(ParseFailure failure)
        {
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        // Gives "YES" or "NO" for the held constant, or null when none is held.
        EmployeeDefRoleCodeEnumeration$Enum current = (EmployeeDefRoleCodeEnumeration$Enum)getValue();
        return current != null ? current.getValue() : null;
    }

    public static final EmployeeDefRoleCodeEnumeration$Enum employeeDefRoleNo;

    public static final EmployeeDefRoleCodeEnumeration$Enum employeeDefRoleYes;

    /**
     * The aliases are the same instances as the $Enum constants, so identity checks match under
     * either name.
     */
    static 
    {
        employeeDefRoleNo = EmployeeDefRoleCodeEnumeration$Enum.NO;
        employeeDefRoleYes = EmployeeDefRoleCodeEnumeration$Enum.YES;
    }
}
