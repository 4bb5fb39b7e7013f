package com.obtanex.mobile.jsf.record.token;

/**
 * A node of GrowableByteStream; next points to the older chunk.
 */
final class ByteChunk
{
   byte[] data;
   ByteChunk next;

   /**
    * ByteChunk.
    * @param size int
    * @param link ByteChunk
    */
   ByteChunk(int size, ByteChunk link)
   {
      data = new byte[size];
      next = link;
   }

   /**
    * ByteChunk.
    * @param n byte[]
    */
   ByteChunk(byte[] n)
   {
      // next stays null, so this chunk ends the list.
      data = n;
   }
}
