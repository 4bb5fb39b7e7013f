/*
 * Collects characters into a char array that grows on demand, with length marking how many slots
 * are in use. append writes one character and grows the array when it is full. toString, equals,
 * hashCode and clone look only at the first length characters, so two builders with different
 * spare capacity still compare equal.
 */
package com.obtanex.mobile.jsf.record.token;

public final class CharBuilder
{
   /**
    * Slots from length to the end of the array are spare capacity, ignored by equals, hashCode,
    * toString and clone.
    */
   private char[] chars;
   private int length;

   /**
    * CharBuilder.
    */
   public CharBuilder()
   {
      this(256);
   }

   /**
    * CharBuilder.
    * @param capacity int
    */
   public CharBuilder(int capacity)
   {
      chars = new char[capacity];
      length = 0;
   }

   /**
    * ensureCapacity.
    * @param required int
    */
   private void ensureCapacity(int required)
   {
      // Grows to twice the current size, or to required if that is larger; a 256-slot array grows
      // to 512, and a zero-length array from clone grows to 1 on the first append.
      int fallbackGrowth = chars.length * 2;
      int newCapacity = (required <= fallbackGrowth) ? fallbackGrowth : required;
      char[] newChars = new char[newCapacity];
      System.arraycopy(chars, 0, newChars, 0, chars.length);
      chars = newChars;
   }

   /**
    * append.
    * @param character char
    * @return CharBuilder
    */
   public final CharBuilder append(char character)
   {
      if (length + 1 > chars.length)
         ensureCapacity(length + 1);

      chars[(length++)] = character;
      return this;
   }

   /**
    * clone.
    * @return Object
    */
   @Override
   public final Object clone()
   {
      // The clone is sized exactly to the used length, so the capacity check below never grows it;
      // an empty builder gives a copy with a zero-length array.
      CharBuilder clone = new CharBuilder(length);

      char[] srcArray = chars;
      int count = length;
      if (count != 0)
      {
         if (clone.length + count > clone.chars.length)
         {
            clone.ensureCapacity(clone.length + count);
         }
         System.arraycopy(srcArray, 0, clone.chars, clone.length, count);
         clone.length += count;
      }

      return clone;
   }

   /**
    * equals.
    * @param other Object
    * @return  boolean
    */
   @Override
   public final boolean equals(Object other)
   {
      boolean isEqual = false;

      if ((other != null) && ((other instanceof CharBuilder)))
      {
         //  Runtime cast check
         CharBuilder charCompare = (CharBuilder)other;
         int count = length;

         //  different lengths => not equal
         if (count == charCompare.length)
         {
            char[] leftArray = chars;
            char[] rightArray = charCompare.chars;
            int leftIndex = 0;
            int rightIndex = 0;

            //  Check array by array character
            isEqual = true;
            while (count-- != 0)
            {
               if (leftArray[(leftIndex++)] != rightArray[(rightIndex++)])
               {
                  isEqual = false;
                  break;
               }
            }
         }
      }
      return isEqual;
   }

   /**
    * hashCode.
    * @return int
    */
   @Override
   public final int hashCode()
   {
      char[] buffer = chars;
      int count = length;

      int listCount = count;

      int skip;
      int retval;
      // Under 16 characters, every character is hashed with multiplier 37. Longer contents sample
      // one character every count / 8 positions with multiplier 39. Example: length 20 gives step
      // 2 and samples indices 0, 2, ..., 18. Equal builders share length and characters, so they
      // always get equal hashes.
      if (listCount < 16)
      {
         retval = 0;
         skip = 0;
         for (; count > 0; --count)
         {
            retval = 37 * retval + buffer[(skip++)];
         }
      }
      else
      {
         retval = 0;
         int step = count / 8;
         skip = 0;
         while (count > 0)
         {
            retval = 39 * retval + buffer[skip];

            count -= step;
            skip += step;
         }
      }

      return retval;
   }

   /**
    * toString.
    * @return String
    */
   @Override
   public final String toString()
   {
      return new String(chars, 0, length);
   }
}
