/*
 * Classifies an int view id by whether it falls in a fixed numeric range.
 */
package com.draterio.mworkorder;

/**
 * Tells view ids made at runtime by ViewHelper.nextId apart from the ids in the app's resources.
 */
public final class CustomResourceIds {

	public static boolean isCustomId(int id) {
		// Both ends count: 0x100000 and 0xffffff are custom, while 0xfffff and 0x1000000 are not.
		return id >= 0x100000 && id <= 0xffffff;
	}
}
