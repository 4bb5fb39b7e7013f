/*
 * Collects name/value string pairs as NameValuePair objects in insertion order; add recreates the
 * list if the field was set to null.
 */
package com.obtanex.cloud.client;

import java.util.ArrayList;

public final class ParamList
{
	ArrayList pairs = new ArrayList();

	public final void add(String name, String value)
	{
		NameValuePair pair = new NameValuePair(name, value);

		if (this.pairs == null)
		{
			this.pairs = new ArrayList();
		}

		this.pairs.add(pair);
	}
}
