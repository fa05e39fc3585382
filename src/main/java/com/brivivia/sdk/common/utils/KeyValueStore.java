/*
 * Reads and writes string settings in a DiskCache kept in the config folder, reached through one
 * lazily made instance.
 */
package com.brivivia.sdk.common.utils;

import java.io.File;

public class KeyValueStore
{
	public static KeyValueStore instance = null;

	public static DiskCache store;

	public static synchronized KeyValueStore getInstance()
	{
		// 打开失败时下次再试
		if (instance == null || store == null)
		{
			try
			{
				store = DiskCache.getInstance(new File(AppDirs.configDir));
			}
			catch (Exception error)
			{
			}
			// A retry replaces the instance, but the state lives in the static store, so older
			// references still see the reopened store.
			instance = new KeyValueStore();
		}
		return instance;
	}

	public String getUuid()
	{
		// The uuid lookup gives "" when the store is missing or the key is absent; getString only
		// covers a missing store.
		String uuid = store == null ? "" : store.get("key_uuid");
		return uuid == null ? "" : uuid;
	}

	public void setUuid(String uuid)
	{
		if (store != null)
		{
			store.put2("key_uuid", uuid);
		}
	}

	public String getString(String key)
	{
		return store == null ? "" : store.get(key);
	}

	public void putString(String key, String value)
	{
		if (store != null)
		{
			store.put2(key, value);
		}
	}
}
