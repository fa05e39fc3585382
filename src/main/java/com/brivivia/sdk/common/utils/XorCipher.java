/*
 * Reversibly scrambles strings by XOR-ing their platform-default bytes with a fixed repeating key
 * and carrying the result as hex. encode and decode undo each other because XOR with the same key
 * cancels; null input gives "".
 */
package com.brivivia.sdk.common.utils;

import com.brivivia.framework.utils.MD5Util;

public class XorCipher
{
	public static void xorBytes(byte[] pArray)
	{
		if (pArray != null && pArray.length > 0)
		{
			int length = pArray.length;
			byte[] bytes = "BTGo#171013".getBytes();
			int keyLength = bytes.length;

			for (int index = 0; index < length; index++)
				pArray[index] ^= bytes[index % keyLength];
		}
	}

	public static String decode(String pData)
	{
		if (pData != null)
		{
			byte[] pArray = MD5Util.hexStringToByte(pData);
			xorBytes(pArray);
			return new String(pArray);
		}
		return "";
	}

	public static String encode(String pData)
	{
		if (pData != null)
		{
			byte[] arrData = pData.getBytes();
			xorBytes(arrData);
			return MD5Util.toHexString(arrData);
		}
		return "";
	}
}
