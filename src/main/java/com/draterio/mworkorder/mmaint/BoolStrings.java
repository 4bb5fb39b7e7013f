package com.draterio.mworkorder.mmaint;

/**
 * contains static flag string values
 *
 */

public final class BoolStrings 
{
	/**
	 * String for "on" -> "1"
	 */
	public static String flagOn = "1";
	
	/**
	 * String for "off" -> "0"
	 */
	public static String flagOff = "0";
}
