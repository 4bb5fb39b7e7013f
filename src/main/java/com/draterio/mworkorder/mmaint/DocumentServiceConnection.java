/*
 * Holds the document service reference delivered by the binder, for use by the attachment list and
 * its adapter. getService returns null until onServiceConnected runs and again after a disconnect,
 * so callers must check for null.
 */
package com.draterio.mworkorder.mmaint;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.draterio.mworkorder.services.IfsDocumentService;
import com.draterio.mworkorder.services.LocalBinder;

final class DocumentServiceConnection
    implements ServiceConnection {

    final DocumentNotificationResultHandler handler;
    private IfsDocumentService service;
    private boolean bound;

    DocumentServiceConnection(DocumentNotificationResultHandler result)
    {
        bound = false;
        service = null;
        this.handler = result;
    }

    public final IfsDocumentService getService()
    {
    	return service;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        bound = true;
        // The binder is cast to LocalBinder; any other binder type throws ClassCastException here.
        service = ((LocalBinder)ibinder).getService();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        service = null;
        bound = false;
    }

}
