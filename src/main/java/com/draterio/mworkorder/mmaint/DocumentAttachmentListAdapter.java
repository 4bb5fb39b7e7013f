/*
 * Binds each row of the attachment list from a select on mobile_document_revision joined to
 * edm_application. Each row shows an app icon for its file extension and an action button whose
 * label, colour and tag depend on the document's local and download state. defineForm declares the
 * queried columns, the filters and the join. customBindView reads the prefixed result columns,
 * builds a DocumentRequest, and stores it with an action string on the button.
 * DocumentAttachmentClickListener reads both tags back when the button is tapped. Icons are cached
 * per adapter instance.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.services.DocumentHelper;
import com.draterio.mworkorder.services.DocumentRequest;
import com.draterio.mworkorder.services.IfsDocumentService;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class DocumentAttachmentListAdapter extends CustomizableListAdapter {
    final DocumentAttachmentList list;
    /**
     * Maps upper-cased file extensions to icons, so the package manager is queried once per
     * extension for this adapter's lifetime; the fallback icon is cached too.
     */
    private HashMap drawableCache;
    private String fileNameColumn;
    private String docClassColumn;
    private String docNoColumn;
    private String docRevColumn;
    private String docSheetColumn;
    private String fileNoColumn;
    private String cliUniIdColumn;
    private String docLineStateColumn;
    
    public DocumentAttachmentListAdapter(DocumentAttachmentList docAttachmentList, CustomizableActivity customizableActivity)
    {
        super(customizableActivity, R.layout.document_attachment_list_item);
        
        this.drawableCache = new HashMap();
        // These names carry the "mobile_document_revision__" prefix on the columns declared in
        // defineForm. If a column is renamed there, the name here must change as well, or
        // getColumnIndex returns -1 and the read fails.
        this.fileNameColumn = "mobile_document_revision__file_name";
        this.docClassColumn = "mobile_document_revision__doc_class";
        this.docNoColumn = "mobile_document_revision__doc_no";
        this.docRevColumn = "mobile_document_revision__doc_rev";
        this.docSheetColumn = "mobile_document_revision__doc_sheet";
        this.fileNoColumn = "mobile_document_revision__file_no";
        this.cliUniIdColumn = "mobile_document_revision__cli_uni_id";
        this.docLineStateColumn = "mobile_document_revision__doc_line_state";
        this.list = docAttachmentList;
    }
    
    private Drawable loadFileIcon(String s, Context context)
    {
        // Upper-casing the cache key lets "Pdf" and "pdf" share one entry, while the MIME lookup
        // below gets the lower-case form.
        s = s.toUpperCase();
        Drawable drawable = null;
        if(this.drawableCache.containsKey(s))
            drawable = (Drawable)this.drawableCache.get(s);
        else
        {
        	// An unknown extension gives a null MIME type; the query still runs, and the fallback
        	// icon covers an empty or failed result.
        	String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(s.toLowerCase());
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setType(mimeType);
            try
            {
                for(Iterator iterator = context.getPackageManager().queryIntentActivities(intent, 0).iterator(); iterator.hasNext();)
                {
                    ResolveInfo resolveinfo = (ResolveInfo)iterator.next();
                    // Entries from the package named "android" are skipped, so the icon comes from
                    // the first other app that resolves the intent.
                    if(resolveinfo.activityInfo.packageName.equals("android"))
                        continue;
                    drawable = resolveinfo.loadIcon(context.getPackageManager());
                    break;
                }

            }
            catch(Exception exception)
            {
                Logger.getInstance().log("DOCUMENT_ATTACHMENT_LIST_ACTIVITY: Failed retrieving app icon for  " + mimeType);
                Logger.getInstance().log(exception.getMessage());
            }
            finally
            {
            	// Because this runs in finally, even a failed query leaves a non-null icon. That
            	// icon is cached, so the lookup is not retried for that extension.
            	if (drawable == null)
            		drawable = context.getResources().getDrawable(R.drawable.file);
            }
            drawableCache.put(s, drawable);
        }
        return drawable;
    }
    
    protected final void customBindView(View view, SparseArray sparsearray, Context context, Cursor cursor)
    {
        ImageView imageview = (ImageView)sparsearray.get(R.id.document_att_list_item_file_image);
        Button actionButton = (Button)sparsearray.get(R.id.document_att_list_item_actionbutton);
        TextView statusText = (TextView)sparsearray.get(R.id.document_att_list_item_status_text);
        ProgressBar progbar = (ProgressBar)sparsearray.get(R.id.document_att_list_item_progbar);

        String extension = DocumentHelper.getFileExtension(cursor.getString(cursor.getColumnIndex(this.fileNameColumn)));
        imageview.setImageDrawable(loadFileIcon(extension, context));
        
        String cliUniId = cursor.getString(cursor.getColumnIndex(this.cliUniIdColumn));
        // An empty client id is normalised to null, so DocumentRequest sees only one form of "no
        // id".
        if(cliUniId == null || cliUniId.length() <= 0)
            cliUniId = null;
        // The arguments follow the DocumentRequest constructor order; file_no is read as a double
        // because defineForm declares it with Double.class.
        DocumentRequest docInfo = new DocumentRequest(cursor.getString(cursor.getColumnIndex(docClassColumn)),
                cursor.getString(cursor.getColumnIndex(docNoColumn)),
                cursor.getString(cursor.getColumnIndex(docRevColumn)),
                cursor.getString(cursor.getColumnIndex(docSheetColumn)),
                cursor.getDouble(cursor.getColumnIndex(fileNoColumn)),
                cursor.getString(cursor.getColumnIndex(fileNameColumn)),
                cliUniId,
                cursor.getString(cursor.getColumnIndex(docLineStateColumn)));
        
        // The tags are set on every bind, so the button always carries this row's request and
        // never a value from an earlier bind.
        actionButton.setTag(R.id.tag_doc_info, docInfo);
        // This can be null before the service connects; only the downloading branch uses it, and
        // that branch checks for null first.
        IfsDocumentService svc = list.serviceConnection.getService();
        // The first matching branch wins. A file with an upload path and a local copy offers View
        // even if a download is queued. Otherwise a queued download hides the button, a finished
        // download offers View, and an active download offers Cancel. Anything else offers
        // Download.
        if(!StringUtils.isNullOrEmpty(docInfo.uploadPath) && DocumentHelper.hasLocalFile(docInfo))
        {
        	actionButton.setText(R.string.View);
        	actionButton.setBackgroundResource(R.drawable.button_blue);
        	actionButton.setEnabled(true);
        	actionButton.setVisibility(View.VISIBLE);
        	actionButton.setTag(R.id.tag_doc_line_action, DocumentAttachmentList.viewAction);
            // A fileNo of zero or less, or a keyRef of "WaitingForUpload", shows the row as
            // pending upload.
            if(docInfo.fileNo <= 0.0D || "WaitingForUpload".equals(docInfo.keyRef))
            	statusText.setText(list.getString(R.string.PendingUpload));
            else
            	statusText.setText("");
            progbar.setVisibility(View.GONE);
        }
        else
        if(DocumentHelper.isQueuedDownload(docInfo))
        {
        	actionButton.setText(list.getString(R.string.FilePendingDownload));
        	// The button is disabled and hidden, so no tap reaches the listener while the download
        	// waits in the queue.
        	actionButton.setEnabled(false);
        	actionButton.setVisibility(View.GONE);
        	statusText.setText(R.string.FilePendingDownload);
        	progbar.setVisibility(View.VISIBLE);
        } 
        else
        if(DocumentHelper.isDownloadComplete(docInfo.docClass, docInfo.docNo, docInfo.docRev, docInfo.docSheet))
        {
            actionButton.setText(list.getString(R.string.View));
            actionButton.setBackgroundResource(R.drawable.button_blue);
            actionButton.setEnabled(true);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(R.id.tag_doc_line_action, DocumentAttachmentList.viewAction);
            statusText.setText(R.string.DownloadedFile);
            progbar.setVisibility(View.GONE);
        }
        else
        if(svc != null && svc.isDownloading(docInfo.docClass, docInfo.docNo, docInfo.docRev, docInfo.docSheet))
        {
        	actionButton.setText(R.string.Cancel);
        	actionButton.setBackgroundResource(R.drawable.button_blue);
        	actionButton.setVisibility(View.VISIBLE);
        	actionButton.setEnabled(true);
        	actionButton.setTag(R.id.tag_doc_line_action, DocumentAttachmentList.cancelAction);
            statusText.setText(R.string.DownloadingFile);
            progbar.setVisibility(View.VISIBLE);
        }
        else
        {
            actionButton.setBackgroundResource(R.drawable.button);
            actionButton.setText(list.getString(R.string.Download));
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setEnabled(true);
            actionButton.setTag(R.id.tag_doc_line_action, DocumentAttachmentList.downloadAction);
            statusText.setText("");
            progbar.setVisibility(View.GONE);
        }
        
        // A fresh listener is attached on each bind; it reads the action from the tag at click
        // time, so it keeps no row state of its own.
        actionButton.setOnClickListener(new DocumentAttachmentClickListener(this, context));
    }
    
    protected final TransactionGroup defineForm()
    {
        // The revision select is added first, then the edm_application select that supplies the
        // file-type description.
        ArrayList arraylist = new ArrayList();
        TableTransaction itemsCallList = new TableTransaction("mobile_document_revision", OperationType.SELECT);
        
        // Only title and, below, description are bound to view ids. The other columns use id 0 and
        // are read straight from the cursor in customBindView.
        itemsCallList.items.add(new ColumnInfo((Integer)R.id.document_att_list_item_header, "title", false, String.class, false, ""));
        itemsCallList.items.add(new ColumnInfo(Integer.valueOf(0), "file_name", false, String.class, false, ""));
        itemsCallList.items.add(new ColumnInfo(Integer.valueOf(0), "file_type", false, String.class, false, ""));
        itemsCallList.items.add(new ColumnInfo(Integer.valueOf(0), "doc_class", false, String.class, false, ""));
        itemsCallList.items.add(new ColumnInfo(Integer.valueOf(0), "doc_no", false, String.class, false, ""));
        itemsCallList.items.add(new ColumnInfo(Integer.valueOf(0), "doc_rev", false, String.class, false, ""));
        itemsCallList.items.add(new ColumnInfo(Integer.valueOf(0), "doc_sheet", false, String.class, false, ""));
        itemsCallList.items.add(new ColumnInfo(Integer.valueOf(0), "cli_uni_id", false, String.class, false, ""));
        itemsCallList.items.add(new ColumnInfo(Integer.valueOf(0), "doc_line_state", false, String.class, false, ""));
        itemsCallList.items.add(new ColumnInfo(Integer.valueOf(0), "file_no", false, Double.class, false, ""));
        // Both filters take their values from ValueLookup when defineForm runs, which limits the
        // list to attachments matching that lu_name and key_ref.
        itemsCallList.filters.add(new ColumnFilter("lu_name", ComparisonOperator.EQUALS, ValueLookup.getValue("mobile_document_revision", "lu_name"), String.class));
        itemsCallList.filters.add(new ColumnFilter("key_ref", ComparisonOperator.EQUALS, ValueLookup.getValue("mobile_document_revision", "key_ref"), String.class));
        arraylist.add(itemsCallList);

        TableTransaction translations = new TableTransaction("edm_application", OperationType.SELECT);
        translations.items.add(new ColumnInfo((Integer)R.id.document_att_list_item_file_type, "description", false, String.class, false, ""));
        // The join is attached to the revision transaction and matches file_type in both tables,
        // so the description can fill document_att_list_item_file_type.
        ForeignKeyJoin fkJoin8 = new ForeignKeyJoin("mobile_document_revision", "mobile_document_revision.file_type", "edm_application.file_type", JoinType.EQUALS);
        itemsCallList.joins.add(fkJoin8);
        arraylist.add(translations);

        return new TransactionGroup(arraylist);
    }
}
