/*
 * Serializes any object to JSON, either with a fresh default Gson or with one the caller has
 * configured.
 */
package com.brivivia.sdk.common.utils;

import com.google.gson.Gson;

public class GsonUtil
{
	public static String toJson(Object object)
	{
		return toJsonWith(new Gson(), object);
	}

	public static String toJsonWith(Gson gson, Object object)
	{
		return gson.toJson(object);
	}
}
