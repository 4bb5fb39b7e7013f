/*
 * Holds a binding to IfsDocumentService. On connect it casts the binder to LocalBinder to take the
 * service instance, and on disconnect it resets both the instance and the connected flag.
 */
package com.draterio.mworkorder.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class IfsServiceConnection implements ServiceConnection{

	private boolean connected = false;
	private IfsDocumentService service = null;
	
	public final boolean isConnected(){
		return this.connected;
	}
	
	public final IfsDocumentService getService(){
		return this.service;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder serviceBinder) {
		connected = true;
		//get access to the service
		service = ((LocalBinder)serviceBinder).getService();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		service = null;
		connected = false;
	} 

}
