/*
 * Contract for objects that read themselves from a TokenReader and write themselves to a
 * TokenWriter, as RecordSerializer drives them.
 */
package com.obtanex.mobile.jsf.record.token;

import com.obtanex.mobile.jsf.message.ParseFailure;

public abstract interface RecordVisitor
{
   public abstract void visitReader(TokenReader reader)
      throws ParseFailure;

   public abstract void visitWriter(TokenWriter writer)
      throws ParseFailure;
}
