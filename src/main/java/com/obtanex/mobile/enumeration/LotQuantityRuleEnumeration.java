/*
 * Wraps a lot quantity rule as an EnumRecord field, storing the constant parsed from text by code
 * value and exposing the two constants under camel-case aliases.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class LotQuantityRuleEnumeration extends EnumRecord
{

    public LotQuantityRuleEnumeration()
    {
    }

    private LotQuantityRuleEnumeration(ParameterInfo parameterInfo)
    {
        super(parameterInfo);
    }

    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo)
    {
        // Creates another instance of this type from the given parameter info.
        return new LotQuantityRuleEnumeration(parameterInfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Expects the code value, such as "MANY_LOTS_PER_PRODUCTION_ORDER"; the database value
            // "MULTI_LOTS" fails and the stored value stays as before.
            value = LotQuantityRuleEnumeration$Enum.parseString(s);
            clearCachedValue();
            super.addFlag(4);
        }
        catch(ParseFailure parsefailure)
        {
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        LotQuantityRuleEnumeration$Enum lot_quantity_rule_enum = (LotQuantityRuleEnumeration$Enum)getValue();
        // Null when no value is set; otherwise the code value.
        return lot_quantity_rule_enum != null ? lot_quantity_rule_enum.getValue() : null;
    }

    public static final LotQuantityRuleEnumeration$Enum manyLotsPerShopOrder;
    public static final LotQuantityRuleEnumeration$Enum oneLotPerShopOrder;

    static 
    {
        manyLotsPerShopOrder = LotQuantityRuleEnumeration$Enum.MANY_LOTS_PER_SHOP_ORDER;
        oneLotPerShopOrder = LotQuantityRuleEnumeration$Enum.ONE_LOT_PER_SHOP_ORDER;
    }
}
