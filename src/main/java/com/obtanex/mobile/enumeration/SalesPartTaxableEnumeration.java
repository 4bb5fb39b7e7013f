package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Field wrapper whose value is a SalesPartTaxableEnumeration$Enum, set from its value name and
 * printed back as that name.
 */
public final class SalesPartTaxableEnumeration extends EnumRecord {

   public static final SalesPartTaxableEnumeration$Enum noSalesTax = SalesPartTaxableEnumeration$Enum.NO_SALES_TAX; 
   public static final SalesPartTaxableEnumeration$Enum useSalesTax = SalesPartTaxableEnumeration$Enum.USE_SALES_TAX; 
   
   public SalesPartTaxableEnumeration() {      
   }

   private SalesPartTaxableEnumeration(ParameterInfo parameterInfo) {
     super(parameterInfo);
   }

   /**
    * Create and return a new sibling of this EnumRecord with the specified
    * ParameterInfo template.
    */
   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo) {
     return new SalesPartTaxableEnumeration(parameterInfo);
   }

   /**
    * Sets the value of the EnumRecord by parsing its string equivalent,
    * and updates its flags.
    */
   @Override
   public final void setStringValue(String value) throws ParseFailure {
       try {
           // parseString returns null for a null or empty string, so that input clears the field
           // instead of failing.
           this.value = SalesPartTaxableEnumeration$Enum.parseString(value);
           clearCachedValue();
           // Flag 4 is added only after the value and cache are updated; a failed parse leaves
           // both unchanged.
           super.addFlag(4);
       } catch (ParseFailure x) {
           // The ParseFailure is not rethrown as is; throwIllegalValue reports the rejected text.
           throwIllegalValue(value);
       }
   }

   /**
    * Converts the EnumRecord to a String.
    */
   @Override
   public final String toString() {
     SalesPartTaxableEnumeration$Enum value = (SalesPartTaxableEnumeration$Enum) getValue();
     // A cleared field gives null here, not the empty string.
     return value == null ? null : value.getValue();
   }
}
