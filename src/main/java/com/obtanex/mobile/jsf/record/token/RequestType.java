package com.obtanex.mobile.jsf.record.token;

public final class RequestType
{
   private String name;

   /**
    * RequestType.
    * @param n1 String
    */
   private RequestType(String n1)
   {
      name = n1;
   }

   /**
    * RequestType.
    * @param n1 String
    */
   RequestType(String n1, byte n2)
   {
      this(n1);
   }

   /**
    * toString.
    * @return String
    */
   @Override
   public final String toString()
   {
      return name;
   }
}
