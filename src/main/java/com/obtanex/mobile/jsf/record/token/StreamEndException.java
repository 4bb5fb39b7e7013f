/*
 * Marks end of input for Base64Codec.decode, apart from format errors.
 */
package com.obtanex.mobile.jsf.record.token;

import java.io.IOException;

final class StreamEndException extends IOException
{
   public StreamEndException()
   {
   }
}
