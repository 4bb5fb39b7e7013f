package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Field wrapper whose value is a SalesPartTypeEnumeration$Enum, set from its value name and
 * printed back as that name.
 */
public final class SalesPartTypeEnumeration extends EnumRecord {

   public static final SalesPartTypeEnumeration$Enum componentPart = SalesPartTypeEnumeration$Enum.COMPONENT_PART; 
   public static final SalesPartTypeEnumeration$Enum inventoryPart = SalesPartTypeEnumeration$Enum.INVENTORY_PART; 
   public static final SalesPartTypeEnumeration$Enum nonInventoryPart = SalesPartTypeEnumeration$Enum.NON_INVENTORY_PART; 
   public static final SalesPartTypeEnumeration$Enum packagePart = SalesPartTypeEnumeration$Enum.PACKAGE_PART; 
   
   public SalesPartTypeEnumeration() {      
   }

   private SalesPartTypeEnumeration(ParameterInfo parameterInfo) {
     super(parameterInfo);
   }

   /**
    * Create and return a new sibling of this EnumRecord with the specified
    * ParameterInfo template.
    */
   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo) {
     return new SalesPartTypeEnumeration(parameterInfo);
   }

   /**
    * Sets the value of the EnumRecord by parsing its string equivalent,
    * and updates its flags.
    */
   @Override
   public final void setStringValue(String value) throws ParseFailure {
       try {
           // A null or empty string gives null here and clears the field rather than failing.
           this.value = SalesPartTypeEnumeration$Enum.parseString(value);
           clearCachedValue();
           // Flag 4 is set only once the parse succeeded and the cache was cleared.
           super.addFlag(4);
       } catch (ParseFailure x) {
           // The original ParseFailure is replaced by the report from throwIllegalValue for the
           // rejected text.
           throwIllegalValue(value);
       }
   }

   /**
    * Converts the EnumRecord to a String.
    */
   @Override
   public final String toString() {
     SalesPartTypeEnumeration$Enum value = (SalesPartTypeEnumeration$Enum) getValue();
     // A cleared field gives null, not the empty string.
     return value == null ? null : value.getValue();
   }
}
