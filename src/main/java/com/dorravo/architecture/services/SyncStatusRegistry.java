/*
 * Contract for adding and removing sync status callbacks.
 */
package com.dorravo.architecture.services;

public interface SyncStatusRegistry 
{
	   public void register(SyncStatusCallback cb);
       public void unregister(SyncStatusCallback cb);	
}//EOI
