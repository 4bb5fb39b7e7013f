/*
 * Records the long-pressed row's position in the attachment list's selectedPosition field and
 * returns true, which tells Android the long press was consumed.
 */
package com.draterio.mworkorder.mmaint;

import android.view.View;
import android.widget.AdapterView;

final class AttachmentLongClickListener
    implements AdapterView.OnItemLongClickListener
{

    AttachmentLongClickListener(WorkOrderAttachmentList workorderattachmentlist)
    {
        list = workorderattachmentlist;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        list.selectedPosition = i;
        return true;
    }

    final WorkOrderAttachmentList list;
}
