package com.obtanex.mobile.jsf.record.token;

public final class Endpoint
{
   private String name;

   /**
    * Endpoint.
    * @param n1 String
    */
   private Endpoint(String n1)
   {
      name = n1;
   }

   /**
    * Endpoint.
    * @param n1 String
    */
   Endpoint(String n1, byte n2)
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
