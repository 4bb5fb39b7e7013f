/*
 * Checked exception with the APP_ERROR code and three message arguments.
 */
package com.obtanex.mobile.jsf.message;

/**
 * Application error.
 */
public class AppError extends MobileException
{
	public AppError(String message, String arg1, String arg2, String arg3)
	{
		super(APP_ERROR, message, arg1, arg2, arg3);
	}
}
