/*
 * Adapts the boolean constants to a record field and to the Android UI. setStringValue parses text
 * into a constant held in the inherited value, and toString returns that constant's value name.
 * Two static helpers turn the constants into localized resource strings, one for display and one
 * for dropdown items.
 */
package com.obtanex.mobile.enumeration;

import android.content.Context;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.SpinnerItem;

import java.util.ArrayList;

public final class FndBooleanEnumeration extends EnumRecord {

   public FndBooleanEnumeration() {
   }

   private FndBooleanEnumeration(final ParameterInfo fieldContext) {
      super(fieldContext);
   }

   /**
    * Returns a field of this same type tied to the given context, built through the private
    * constructor.
    */
   @Override
   protected DataField createSibling(final ParameterInfo context) {
      return new FndBooleanEnumeration(context);
   }

   /**
    * Null or empty text stores null without error. Only a successful parse assigns value, clears
    * the cache and adds flag 4, so unmatched text leaves all three untouched and passes the raw
    * string to throwIllegalValue.
    */
   @Override
   public void setStringValue(final String valueString) throws ParseFailure {
      try {
         value = FndBooleanEnumeration$Enum.parseString(valueString);
         clearCachedValue();
         super.addFlag(4);
      } catch (final ParseFailure e) {
         throwIllegalValue(valueString);
      }
   }

   @Override
   public String toString() {
      final FndBooleanEnumeration$Enum enumValue = (FndBooleanEnumeration$Enum)getValue();
      return enumValue == null ? null : enumValue.getValue();
   }
  
   public static final FndBooleanEnumeration$Enum falseOption = FndBooleanEnumeration$Enum.FALSE;
   public static final FndBooleanEnumeration$Enum trueOption = FndBooleanEnumeration$Enum.TRUE;
  
   /**
    * Convert the enumeration value to the localized GUI representation
    */
   public static String localizeValue(String value, Context context) {
      // Relies on the identity of the shared constants. Input that names no constant, including
      // null and empty, comes back unchanged, while "true" becomes the localized TRUE text.
      try {
         FndBooleanEnumeration$Enum enumValue = FndBooleanEnumeration$Enum.parseString(value);
         if (enumValue==FndBooleanEnumeration.falseOption) {
            value = context.getResources().getString(R.string.FndBooleanEnumeration_FALSE);
         }
         else if (enumValue==FndBooleanEnumeration.trueOption) {
            value = context.getResources().getString(R.string.FndBooleanEnumeration_TRUE);
         }
      }
      catch (ParseFailure e) {}
      return value;
   }
  
   /**
    * Create a list of Choice objects that can be used to populate a dropdown list for this enumeration
    */
   public static ArrayList getChoices(Context context) {
      // FALSE is added first, and each item carries the constant's value name, which parseString
      // accepts back.
      ArrayList items = new ArrayList();
      items.add(new SpinnerItem(context.getResources().getString(R.string.FndBooleanEnumeration_FALSE), FndBooleanEnumeration.falseOption.getValue()));
      items.add(new SpinnerItem(context.getResources().getString(R.string.FndBooleanEnumeration_TRUE), FndBooleanEnumeration.trueOption.getValue()));
      return items;
   }
}
