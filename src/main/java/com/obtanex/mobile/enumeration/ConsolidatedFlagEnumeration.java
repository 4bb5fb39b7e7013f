/*
 * Holds a consolidated or not-consolidated flag as one of two constants of the nested Enum class.
 * setStringValue accepts the value string in any case, stores the matching constant in the
 * inherited value field and then clears the cached value and adds flag 4; toString reverses the
 * mapping. The Enum class tracks its constants in a static list by ordinal for lookup, ordering
 * and deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ConsolidatedFlagEnumeration extends EnumRecord
{
   public static final Enum consolidated = Enum.CONSOLIDATED;
   public static final Enum notConsolidated = Enum.NOT_CONSOLIDATED;

   public ConsolidatedFlagEnumeration()
   {
      super();
   }

   private ConsolidatedFlagEnumeration(ParameterInfo parameterInfo)
   {
      super(parameterInfo);
   }

   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo)
   {
      // Builds a new field of this same type for the given parameter info.
      return new ConsolidatedFlagEnumeration(parameterInfo);
   }

   @Override
   public final void setStringValue(String stringValue) throws ParseFailure
   {
      try
      {
         // Only value strings are accepted here, so input such as "NOT CONSOLIDATED" with a space
         // fails to parse and the stored value is left as it was.
         value = Enum.parseString(stringValue);
         clearCachedValue();
         super.addFlag(4);
      }
      catch (ParseFailure p)
      {
         throwIllegalValue(stringValue);
      }
   }

   @Override
   public final String toString()
   {
      Enum v = (Enum) getValue();
      // Gives "NOT_CONSOLIDATED" for the second constant, which differs from its database code.
      return (v == null) ? null : v.getValue();
   }

   public static final class Enum implements Serializable
   {
      private static List entries = new ArrayList();
      private static int nextOrdinal = 0;

      private final int ordinal = nextOrdinal++;
      private String value;
      private String dbValue;
      private String displayText;
      
      public static final Enum CONSOLIDATED = new Enum("CONSOLIDATED", "CONSOLIDATED", "Consolidated");
      /**
       * The database code contains a space where the value string has an underscore, so the two
       * parse methods accept different spellings for this constant.
       */
      public static final Enum NOT_CONSOLIDATED = new Enum("NOT_CONSOLIDATED", "NOT CONSOLIDATED", "Not Consolidated");

      private Enum(String value, String dbValue, String displayText)
      {
         this.value = value;
         this.dbValue = dbValue;
         this.displayText = displayText;
         entries.add(this);
      }

      public static Enum parseDatabaseString(String s) throws ParseFailure
      {
         // Null or empty input returns null rather than throwing.
         if (s == null || s.length() == 0)
         {
            return null;
         }

         for (int i = 0; i < entries.size(); i++)
         {
            Enum value = (Enum) entries.get(i);
            // A case-insensitive match, so "not consolidated" resolves to NOT_CONSOLIDATED;
            // "NOT_CONSOLIDATED" does not and ends in ParseFailure.
            if (value.getDatabaseValue().equalsIgnoreCase(s))
            {
               return value;
            }
         }

         throw new ParseFailure("Illegal Database Value");
      }

      public static Enum parseString(String s) throws ParseFailure
      {
         if (s == null || s.length() == 0)
         {
            return null;
         }

         for (int i = 0; i < entries.size(); i++)
         {
            Enum value = (Enum) entries.get(i);
            if (value.getValue().equalsIgnoreCase(s))
            {
               return value;
            }
         }

         throw new ParseFailure("Illegal Value");
      }

      private Object readResolve()
      {
         // Works because each ordinal equals its index in entries, so a deserialized constant maps
         // back to the stored instance.
         return entries.get(ordinal);
      }

      public final int compareTo(Object o)
      {
         // The difference of ordinals: CONSOLIDATED minus NOT_CONSOLIDATED is -1, and a constant
         // against itself is 0.
         return ordinal - ((Enum) o).ordinal;
      }

      public final String getDatabaseValue()
      {
         return dbValue;
      }

      public final String getDisplayText()
      {
         return displayText;
      }

      public final String getValue()
      {
         return value;
      }

      @Override
      public final String toString()
      {
         return getValue();
      }
   }
}
