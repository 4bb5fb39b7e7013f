/*
 * Holds a field that says whether a condition code may be used, stored as one of two nested Enum
 * constants. setStringValue turns text into a constant via Enum.parseString and then clears the
 * cached value and sets flag 4; toString maps the stored constant back to its value string. The
 * nested class keeps its constants in a static list in creation order, and that order supplies
 * lookups, comparison and deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ConditionCodeUsageEnumeration extends EnumRecord
{
   /**
    * Lets callers name the constants through the outer class.
    */
   public static final Enum allowConditionCode = Enum.ALLOW_CONDITION_CODE;
   public static final Enum notAllowConditionCode = Enum.NOT_ALLOW_CONDITION_CODE;

   public ConditionCodeUsageEnumeration()
   {
      super();
   }

   private ConditionCodeUsageEnumeration(ParameterInfo parameterInfo)
   {
      super(parameterInfo);
   }

   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo)
   {
      // Returns a fresh instance of this class rather than a copy of this field's value.
      return new ConditionCodeUsageEnumeration(parameterInfo);
   }

   @Override
   public final void setStringValue(String stringValue) throws ParseFailure
   {
      try
      {
         // An empty or null string yields null here, so the field ends up unset yet is still
         // flagged.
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
      // The stored object is cast back to Enum; null is passed through instead of being turned
      // into text.
      return (v == null) ? null : v.getValue();
   }

   public static final class Enum implements Serializable
   {
      private static List entries = new ArrayList();
      private static int nextOrdinal = 0;

      /**
       * Assigned from the counter before the constructor adds the instance to entries, so
       * ALLOW_CONDITION_CODE gets 0 and NOT_ALLOW_CONDITION_CODE gets 1, matching their list
       * positions.
       */
      private final int ordinal = nextOrdinal++;
      private String value;
      private String dbValue;
      private String displayText;
      
      /**
       * Value, database code and display text differ: "ALLOW_CONDITION_CODE", "ALLOW_COND_CODE"
       * and "Allow Condition Code".
       */
      public static final Enum ALLOW_CONDITION_CODE = new Enum("ALLOW_CONDITION_CODE", "ALLOW_COND_CODE", "Allow Condition Code");
      public static final Enum NOT_ALLOW_CONDITION_CODE = new Enum("NOT_ALLOW_CONDITION_CODE", "NOT_ALLOW_COND_CODE", "Not Allow Condition Code");

      private Enum(String value, String dbValue, String displayText)
      {
         this.value = value;
         this.dbValue = dbValue;
         this.displayText = displayText;
         entries.add(this);
      }

      public static Enum parseDatabaseString(String s) throws ParseFailure
      {
         if (s == null || s.length() == 0)
         {
            return null;
         }

         for (int i = 0; i < entries.size(); i++)
         {
            Enum value = (Enum) entries.get(i);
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
            // Compares against the long value string ignoring case, so "allow_condition_code"
            // matches but the database code "ALLOW_COND_CODE" does not.
            if (value.getValue().equalsIgnoreCase(s))
            {
               return value;
            }
         }

         throw new ParseFailure("Illegal Value");
      }

      private Object readResolve()
      {
         // Returns the canonical constant in place of the newly read copy, keeping one instance
         // per constant.
         return entries.get(ordinal);
      }

      public final int compareTo(Object o)
      {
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
