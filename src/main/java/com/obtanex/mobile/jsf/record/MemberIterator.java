/*
 * Walks a host element's member list, passing only members that match the filter: FILTER_ALL
 * passes every member, FILTER_TRANSIENT only transient ones, FILTER_SECRET only secret ones.
 */
package com.obtanex.mobile.jsf.record;

import java.util.List;

final class MemberIterator implements RecordAccess {
   final ElementBase host;
   final Object filter;
   int index;
   private List list;
   int size;

   MemberIterator(ElementBase host, Object access) {
      this.host = host;
      this.filter = access;
      this.index = 0;
      // The size is captured once here, so members added to the host during iteration are not
      // visited.
      this.list = this.host.members;
      this.size = this.list.size();
   }

   private void skipExcluded() {
      while(this.index < this.size) {
         DataField data = (DataField)this.list.get(this.index);
         if (this.filter == ElementBase.FILTER_ALL || this.filter == ElementBase.FILTER_TRANSIENT && data.isTransient() || this.filter == ElementBase.FILTER_SECRET && data.isSecret()) {
            break;
         }

         ++this.index;
      }

   }

   @Override
   public final boolean hasContent() {
      this.skipExcluded();
      return this.index < this.size;
   }

   @Override
   public final DataField getRecord() {
      // getRecord skips excluded members itself but does not check the end, so call it only after
      // hasContent returns true.
      this.skipExcluded();
      return (DataField)this.list.get(this.index++);
   }
}
