package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Field wrapper whose value is a ScIntervalUnitEnumeration$Enum, set from its value name and
 * printed back as that name.
 */
public final class ScIntervalUnitEnumeration extends EnumRecord {

   public static final ScIntervalUnitEnumeration$Enum day = ScIntervalUnitEnumeration$Enum.DAY; 
   public static final ScIntervalUnitEnumeration$Enum month = ScIntervalUnitEnumeration$Enum.MONTH; 
   public static final ScIntervalUnitEnumeration$Enum none = ScIntervalUnitEnumeration$Enum.NONE; 
   public static final ScIntervalUnitEnumeration$Enum week = ScIntervalUnitEnumeration$Enum.WEEK; 
   public static final ScIntervalUnitEnumeration$Enum year = ScIntervalUnitEnumeration$Enum.YEAR; 
   
   public ScIntervalUnitEnumeration() {      
   }

   private ScIntervalUnitEnumeration(ParameterInfo parameterInfo) {
     super(parameterInfo);
   }

   /**
    * Create and return a new sibling of this EnumRecord with the specified
    * ParameterInfo template.
    */
   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo) {
     return new ScIntervalUnitEnumeration(parameterInfo);
   }

   /**
    * Sets the value of the EnumRecord by parsing its string equivalent,
    * and updates its flags.
    */
   @Override
   public final void setStringValue(String value) throws ParseFailure {
       try {
           // A null or empty string yields null, so the field is cleared instead of rejected.
           this.value = ScIntervalUnitEnumeration$Enum.parseString(value);
           clearCachedValue();
           // Reached only when parsing succeeded; on failure the value and flags stay as they
           // were.
           super.addFlag(4);
       } catch (ParseFailure x) {
           // Replaces the caught ParseFailure with the report from throwIllegalValue for the
           // rejected text.
           throwIllegalValue(value);
       }
   }

   /**
    * Converts the EnumRecord to a String.
    */
   @Override
   public final String toString() {
     ScIntervalUnitEnumeration$Enum value = (ScIntervalUnitEnumeration$Enum) getValue();
     // A cleared field gives null, not the empty string.
     return value == null ? null : value.getValue();
   }
}
