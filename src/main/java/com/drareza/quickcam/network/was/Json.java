/*
 * HashMap whose get yields an empty string instead of null for missing keys.
 */
package com.drareza.quickcam.network.was;

import java.util.HashMap;

public class Json extends HashMap

	{
	public final Object get(Object key)


		{
		Object obj = (String) super.get(key);
		
		if (obj == null)
			obj = "";
		
		return obj;
		}

	}
