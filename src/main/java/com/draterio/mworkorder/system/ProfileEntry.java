/*
 * Holds one row of the profile table as filled in by ProfileStore.query, along with the store that
 * read it.
 */
package com.draterio.mworkorder.system;

public final class ProfileEntry {

	public int rowId;
	public String profileSection;
	public String profileEntry;
	public String owner;
	public String profileValue;
	public String profileBinaryValue;
	public String binaryValueType;
	final ProfileStore store;

	protected ProfileEntry(ProfileStore store) {
		this.store = store;
	}
}
