/*
 * Holds one string name and its string value, as stored by ParamList.
 */
package com.obtanex.cloud.client;

final class NameValuePair
{
	String name;
	String value;

	public NameValuePair(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
