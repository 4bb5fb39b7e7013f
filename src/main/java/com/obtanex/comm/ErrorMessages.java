package com.obtanex.comm;

import java.text.MessageFormat;

public final class ErrorMessages
{
	public static String formatError(String err)
	{
		// Known error codes are shown without their prefix; any other message is wrapped in a generic text.
		if (err != null && err.indexOf(":") > 0)
        {
        	// A colon at index 0 does not count, so a message starting with ":" or holding no
        	// colon is returned unchanged, as is null.
        	if (err.contains("ERROR_SECURITY_EXCEPTION") 
        			|| err.contains("ERROR_SYSTEM_DOES_NOT_EXIST")
        			|| err.contains("ERROR_UNKNOWN"))
        	{	
        		// Only the text after the first colon is kept, e.g. "X:ERROR_UNKNOWN: y" becomes
        		// "ERROR_UNKNOWN: y".
        		err = err.substring(err.indexOf(":") + 1);
        	}
        	else            	
        		err = MessageFormat.format("Something went wrong trying to communicate with Acme Server. \r\n\"{0}\" \r\nPlease contact administrator", err.substring(err.indexOf(":") + 1));            	
        }
		
		return err;
	}
}
