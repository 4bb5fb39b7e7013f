/*
 * Plain data holder for one queued entry, with public mutable fields.
 */
package com.obtanex.cloud.client;

public final class QueuedItem {
	
	public String name;
	public String value;
	public String description;
	public String label;

	public int count;
	public int rowId;
}
