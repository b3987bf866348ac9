/*
 * Returns this app's own versionName, read from the package manager by its package name.
 */
package com.caldatia.assistant;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 读取本应用的版本信息
 */
public class VersionManager {

	/**
	 * The versionName of this app's own package, "major.minor" as NetConfirmVersion expects.
	 */
	public static String getVersionName(Context context)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName;
	}
}
