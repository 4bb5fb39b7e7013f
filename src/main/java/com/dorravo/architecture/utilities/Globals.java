/*
 * Switches that other code reads and sets directly; all of them start off when the process starts.
 */
package com.dorravo.architecture.utilities;

/**
 * Process-wide feature flags.
 */
public final class Globals {
	public static boolean encodeUrlParams = false;
	public static boolean timeZoneEnabled = false;
	public static boolean useDeviceTimeZone = false;
	public static boolean encodePersonId = false;
}
