/*
 * Checked exception fixed to the PARSE_ERROR code, with overloads for up to three arguments, with
 * or without a cause.
 */
package com.obtanex.mobile.jsf.message;

/**
 * Thrown for parse errors.
 */
public final class ParseFailure extends MobileException
{

	/**
	 * Without arguments, arg1 becomes NO_PARAMETER through MobileException.
	 */
	public ParseFailure(String message)
	{
		super(PARSE_ERROR, message);
	}

	public ParseFailure(String message, String arg1)
	{
		super(PARSE_ERROR, message, arg1);
	}
	
	public ParseFailure(String message, String arg1, String arg2)
	{
		super(PARSE_ERROR, message, arg1, arg2);
	}
	
	public ParseFailure(String message, String arg1, String arg2, String arg3)
	{
		super(PARSE_ERROR, message, arg1, arg2, arg3);
	}
	
	/**
	 * With a cause but no arguments, every argument is null, so any placeholders are deleted.
	 */
	public ParseFailure(Throwable cause, String message)
	{
		super(cause, PARSE_ERROR, message);
	}
	
	public ParseFailure(Throwable cause, String message, String arg1)
	{
		super(cause, PARSE_ERROR, message, arg1);
	}
	
	public ParseFailure(Throwable cause, String message, String arg1, String arg2, String arg3)
	{
		super(cause, PARSE_ERROR, message, arg1, arg2, arg3);
	}
}
