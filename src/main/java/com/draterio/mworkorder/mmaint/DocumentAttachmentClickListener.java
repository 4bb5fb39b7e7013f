/*
 * Handles taps on an attachment row's action button. It reads the DocumentRequest and the action
 * string that the adapter stored as view tags. It then starts a download, opens the local file, or
 * passes the request to the document service for the cancel action.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.view.View;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.services.DocumentHelper;
import com.draterio.mworkorder.services.DocumentRequest;

final class DocumentAttachmentClickListener implements View.OnClickListener
{
    final DocumentAttachmentListAdapter adapter;
    final Context context;
    
    DocumentAttachmentClickListener(DocumentAttachmentListAdapter docAttachmentAdapterItem, Context context)
    {
        this.adapter = docAttachmentAdapterItem;
        this.context = context;
    }

    public final void onClick(View view)
    {
        DocumentRequest docInfo = (DocumentRequest)view.getTag(R.id.tag_doc_info);
        // If the action tag is null or matches no known action, no branch runs and the tap does
        // nothing.
        String s = (String)view.getTag(R.id.tag_doc_line_action);
        if(DocumentAttachmentList.downloadAction.equals(s))
        {
        	DocumentHelper.startOperation(context, docInfo.docClass, docInfo.docNo, docInfo.docRev, docInfo.docSheet, docInfo.fileNo, docInfo.fileName, "VIEW");
        	// Rebinding the rows lets customBindView show the started download's new state on the
        	// button.
        	adapter.notifyDataSetChanged();
        }
        else
        if(DocumentAttachmentList.viewAction.equals(s))
        {
            DocumentHelper.openDocument(context, docInfo);
        }
        else
        if(DocumentAttachmentList.cancelAction.equals(s))
        {
            DocumentHelper.dispatchRequest(context, adapter.list.serviceConnection.getService(), docInfo);
        }
    }
}
