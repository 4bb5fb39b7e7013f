/*
 * Holds a field that marks a condition code as default or not default, each choice being one of
 * the nested Enum constants. setStringValue parses the caller's text into a constant and stores it
 * in the inherited value field, and toString returns that constant's value string. Each constant
 * carries three strings, a value, a shorter database code and display text, and the two static
 * parse methods look constants up by the first two.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ConditionCodeTypeEnumeration extends EnumRecord
{
   /**
    * Outer-class aliases for the two Enum constants.
    */
   public static final Enum defaultConditionCode = Enum.DEFAULT_CONDITION_CODE;
   public static final Enum notDefaultConditionCode = Enum.NOT_DEFAULT_CONDITION_CODE;

   public ConditionCodeTypeEnumeration()
   {
      super();
   }

   private ConditionCodeTypeEnumeration(ParameterInfo parameterInfo)
   {
      super(parameterInfo);
   }

   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo)
   {
      return new ConditionCodeTypeEnumeration(parameterInfo);
   }

   @Override
   public final void setStringValue(String stringValue) throws ParseFailure
   {
      // If parseString throws, neither the value nor the flag changes, because the exception
      // escapes before the assignment.
      try
      {
         value = Enum.parseString(stringValue);
         clearCachedValue();
         super.addFlag(4);
      }
      catch (ParseFailure p)
      {
         // The raw input text, not the ParseFailure, is handed on.
         throwIllegalValue(stringValue);
      }
   }

   @Override
   public final String toString()
   {
      Enum v = (Enum) getValue();
      return (v == null) ? null : v.getValue();
   }

   public static final class Enum implements Serializable
   {
      /**
       * Shared by both constants in declaration order; the index of each entry is its ordinal,
       * which readResolve relies on.
       */
      private static List entries = new ArrayList();
      private static int nextOrdinal = 0;

      private final int ordinal = nextOrdinal++;
      private String value;
      private String dbValue;
      private String displayText;
      
      /**
       * Database codes are abbreviated: parseDatabaseString accepts "def_cond_code" in any case,
       * while parseString needs "DEFAULT_CONDITION_CODE" and rejects the short form with
       * ParseFailure.
       */
      public static final Enum DEFAULT_CONDITION_CODE = new Enum("DEFAULT_CONDITION_CODE", "DEF_COND_CODE", "Default Condition Code");
      public static final Enum NOT_DEFAULT_CONDITION_CODE = new Enum("NOT_DEFAULT_CONDITION_CODE", "NOT_DEF_COND_CODE", "Not Default Condition Code");

      private Enum(String value, String dbValue, String displayText)
      {
         this.value = value;
         this.dbValue = dbValue;
         this.displayText = displayText;
         entries.add(this);
      }

      public static Enum parseDatabaseString(String s) throws ParseFailure
      {
         // Null and empty input mean no value rather than an error.
         if (s == null || s.length() == 0)
         {
            return null;
         }

         // Scans the entries in declaration order and returns the first whose database code
         // matches ignoring case; with no match the loop ends and the failure below is thrown.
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
            if (value.getValue().equalsIgnoreCase(s))
            {
               return value;
            }
         }

         throw new ParseFailure("Illegal Value");
      }

      private Object readResolve()
      {
         return entries.get(ordinal);
      }

      public final int compareTo(Object o)
      {
         // Negative when this constant was declared before the other, so DEFAULT_CONDITION_CODE
         // sorts ahead of NOT_DEFAULT_CONDITION_CODE.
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
