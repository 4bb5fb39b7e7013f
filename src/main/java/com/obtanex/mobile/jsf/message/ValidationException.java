/*
 * Application error whose code is switched from APP_ERROR to VALIDATION_ERROR once the AppError
 * constructor has run.
 */
package com.obtanex.mobile.jsf.message;

/**
 * Thrown for validation errors.
 */
public final class ValidationException extends AppError 
{
	public ValidationException(String message, String arg1, String arg2, String arg3)
	{
		super(message, arg1, arg2, arg3);
		
		this.errorCode = VALIDATION_ERROR;
	}
}
