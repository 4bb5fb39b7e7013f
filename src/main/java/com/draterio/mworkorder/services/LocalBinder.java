/*
 * Gives bound clients the IfsDocumentService instance that was passed to its constructor.
 */
package com.draterio.mworkorder.services;

import android.os.Binder;

public final class LocalBinder extends Binder{
	final IfsDocumentService service;
	
	public LocalBinder(IfsDocumentService service){
		this.service = service;
	}
	
	public final IfsDocumentService getService(){
		return this.service;
	}
}
