/*
 * Finds the first occurrence of a pattern as a start-inclusive, end-exclusive index pair, or null
 * when either string is empty or the pattern is absent.
 */
package com.brivivia.sdk.common.utils;

import android.text.TextUtils;

public class RangeUtil
{
	public static int[] indexRange(String content, String pattern)
	{
		int[] range = null;
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(pattern) && content.contains(pattern))
		{
			range = new int[2];
			range[0] = content.indexOf(pattern);
			// For "abcd" and "bc" this gives [1, 3].
			range[1] = range[0] + pattern.length();
		}
		return range;
	}
}
