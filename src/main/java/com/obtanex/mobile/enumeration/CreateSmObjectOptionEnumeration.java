/*
 * Holds a field choosing whether an SM object is created, its value being one of the two nested
 * Enum constants. Incoming text is parsed by Enum.parseString, stored in the inherited value
 * field, and then the cached value is cleared and flag 4 is added; toString returns the value
 * string again. Each constant is entered into a static list as it is built, and that list backs
 * lookup by value or database code, ordinal comparison and readResolve.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CreateSmObjectOptionEnumeration extends EnumRecord
{
   /**
    * Short names on the outer class for the two constants.
    */
   public static final Enum createSmObject = Enum.CREATE_SM_OBJECT;
   public static final Enum doNotCreateSmObject = Enum.DO_NOT_CREATE_SM_OBJECT;

   public CreateSmObjectOptionEnumeration()
   {
      super();
   }

   private CreateSmObjectOptionEnumeration(ParameterInfo parameterInfo)
   {
      super(parameterInfo);
   }

   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo)
   {
      return new CreateSmObjectOptionEnumeration(parameterInfo);
   }

   @Override
   public final void setStringValue(String stringValue) throws ParseFailure
   {
      try
      {
         // Parse comes first so a bad string leaves the field, cache and flags untouched.
         value = Enum.parseString(stringValue);
         clearCachedValue();
         super.addFlag(4);
      }
      catch (ParseFailure p)
      {
         // Given the unparsed input text, not the exception.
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
       * Declared ahead of the constants on purpose: static fields initialize in source order, and
       * each constructor appends to this list.
       */
      private static List entries = new ArrayList();
      private static int nextOrdinal = 0;

      private final int ordinal = nextOrdinal++;
      private String value;
      private String dbValue;
      private String displayText;
      
      /**
       * The database code drops the underscores: "CREATESMOBJECT" is found only by
       * parseDatabaseString and "CREATE_SM_OBJECT" only by parseString.
       */
      public static final Enum CREATE_SM_OBJECT = new Enum("CREATE_SM_OBJECT", "CREATESMOBJECT", "Create SM object");
      public static final Enum DO_NOT_CREATE_SM_OBJECT = new Enum("DO_NOT_CREATE_SM_OBJECT", "DONOTCREATESMOBJECT", "Do not create SM object");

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
            // Matches ignoring case, so "createsmobject" returns CREATE_SM_OBJECT; the first match
            // in declaration order wins.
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
            // Compared against the value string, so "do_not_create_sm_object" in any case returns
            // DO_NOT_CREATE_SM_OBJECT.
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
         // CREATE_SM_OBJECT has ordinal 0 and DO_NOT_CREATE_SM_OBJECT has 1, so comparing them
         // gives -1 and the reverse gives 1.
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
