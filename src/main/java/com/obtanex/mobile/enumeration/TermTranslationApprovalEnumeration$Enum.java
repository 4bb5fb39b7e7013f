/*
 * Fixed set of four translation approval states, each pairing a parse name, a database value and
 * display text, with parse name and database value equal for every constant. Constants register in
 * a shared static list as they are built, so list index and ordinal agree. The parse methods,
 * readResolve and compareTo all rely on that match.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TermTranslationApprovalEnumeration$Enum implements Serializable
{
   // Static Fields
   private static List entries = new ArrayList();
   /**
    * Must precede the constants, since static fields initialize in text order and each constructor
    * adds to entries and increments nextOrdinal.
    */
   private static int nextOrdinal = 0;

   // Legal Values (Enum Members)
   public static final TermTranslationApprovalEnumeration$Enum APPROVED = new TermTranslationApprovalEnumeration$Enum("APPROVED", "APPROVED", "Approved");
   public static final TermTranslationApprovalEnumeration$Enum NOT_REVIEWED = new TermTranslationApprovalEnumeration$Enum("NOT_REVIEWED", "NOT_REVIEWED", "Not Reviewed");
   public static final TermTranslationApprovalEnumeration$Enum REJECTED = new TermTranslationApprovalEnumeration$Enum("REJECTED", "REJECTED", "Rejected");
   public static final TermTranslationApprovalEnumeration$Enum TO_BE_REVIEWED = new TermTranslationApprovalEnumeration$Enum("TO_BE_REVIEWED", "TO_BE_REVIEWED", "To Be Reviewed");

   // Fields
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;

   // Private Constructor
   private TermTranslationApprovalEnumeration$Enum(String value, String dbValue, String displayText)
   {
      // Gives APPROVED 0, NOT_REVIEWED 1, REJECTED 2 and TO_BE_REVIEWED 3, the same positions they
      // take in entries.
      ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   // Parse Provided Database String and return enum constant
   public final static TermTranslationApprovalEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure
   {
      // Null or empty input returns null, while a non-empty string with no case-insensitive match
      // on the database value throws ParseFailure.
      if( (dbValue == null) ||
          (dbValue.length() == 0) )
         return null;

      for(int i = 0; i < entries.size(); i++)
      {
         TermTranslationApprovalEnumeration$Enum enumerator = (TermTranslationApprovalEnumeration$Enum)entries.get(i);
         if(enumerator.getDatabaseValue().equalsIgnoreCase(dbValue))
            return (enumerator);
      }
      throw(new ParseFailure("Illegal Database Value"));
   }

   // Parse Provided String and return enum constant
   public final static TermTranslationApprovalEnumeration$Enum parseString(String stringValue) throws ParseFailure
   {
      if( (stringValue == null) ||
          (stringValue.length() == 0) )
         return null;

      for(int i = 0; i < entries.size(); i++)
      {
         TermTranslationApprovalEnumeration$Enum enumerator = (TermTranslationApprovalEnumeration$Enum)entries.get(i);
         // Compares against the parse name ignoring case, so "to_be_reviewed" gives
         // TO_BE_REVIEWED.
         if(enumerator.getValue().equalsIgnoreCase(stringValue))
            return (enumerator);
      }
      throw(new ParseFailure("Illegal Value"));
   }

   // Resolve to the shared instance when object is deserialized
   private Object readResolve()
   {
      // Swaps the deserialized copy for the shared constant at the same ordinal, keeping one
      // instance per state so == comparisons hold.
      return entries.get(ordinal);
   }

   // Compare against another enum value
   public final int compareTo(Object obj)
   {
      // Orders by declaration: REJECTED against APPROVED gives 2 - 0 = 2, a positive result.
      return ordinal - ((TermTranslationApprovalEnumeration$Enum)obj).ordinal;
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
