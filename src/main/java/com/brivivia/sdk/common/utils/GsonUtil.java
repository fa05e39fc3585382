package com.brivivia.sdk.common.utils;

import com.google.gson.Gson;

public class GsonUtil
{
	public static String toJson(Object paramObject)
	{
		return toJsonWith(new Gson(), paramObject);
	}

	public static String toJsonWith(Gson paramGson, Object paramObject)
	{
		return paramGson.toJson(paramObject);
	}
}
