package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hand-built enumeration; each constant's ordinal equals its index in entries.
 */
public final class TermRelationTypeEnumeration$Enum implements Serializable
{
   // Static Fields
   private static List entries = new ArrayList();
   /**
    * Must precede the constants so it is zero when their constructors run.
    */
   private static int nextOrdinal = 0;

   // Legal Values (Enum Members)
   public static final TermRelationTypeEnumeration$Enum BROADER_TERM = new TermRelationTypeEnumeration$Enum("BROADER_TERM", "BROADER_TERM", "Broader Term");
   /**
    * Declaration order fixes ordinals (BROADER_TERM 0, RELATED 1, USE_FOR 2); changing it alters
    * ordering and deserialisation.
    */
   public static final TermRelationTypeEnumeration$Enum RELATED = new TermRelationTypeEnumeration$Enum("RELATED", "RELATED", "Related");
   public static final TermRelationTypeEnumeration$Enum USE_FOR = new TermRelationTypeEnumeration$Enum("USE_FOR", "USE_FOR", "Use For");

   // Fields
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;

   // Private Constructor
   private TermRelationTypeEnumeration$Enum(String value, String dbValue, String displayText)
   {
      // Ordinal must match the index added to entries below for readResolve.
      ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   // Parse Provided Database String and return enum constant
   public final static TermRelationTypeEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure
   {
      if( (dbValue == null) ||
          (dbValue.length() == 0) )
         return null;

      for(int i = 0; i < entries.size(); i++)
      {
         TermRelationTypeEnumeration$Enum enumerator = (TermRelationTypeEnumeration$Enum)entries.get(i);
         // Case-insensitive match on the database value; blank input returned null above.
         if(enumerator.getDatabaseValue().equalsIgnoreCase(dbValue))
            return (enumerator);
      }
      throw(new ParseFailure("Illegal Database Value"));
   }

   // Parse Provided String and return enum constant
   public final static TermRelationTypeEnumeration$Enum parseString(String stringValue) throws ParseFailure
   {
      if( (stringValue == null) ||
          (stringValue.length() == 0) )
         return null;

      for(int i = 0; i < entries.size(); i++)
      {
         TermRelationTypeEnumeration$Enum enumerator = (TermRelationTypeEnumeration$Enum)entries.get(i);
         // Case-insensitive match on the value; blank input returned null above.
         if(enumerator.getValue().equalsIgnoreCase(stringValue))
            return (enumerator);
      }
      throw(new ParseFailure("Illegal Value"));
   }

   // Resolve to the shared instance when object is deserialized
   private Object readResolve()
   {
      // Returns the shared constant so deserialised copies stay identical to it.
      return entries.get(ordinal);
   }

   // Compare against another enum value
   public final int compareTo(Object obj)
   {
      return ordinal - ((TermRelationTypeEnumeration$Enum)obj).ordinal;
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
