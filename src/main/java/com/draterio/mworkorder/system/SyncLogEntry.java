/*
 * Holds the type, time text and message of one sync log row; the constructor's dateFormat argument
 * is stored unchanged as dateTime.
 */
package com.draterio.mworkorder.system;

public final class SyncLogEntry {

	final SyncServiceMonitor monitor;
	String type;
	String dateTime;
	String message;
	
	SyncLogEntry(SyncServiceMonitor monitor, String type, String dateFormat, String message) {
		this.monitor = monitor;
		this.type = "";
		this.dateTime = "";
		this.message = "";
		this.type = type;
		this.dateTime = dateFormat;
		this.message = message;
	}
	
}
