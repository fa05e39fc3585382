/*
 * Builds absolute folder paths once, when the class loads, from shared storage and from the app's
 * own files and cache folders, and creates the shared-storage folders on demand. Class loading
 * calls FwManager.getContext(), so that must already return a context. initDirs moves a folder
 * with the older root name to the current root if one exists, then creates each SDK folder, and
 * does nothing when shared storage is not mounted.
 */
package com.brivivia.sdk.common.utils;

import android.os.Environment;

import com.brivivia.framework.FwManager;
import com.brivivia.framework.utils.FileUtil;

public class AppDirs
{
	public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String sdkRoot = externalRoot + "/Android/BTGoDir/";
	public static final String configDir = sdkRoot + "config/";
	public static final String internalDir = sdkRoot + "internal/";
	public static final String ucacheDir = internalDir + "ucache/";
	// without shared storage the app's own files folder stands in
	public static final String externalFilesDir = (FwManager.getContext().getExternalFilesDir(null) != null
			? FwManager.getContext().getExternalFilesDir(null) : FwManager.getContext().getFilesDir()).getAbsolutePath();
	public static final String logFile = externalFilesDir + "/" + "Log/log.txt";
	public static final String apkDir = externalFilesDir + "/" + "Apk/";
	public static final String imageDir = externalFilesDir + "/" + ".image/";
	/**
	 * These app-private roots and the folders under them are not created by initDirs.
	 */
	public static final String cacheRoot = FwManager.getContext().getCacheDir().getAbsolutePath();
	public static final String filesRoot = FwManager.getContext().getFilesDir().getAbsolutePath();
	public static final String filesUcacheDir = filesRoot + "/" + "ucache/";
	public static final String cacheImageDir = cacheRoot + "/" + "image/";

	public static void initDirs()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String oldSdkRoot = externalRoot + "/Android/SuQuYDir/";
			if (FileUtil.isFolderExist(oldSdkRoot))
			{
				// Renaming before any folder is created lets existing files carry over; creating
				// first would leave the old folder behind beside a new empty root.
				FileUtil.rename(oldSdkRoot, AppDirs.sdkRoot);
			}
			// Parents are created before their children.
			createDir(AppDirs.sdkRoot);
			createDir(AppDirs.configDir);
			createDir(AppDirs.internalDir);
			createDir(AppDirs.ucacheDir);
			createDir(AppDirs.apkDir);
			createDir(AppDirs.imageDir);
		}
	}

	// creates the folder if external storage is mounted and it does not exist yet
	public static void createDir(String path)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& !FileUtil.isFileExist(path))
		{
			FileUtil.createFolder(path, false);
		}
	}
}
