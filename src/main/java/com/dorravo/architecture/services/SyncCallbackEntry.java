/*
 * Pairs a status callback with the service it was registered on, as stored in the service's
 * callback map.
 */
package com.dorravo.architecture.services;

final class SyncCallbackEntry 
{
    final MetrixIntentService service;
    SyncStatusCallback callback = null;

    SyncCallbackEntry(MetrixIntentService service, SyncStatusCallback callback)
    {
        this.service = service;
        this.callback = callback;
    }
}//EOC
