/*
 * Kinds of local database, which DatabaseHelper saves by name in settings.
 */
package com.draterio.mworkorder.utilities;

public enum DatabaseType {
	None,
	Demo,
	Standard,
	Encrypted
}
