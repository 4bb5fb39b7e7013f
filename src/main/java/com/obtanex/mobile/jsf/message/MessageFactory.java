/*
 * Singleton factory whose createMessage builds each new message as a DefaultQueryEntity;
 * AbstractMessage.getInstance relies on it.
 */
package com.obtanex.mobile.jsf.message;

import com.obtanex.mobile.jsf.query.DefaultQueryEntity;

public final class MessageFactory 
{
	private static MessageFactory instance = new MessageFactory();

	public static MessageFactory getInstance()
	{
		return instance;
	}
	
	public static AbstractMessage createMessage() {
		return new DefaultQueryEntity();		
	}		

}
