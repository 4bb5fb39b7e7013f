/*
 * Term history event kinds as a hand-rolled enum: each constant carries a parse name, a database
 * value and display text, and adds itself to a shared static list as the class initializes. Each
 * constant's list position equals its ordinal. This lets parseString and parseDatabaseString find
 * constants by linear scan, lets readResolve map a deserialized copy back to the shared constant,
 * and lets compareTo order constants by declaration.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TermHistoryEventEnumeration$Enum implements Serializable
{
   // Static Fields
   private static List entries = new ArrayList();
   /**
    * These two statics must stay above the constants, because Java runs static initializers in
    * text order and each constructor needs entries built and nextOrdinal at zero.
    */
   private static int nextOrdinal = 0;

   // Legal Values (Enum Members)
   public static final TermHistoryEventEnumeration$Enum DISPLAY_NAME_CHANGED = new TermHistoryEventEnumeration$Enum("DISPLAY_NAME_CHANGED", "DISPLAY_NAME_CHANGED", "Display Name Changed");
   public static final TermHistoryEventEnumeration$Enum DOMAIN_CHANGED = new TermHistoryEventEnumeration$Enum("DOMAIN_CHANGED", "DOMAIN_CHANGED", "Domain Changed");
   public static final TermHistoryEventEnumeration$Enum OWNER_CHANGED = new TermHistoryEventEnumeration$Enum("OWNER_CHANGED", "OWNER_CHANGED", "Owner Changed");
   public static final TermHistoryEventEnumeration$Enum PREFERRED_TERM_CHANGED = new TermHistoryEventEnumeration$Enum("PREFERRED_TERM_CHANGED", "PREFERRED_TERM_CHANGED", "Preferred Term Changed");
   public static final TermHistoryEventEnumeration$Enum QUALITY_BLOCKED_CHANGED = new TermHistoryEventEnumeration$Enum("QUALITY_BLOCKED_CHANGED", "QUALITY_BLOCKED_CHANGED", "Quality Blocked Changed");
   public static final TermHistoryEventEnumeration$Enum REQUEST_FOR_CHANGE_CHANGED = new TermHistoryEventEnumeration$Enum("REQUEST_FOR_CHANGE_CHANGED", "REQUEST_FOR_CHANGE_CHANGED", "Request For Change Changed");
   public static final TermHistoryEventEnumeration$Enum STATE_CHANGED = new TermHistoryEventEnumeration$Enum("STATE_CHANGED", "STATE_CHANGED", "State Changed");
   public static final TermHistoryEventEnumeration$Enum TERM_NAME_CHANGED = new TermHistoryEventEnumeration$Enum("TERM_NAME_CHANGED", "TERM_NAME_CHANGED", "Term Name Changed");
   public static final TermHistoryEventEnumeration$Enum TRANSLATABLE_CHANGED = new TermHistoryEventEnumeration$Enum("TRANSLATABLE_CHANGED", "TRANSLATABLE_CHANGED", "Translatable Changed");

   // Fields
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;

   // Private Constructor
   private TermHistoryEventEnumeration$Enum(String value, String dbValue, String displayText)
   {
      // Post-increment hands out 0, 1, 2 and so on in declaration order, so DISPLAY_NAME_CHANGED
      // gets 0 and TRANSLATABLE_CHANGED gets 8, matching each constant's index in entries after
      // the add below.
      ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   // Parse Provided Database String and return enum constant
   public final static TermHistoryEventEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure
   {
      // Null or empty input yields null rather than a failure, so callers must handle a null
      // result; any other string with no match ends in ParseFailure.
      if( (dbValue == null) ||
          (dbValue.length() == 0) )
         return null;

      for(int i = 0; i < entries.size(); i++)
      {
         TermHistoryEventEnumeration$Enum enumerator = (TermHistoryEventEnumeration$Enum)entries.get(i);
         // Matching ignores case, so "state_changed" returns STATE_CHANGED, and the first match in
         // declaration order wins.
         if(enumerator.getDatabaseValue().equalsIgnoreCase(dbValue))
            return (enumerator);
      }
      throw(new ParseFailure("Illegal Database Value"));
   }

   // Parse Provided String and return enum constant
   public final static TermHistoryEventEnumeration$Enum parseString(String stringValue) throws ParseFailure
   {
      if( (stringValue == null) ||
          (stringValue.length() == 0) )
         return null;

      for(int i = 0; i < entries.size(); i++)
      {
         TermHistoryEventEnumeration$Enum enumerator = (TermHistoryEventEnumeration$Enum)entries.get(i);
         if(enumerator.getValue().equalsIgnoreCase(stringValue))
            return (enumerator);
      }
      throw(new ParseFailure("Illegal Value"));
   }

   // Resolve to the shared instance when object is deserialized
   private Object readResolve()
   {
      // Returns the constant at this copy's ordinal, so == comparisons still hold after
      // deserialization; this depends on entries being filled in ordinal order.
      return entries.get(ordinal);
   }

   // Compare against another enum value
   public final int compareTo(Object obj)
   {
      // Difference of ordinals: STATE_CHANGED (6) against DOMAIN_CHANGED (1) gives 5, and an
      // argument of another type fails the cast with ClassCastException.
      return ordinal - ((TermHistoryEventEnumeration$Enum)obj).ordinal;
   }

   // return string representation of database value
   public final String getDatabaseValue()
   {
      return dbValue;
   }

   // return readable display text
   public final String getDisplayText()
   {
      return displayText;
   }

   // get string representation of enum value
   public final String getValue()
   {
      return value;
   }

   // get string representation of enum value
   @Override
   public final String toString()
   {
      return getValue();
   }

}
