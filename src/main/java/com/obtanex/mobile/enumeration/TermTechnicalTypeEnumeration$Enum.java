package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hand-built enumeration; ordinal equals index in entries.
 */
public final class TermTechnicalTypeEnumeration$Enum implements Serializable
{
   // Static Fields
   private static List entries = new ArrayList();
   /**
    * Must precede the constants so counting starts at zero.
    */
   private static int nextOrdinal = 0;

   // Legal Values (Enum Members)
   public static final TermTechnicalTypeEnumeration$Enum TERM = new TermTechnicalTypeEnumeration$Enum("TERM", "TERM", "Term");
   /**
    * TERM is ordinal 0 and TEXT 1; reordering changes comparisons and deserialisation.
    */
   public static final TermTechnicalTypeEnumeration$Enum TEXT = new TermTechnicalTypeEnumeration$Enum("TEXT", "TEXT", "Text");

   // Fields
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;

   // Private Constructor
   private TermTechnicalTypeEnumeration$Enum(String value, String dbValue, String displayText)
   {
      // Must stay equal to the index added to entries below.
      ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   // Parse Provided Database String and return enum constant
   public final static TermTechnicalTypeEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure
   {
      if( (dbValue == null) ||
          (dbValue.length() == 0) )
         return null;

      for(int i = 0; i < entries.size(); i++)
      {
         TermTechnicalTypeEnumeration$Enum enumerator = (TermTechnicalTypeEnumeration$Enum)entries.get(i);
         // Case-insensitive; "text" matches TEXT.
         if(enumerator.getDatabaseValue().equalsIgnoreCase(dbValue))
            return (enumerator);
      }
      throw(new ParseFailure("Illegal Database Value"));
   }

   // Parse Provided String and return enum constant
   public final static TermTechnicalTypeEnumeration$Enum parseString(String stringValue) throws ParseFailure
   {
      if( (stringValue == null) ||
          (stringValue.length() == 0) )
         return null;

      for(int i = 0; i < entries.size(); i++)
      {
         TermTechnicalTypeEnumeration$Enum enumerator = (TermTechnicalTypeEnumeration$Enum)entries.get(i);
         if(enumerator.getValue().equalsIgnoreCase(stringValue))
            return (enumerator);
      }
      throw(new ParseFailure("Illegal Value"));
   }

   // Resolve to the shared instance when object is deserialized
   private Object readResolve()
   {
      // Maps a deserialised copy back to the shared constant by ordinal.
      return entries.get(ordinal);
   }

   // Compare against another enum value
   public final int compareTo(Object obj)
   {
      return ordinal - ((TermTechnicalTypeEnumeration$Enum)obj).ordinal;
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
