package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Field wrapper whose value is a ScheduleAgreementOrderEnumeration$Enum, set from its value name
 * and printed back as that name.
 */
public final class ScheduleAgreementOrderEnumeration extends EnumRecord {

   public static final ScheduleAgreementOrderEnumeration$Enum notSchedulingOrder = ScheduleAgreementOrderEnumeration$Enum.NOT_SCHEDULING_ORDER; 
   public static final ScheduleAgreementOrderEnumeration$Enum schedulingOrder = ScheduleAgreementOrderEnumeration$Enum.SCHEDULING_ORDER; 
   
   public ScheduleAgreementOrderEnumeration() {      
   }

   private ScheduleAgreementOrderEnumeration(ParameterInfo parameterInfo) {
     super(parameterInfo);
   }

   /**
    * Create and return a new sibling of this EnumRecord with the specified
    * ParameterInfo template.
    */
   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo) {
     return new ScheduleAgreementOrderEnumeration(parameterInfo);
   }

   /**
    * Sets the value of the EnumRecord by parsing its string equivalent,
    * and updates its flags.
    */
   @Override
   public final void setStringValue(String value) throws ParseFailure {
       try {
           // Expects the value name with underscores, e.g. "SCHEDULING_ORDER"; the database text
           // "NOT SCHEDULE" is rejected here.
           this.value = ScheduleAgreementOrderEnumeration$Enum.parseString(value);
           clearCachedValue();
           // Flag 4 is set only once the parse succeeded and the cache was cleared.
           super.addFlag(4);
       } catch (ParseFailure x) {
           // The caught ParseFailure is replaced by the report from throwIllegalValue for the
           // rejected text.
           throwIllegalValue(value);
       }
   }

   /**
    * Converts the EnumRecord to a String.
    */
   @Override
   public final String toString() {
     ScheduleAgreementOrderEnumeration$Enum value = (ScheduleAgreementOrderEnumeration$Enum) getValue();
     // A cleared field gives null, not the empty string.
     return value == null ? null : value.getValue();
   }
}
