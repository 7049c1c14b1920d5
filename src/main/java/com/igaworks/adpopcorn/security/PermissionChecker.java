/*
 * Decides whether the app runs on an emulator, checking three things in order. It first looks for
 * known emulator packages, then for known emulator APK files under the system app folders, then
 * for any entry in /system/priv-app whose path contains one of several emulator APK names. The
 * first match returns true; if nothing matches, or if any step throws, the result is false.
 */
package com.igaworks.adpopcorn.security;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class PermissionChecker {
	/**
	 * isPresent stays false, so every path that does not return early yields false. An exception
	 * anywhere in the checks ends them and also gives false.
	 */
	public static boolean isEmulatorPresent(Context context) {
		boolean isPresent = false;

		PackageManager packageManager = context.getPackageManager();

		try {
			// Android emulator packages
			if (isPackageInstalled(packageManager, "com.androVM.vmconfig")
					|| isPackageInstalled(packageManager, "com.cyanogenmod.filemanager")
					|| isPackageInstalled(packageManager, "com.google.android.launcher.layouts.genymotion")
					|| isPackageInstalled(packageManager, "me.onemobile.android")
					|| isPackageInstalled(packageManager, "com.pop.store")) {
				return true;
			}

			// Bluestacks
			if (isPackageInstalled(packageManager, "com.bluestacks.setup")
					|| isPackageInstalled(packageManager, "com.bluestacks.bstfolder")
					|| isPackageInstalled(packageManager, "com.bluestacks.BstCommandProcessor")
					|| isPackageInstalled(packageManager, "com.bluestacks.home")) {
				return true;
			}

			// Andy Emulators/Simulators
			if (isPackageInstalled(packageManager, "org.greatfruit.andy")
					|| isPackageInstalled(packageManager, "org.greatfruit.andy.ime")
					|| isPackageInstalled(packageManager, "org.greatfruit.andy.appmonitor")) {
				return true;
			}

			// Noxplayer Emulator
			if (isPackageInstalled(packageManager, "com.bignox.app.noxservice")) {
				return true;
			}

			// Emulator system applications
			File[] files_BlueStack = {
				new File("/system/app", "/BstFolder.apk"),
				new File("/system/app", "/com.bluestacks.bstfolder.apk"),
				new File("/system/app", "/BstCommandProcessor.apk"),
				new File("/system/app", "/com.bluestacks.BstCommandProcessor.apk"),
				new File("/system/app", "/com.bluestacks.settings.apk"),
				new File("/system/priv-app", "/BstFolder.apk"),
				new File("/system/priv-app", "/com.bluestacks.bstfolder.apk"),
				new File("/system/priv-app", "/BstCommandProcessor.apk"),
				new File("/system/priv-app", "/com.bluestacks.BstCommandProcessor.apk"),
				new File("/system/priv-app", "/com.bluestacks.settings.apk"),
				new File("/system/app/ime.apk"),
				new File("/system/app/appmonitor.apk"),
				new File("/system/app/1clicksync.apk"),
				new File("/system/app/NoxService.apk")
			};

			for (File file_BlueStack : files_BlueStack) {
				// A candidate counts only when it exists as a regular file.
				if (file_BlueStack != null && file_BlueStack.exists() && file_BlueStack.isFile()) {
					return true;
				}
			}

			// Unlike the fixed list above, this scan also matches a directory entry with one of
			// these names, because it checks only the path text.
			File dir = new File("/system/priv-app");

			if (dir.exists()) {
				File[] files = dir.listFiles();

				// listFiles returns null when the folder cannot be read, which skips the scan.
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						String path = file.getPath();

						if (path != null && (path.contains("/BstFolder.apk") || path.contains("/com.bluestacks.bstfolder.apk")
								|| path.contains("/BstCommandProcessor.apk") || path.contains("/com.bluestacks.BstCommandProcessor.apk")
								|| path.contains("/com.bluestacks.settings.apk"))) {
							return true;
						}
					}
				}
			}

		} catch (Exception e) {

		}

		return isPresent;
	}

	/**
	 * getApplicationInfo throws for a package that is not installed, so any exception is read as
	 * not installed.
	 */
	private static boolean isPackageInstalled(PackageManager packageManager, String packagename) {
		try {
			packageManager.getApplicationInfo(packagename, 0);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
