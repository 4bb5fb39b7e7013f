/*
 * SslException subtype whose message is "Unauthorized" by default or a given text, such as a
 * session token.
 */
package com.obtanex.cloud.client;

public final class UnauthorizedException extends SslException
{
	UnauthorizedException()
	{
		super("Unauthorized");
	}
	
	UnauthorizedException(String message)
	{
		super(message);
	}
}
