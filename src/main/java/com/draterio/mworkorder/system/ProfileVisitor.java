/*
 * Receives each entry's name and text value from ProfileStore.query(ProfileVisitor).
 */
package com.draterio.mworkorder.system;

public interface ProfileVisitor {
	void entry(String name, String value);
}
