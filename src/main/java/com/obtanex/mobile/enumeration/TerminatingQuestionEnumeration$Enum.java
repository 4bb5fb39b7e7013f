package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hand-built enumeration; ordinal equals index in entries.
 */
public final class TerminatingQuestionEnumeration$Enum implements Serializable
{
   // Static Fields
   private static List entries = new ArrayList();
   /**
    * Must precede the constants so counting starts at zero.
    */
   private static int nextOrdinal = 0;

   // Legal Values (Enum Members)
   public static final TerminatingQuestionEnumeration$Enum N_A = new TerminatingQuestionEnumeration$Enum("N_A", "N/A", "N/A");
   public static final TerminatingQuestionEnumeration$Enum ONNO = new TerminatingQuestionEnumeration$Enum("ONNO", "ONNO", "OnNo");
   public static final TerminatingQuestionEnumeration$Enum ONYES = new TerminatingQuestionEnumeration$Enum("ONYES", "ONYES", "OnYes");

   // Fields
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;

   // Private Constructor
   private TerminatingQuestionEnumeration$Enum(String value, String dbValue, String displayText)
   {
      // Must match the index added to entries for readResolve.
      ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   // Parse Provided Database String and return enum constant
   public final static TerminatingQuestionEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure
   {
      if( (dbValue == null) ||
          (dbValue.length() == 0) )
         return null;

      for(int i = 0; i < entries.size(); i++)
      {
         TerminatingQuestionEnumeration$Enum enumerator = (TerminatingQuestionEnumeration$Enum)entries.get(i);
         // Needs "N/A" for N_A; "N_A" fails here even though parseString accepts it.
         if(enumerator.getDatabaseValue().equalsIgnoreCase(dbValue))
            return (enumerator);
      }
      throw(new ParseFailure("Illegal Database Value"));
   }

   // Parse Provided String and return enum constant
   public final static TerminatingQuestionEnumeration$Enum parseString(String stringValue) throws ParseFailure
   {
      if( (stringValue == null) ||
          (stringValue.length() == 0) )
         return null;

      for(int i = 0; i < entries.size(); i++)
      {
         TerminatingQuestionEnumeration$Enum enumerator = (TerminatingQuestionEnumeration$Enum)entries.get(i);
         // Needs "N_A" for N_A; "N/A" fails here.
         if(enumerator.getValue().equalsIgnoreCase(stringValue))
            return (enumerator);
      }
      throw(new ParseFailure("Illegal Value"));
   }

   // Resolve to the shared instance when object is deserialized
   private Object readResolve()
   {
      // Returns the shared constant for a deserialised copy.
      return entries.get(ordinal);
   }

   // Compare against another enum value
   public final int compareTo(Object obj)
   {
      return ordinal - ((TerminatingQuestionEnumeration$Enum)obj).ordinal;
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
