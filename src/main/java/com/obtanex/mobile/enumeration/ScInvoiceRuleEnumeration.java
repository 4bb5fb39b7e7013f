package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Field wrapper whose value is a ScInvoiceRuleEnumeration$Enum, set from its value name and
 * printed back as that name.
 */
public final class ScInvoiceRuleEnumeration extends EnumRecord {

   public static final ScInvoiceRuleEnumeration$Enum post = ScInvoiceRuleEnumeration$Enum.POST; 
   public static final ScInvoiceRuleEnumeration$Enum prior = ScInvoiceRuleEnumeration$Enum.PRIOR; 
   
   public ScInvoiceRuleEnumeration() {      
   }

   private ScInvoiceRuleEnumeration(ParameterInfo parameterInfo) {
     super(parameterInfo);
   }

   /**
    * Create and return a new sibling of this EnumRecord with the specified
    * ParameterInfo template.
    */
   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo) {
     return new ScInvoiceRuleEnumeration(parameterInfo);
   }

   /**
    * Sets the value of the EnumRecord by parsing its string equivalent,
    * and updates its flags.
    */
   @Override
   public final void setStringValue(String value) throws ParseFailure {
       try {
           // A null or empty string yields null and clears the field.
           this.value = ScInvoiceRuleEnumeration$Enum.parseString(value);
           clearCachedValue();
           // Flag 4 is added only after a successful parse and a cleared cache.
           super.addFlag(4);
       } catch (ParseFailure x) {
           // The caught ParseFailure is replaced by the report from throwIllegalValue.
           throwIllegalValue(value);
       }
   }

   /**
    * Converts the EnumRecord to a String.
    */
   @Override
   public final String toString() {
     ScInvoiceRuleEnumeration$Enum value = (ScInvoiceRuleEnumeration$Enum) getValue();
     // A cleared field gives null, not the empty string.
     return value == null ? null : value.getValue();
   }
}
