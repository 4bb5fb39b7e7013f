package com.obtanex.mobile.jsf.message;

/**
 * A run-time exception with a formatted message, optionally wrapping a cause.
 */

public final class UncheckedMobileException extends RuntimeException
{
    private String arg1;
	
    private String arg2;
    
    private String arg3;
    
    private String arg4;
    
    private String arg5;


	public UncheckedMobileException(String message, String arg1)
	{
		this(null, message, arg1, null, null);
	}

	public UncheckedMobileException(Throwable cause, String message)
	{
		this(cause, message, null, null, null);
	}

	/**
	 * A null cause is skipped, so initCause is never called with null here.
	 */
	public UncheckedMobileException(Throwable cause, String message, String arg1, String arg2, String arg3)
	{
		super(message);
		
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.arg4 = null;
		this.arg5 = null;
		
		if (cause != null)
			initCause(cause);
	}

	/**
	 * Produce the message with any leading error code stripped and the
	 * arguments substituted.
	 */
	
	@Override
	public final String getMessage()
	{
		// The formatting rules are the same as for MobileException: the code prefix is stripped
		// and &1 to &5 are substituted.
		return MessageFormatter.formatMessage(super.getMessage(), this.arg1, this.arg2, this.arg3, this.arg4, this.arg5);
	}
}
