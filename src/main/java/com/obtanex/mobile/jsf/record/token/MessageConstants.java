/*
 * Four shared name-only constants; both constructors ignore the byte argument, so toString returns
 * just the given name.
 */
package com.obtanex.mobile.jsf.record.token;

public final class MessageConstants
{
   public static final RequestType REQUEST = new RequestType("REQUEST", (byte)0);
   public static final RequestType RESPONSE = new RequestType("RESPONSE", (byte)0);
   public static final Endpoint SERVER = new Endpoint("SERVER", (byte)0);
   public static final Endpoint CLIENT = new Endpoint("CLIENT", (byte)0);
}
