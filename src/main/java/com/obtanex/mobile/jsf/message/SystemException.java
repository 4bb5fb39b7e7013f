/*
 * Checked exception with the SYS_ERROR code that takes a cause and two message arguments.
 */
package com.obtanex.mobile.jsf.message;

/**
 * Used for system errors
 */
public final class SystemException extends MobileException
{
	public SystemException(Throwable cause, String message, String arg1, String arg2)
	{
		super(cause, SYS_ERROR, message, arg1, arg2);
	}
}
