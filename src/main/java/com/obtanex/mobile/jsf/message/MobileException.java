/*
 * Base checked exception carrying an error code and up to three message arguments. getMessage
 * strips a leading code prefix from the stored text and substitutes the arguments through
 * MessageFormatter. Constructors taking a cause delegate to the plain ones, then attach the cause.
 */
package com.obtanex.mobile.jsf.message;

/**
 * Base class for checked exceptions with an error code and a formatted message.
 */
public abstract class MobileException extends Exception 
{
	public static final String APP_ERROR = new String("APP_ERROR");

	public static final String SYS_ERROR = new String("SYS_ERROR");
	
	public static final String PARSE_ERROR = new String("PARSE_ERROR");
	
	public static final String SECURITY = new String("SECURITY");
	
	public static final String DECISION = new String("DECISION");
	
	public static final String UNKNOWN = new String("UNKNOWN");
	
	public static final String VALIDATION_ERROR = new String("VALIDATION_ERROR");
	
	public static final String DATABASE_ERROR = new String("DATABASE_ERROR");
	
	public static final String USER_ABORT = new String("USER_ABORT");
	
	public static final String ENCRYPTION_ERROR = new String("ENCRYPTION_ERROR");	
	
	public static final String TIMEOUT_ERROR = new String("TIMEOUT_ERROR");
	
	/**
	 * Protected so subclasses can replace the code after construction, as ValidationException
	 * does.
	 */
	protected String errorCode;

	private String   arg1, arg2, arg3, arg4, arg5;
	
	/**
	 * arg1 becomes the text NO_PARAMETER, so a &1 in the message shows that word.
	 */
	protected MobileException(String code, String message)
	{
		this(code, message, "NO_PARAMETER", null, null);
	}
	
	protected MobileException(String code, String message, String arg1)
	{
		this(code, message, arg1, null, null);
	}
	
	protected MobileException(String code, String message, String arg1, String arg2)
	{
		this(code, message, arg1, arg2, null);
	}
	
	/**
	 * Every constructor ends here; arg4 and arg5 stay null, so &4 and &5 are always deleted from
	 * the message.
	 */
	protected MobileException(String code, String message, String arg1, String arg2, String arg3)
	{
		super(message);
		
		this.errorCode = code;
		this.arg1      = arg1;
		this.arg2      = arg2;
		this.arg3      = arg3;
		this.arg4      = null;
		this.arg5      = null;
	}
	
	protected MobileException(Throwable cause, String code, String message)
	{
		this(cause, code, message, null, null, null);
	}
	
	protected MobileException(Throwable cause, String code, String message, String arg1)
	{
		this(cause, code, message, arg1, null, null);
	}
	
	protected MobileException(Throwable cause, String code, String message, String arg1, String arg2)
	{
		this(cause, code, message, arg1, arg2, null);
	}
	
	protected MobileException(Throwable cause, String code, String message, String arg1, String arg2, String arg3)
	{
		this(code, message, arg1, arg2, arg3);
		
		initCause(cause);
	}

	/**
	 * Produce the message with any leading error code stripped and the
	 * arguments substituted.
	 */
	
	@Override
	public String getMessage()
	{
		// E.g. "BADSERIALMODE:Invalid value [&1]" with arg1 "fr": the colon comes before the first
		// space, so the prefix is cut, giving "Invalid value [fr]".
		return MessageFormatter.formatMessage(super.getMessage(), this.arg1, this.arg2, this.arg3, this.arg4, this.arg5);
	}
}
