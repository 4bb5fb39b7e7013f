/*
 * Collects written bytes in a chain of array chunks, so growth never copies what is already
 * stored. Chunks are linked newest first: head is the one being filled and chunkPos is its fill
 * level. Every older chunk is completely full, and totalSize counts all bytes. toByteArray copies
 * the chain into one array in write order and replaces the chain with a single chunk holding that
 * array.
 */
package com.obtanex.mobile.jsf.record.token;

import java.io.OutputStream;

public final class GrowableByteStream extends OutputStream
{
   /**
    * A new chunk is sized at 20% of the bytes held plus those pending; see nextChunkSize.
    */
   private static float GROWTH_FACTOR = 0.2F;
   private ByteChunk head;
   private int remaining;
   private int chunkPos;

   private int totalSize;

   /**
    * GrowableByteStream.
    */
   public GrowableByteStream()
   {
      this(128);
   }

   /**
    * GrowableByteStream.
    * @param initialSize int
    */
   public GrowableByteStream(int initialSize)
   {
      // Sizes below 16 are raised to 16.
      initialSize = Math.max(initialSize, 16);
      head = new ByteChunk(initialSize, null);
   }

   /**
    * nextChunkSize.
    * @param  expandBy int
    * @return int
    */
   private int nextChunkSize(int expandBy)
   {
      int minimum = 4;
      // Example: with 128 bytes held and 1 byte to add, 0.2 * 129 gives 25, which passes both
      // minimums and is rounded up to the next multiple of 4, 28.
      int size = (int)(GROWTH_FACTOR * (totalSize + expandBy));
      size = size >= minimum ? size : minimum;
      size = size >= expandBy ? size : expandBy;
      int padding = size & 0x3;
      size += ((padding > 0) ? 4 - padding : 0);
      return size;
   }

   /**
    * toByteArray.
    * @return  byte[]
    */
   public final byte[] toByteArray()
   {
      remaining = (head.data.length - chunkPos);

      byte[] data = new byte[totalSize];
      int writePos = totalSize;

      ByteChunk nextChunk = head;

      //  Chunks are linked newest first, so they are copied from the end backwards
      while (nextChunk != null)
      {
  
         // Only head is partly filled; write keeps older chunks full by topping up the old head
         // before linking a new one.
         int count = nextChunk == head ? chunkPos : nextChunk.data.length;
        
         writePos -= count;
         
         System.arraycopy(nextChunk.data, 0, data, writePos, count);
       

         // Each old array is released once it has been copied.
         nextChunk.data = null;
         nextChunk = nextChunk.next;
      }

      // The new single chunk is full, so the next write starts a new chunk and leaves the returned
      // array untouched.
      head = new ByteChunk(data);
      chunkPos = totalSize;
      return data;
   }

   /**
    * write.
    * @param input int
    */
   @Override
   public final void write(int input)
   {
      if (chunkPos >= head.data.length)
      {
         int expandSize = nextChunkSize(1);
   
         ByteChunk chunk = new ByteChunk(expandSize, head);
        
         head = chunk;
         chunkPos = 0;
      }

      head.data[(chunkPos++)] = ((byte)input);
      ++totalSize;
   }

   /**
    * write.
    * @param input byte[]
    * @param offset int
    * @param count int
    */
   @Override
   public final void write(byte[] input, int offset, int count)
   {
      if (input == null)
         throw new NullPointerException();
      // The last test catches int overflow when offset + count wraps negative.
      if ((offset < 0) || (offset > input.length) || (count < 0) || (offset + count > input.length) || (offset + count < 0))
      {
         throw new IndexOutOfBoundsException();
      }if (count == 0)
      {
         return;
      }
      if (chunkPos + count <= head.data.length)
      {
         System.arraycopy(input, offset, head.data, chunkPos, count);
         chunkPos += count;
         totalSize += count;
  
      }
      else
      {
         // Example: a 16-byte head with 10 used and 20 bytes to write takes 6 more.
         // nextChunkSize(14), with 10 still counted as held, gives a 16-byte chunk for the other
         // 14. totalSize is updated only afterwards.
         int available = head.data.length - chunkPos;
         System.arraycopy(input, offset, head.data, chunkPos, available);
         count -= available;
         
         int expandSize = nextChunkSize(count);
         ByteChunk chunk = new ByteChunk(expandSize, head);
         head = chunk;
         System.arraycopy(input, offset + available, head.data, 0, count);
         
         chunkPos = count;
         totalSize += count + available;
      }
   }
}
