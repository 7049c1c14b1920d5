/*
 * Decides whether the device looks rooted by running three checks and reporting true if any of
 * them matches. The checks look for known su binary or superuser file paths, then installed
 * superuser or root-tool packages, then a Build.TAGS value containing test-keys. Every check
 * swallows its own exceptions and reports false, so a failing check counts as not rooted.
 */
package com.igaworks.adpopcorn.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class NetworkStateChecker {

    /**
     * A null Build.TAGS counts as not found.
     */
    private static boolean isTestKeysBuild() {
        try {
            String buildTags = Build.TAGS;
            if (buildTags != null && buildTags.contains("test-keys")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    private static boolean hasSuBinary(Context context) {
        File[] arrayOfFile = {
                new File("/system/bin/su"),
                new File("/system/xbin/su"),
                new File("/system/app/SuperUser.apk"),
                new File("/sbin/su"),
                new File("/data/local/bin/su"),
                new File("/system/sd/xbin/su"),
                new File("/system/app/Superuser.apk"),
                new File("/system/su"),
                new File("/system/bin/.ext/.su"),
                new File("/system/usr/we-need-root/su-backup"),
                new File("/system/xbin/mu"),
                new File("data/data/com.noshufou.android.su")
        };

        for (File file : arrayOfFile) {
            // A path counts only when it exists as a regular file; a directory with the same name
            // does not match.
            if (file != null && file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasSuperUserApp(Context context) {
        PackageManager pm = context.getPackageManager();
        String[] appsList = new String[] {
                "com.noshufou.android.su",
                "com.speedsoftware.rootexplorer",
                "com.tegrak.lagfix",
                "com.devadvance.rootcloakplus",
                "com.devadvance.rootcloak",
                "eu.chainfire.supersu",
                "com.thirdparty.superuser",
                "com.koushikdutta.superuser",
                "com.zachspong.temprootremovejb",
                "com.ramdroid.appquarantine",
                "com.cyanogenmod.filemanager"};
        for (String appName : appsList) {
            boolean isInstalled = false;
            try {
                // getApplicationInfo throws when the package is not installed, so reaching the
                // next line means the package is present.
                pm.getApplicationInfo(appName, PackageManager.GET_META_DATA);
                isInstalled = true;
            } catch (Exception e) {

            }
            if (isInstalled) {
                return true;
            }
        }
        return false;
    }

    /**
     * The package scan is skipped when a binary was found, and the test-keys check is skipped when
     * a package was found. The result is true if any check that ran matched.
     */
    public static boolean isRooted(Context context) {
        boolean isSuBinaryPresent = hasSuBinary(context);
        boolean isSuPackagePresent = false;
        boolean isTestKeysPresent = false;
        if (!isSuBinaryPresent) {
            isSuPackagePresent = hasSuperUserApp(context);
        }
        if (!isSuPackagePresent) {
            isTestKeysPresent = isTestKeysBuild();
        }
        return isSuBinaryPresent || isSuPackagePresent || isTestKeysPresent;
    }
}
