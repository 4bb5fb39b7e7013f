/*
 * Holds a field whose value is one of two lot rules, held as instances of the nested Enum class.
 * Text passed to setStringValue is matched case-insensitively against each constant's value string
 * and stored in the inherited value field; toString gives that same string back. Enum keeps its
 * constants in a static list indexed by ordinal, which drives lookups by value or by database code
 * and restores the shared instance after deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ComponentLotRuleEnumeration extends EnumRecord
{
   public static final Enum manyLotsAllowed = Enum.MANY_LOTS_ALLOWED;
   public static final Enum oneLotAllowed = Enum.ONE_LOT_ALLOWED;

   public ComponentLotRuleEnumeration()
   {
      super();
   }

   private ComponentLotRuleEnumeration(ParameterInfo parameterInfo)
   {
      super(parameterInfo);
   }

   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo)
   {
      return new ComponentLotRuleEnumeration(parameterInfo);
   }

   @Override
   public final void setStringValue(String stringValue) throws ParseFailure
   {
      // The assignment, cache clear and flag 4 all run only after parsing succeeds; a ParseFailure
      // skips them, so the previous value stays. A null or empty string parses to null, which
      // clears the value and still sets the flag.
      try
      {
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
      // Returns the value string, not the display text: "ONE_LOT_ALLOWED" rather than "One Lot
      // Allowed", or null when nothing is set.
      return (v == null) ? null : v.getValue();
   }

   public static final class Enum implements Serializable
   {
      /**
       * These two statics must stay above the constants, because static initializers run top to
       * bottom and the constructors below add to this list.
       */
      private static List entries = new ArrayList();
      private static int nextOrdinal = 0;

      /**
       * Runs before the constructor body, so each ordinal equals the index the constructor then
       * adds at: MANY_LOTS_ALLOWED is 0, ONE_LOT_ALLOWED is 1.
       */
      private final int ordinal = nextOrdinal++;
      private String value;
      private String dbValue;
      private String displayText;
      
      public static final Enum MANY_LOTS_ALLOWED = new Enum("MANY_LOTS_ALLOWED", "MANY_LOTS_ALLOWED", "Many Lots Allowed");
      public static final Enum ONE_LOT_ALLOWED = new Enum("ONE_LOT_ALLOWED", "ONE_LOT_ALLOWED", "One Lot Allowed");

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
            if (value.getValue().equalsIgnoreCase(s))
            {
               return value;
            }
         }

         throw new ParseFailure("Illegal Value");
      }

      /**
       * Replaces a deserialized copy with the instance stored at the same ordinal, so ==
       * comparisons against the constants still hold.
       */
      private Object readResolve()
      {
         return entries.get(ordinal);
      }

      public final int compareTo(Object o)
      {
         // Orders by declaration: MANY_LOTS_ALLOWED against ONE_LOT_ALLOWED gives 0 - 1 = -1.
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
