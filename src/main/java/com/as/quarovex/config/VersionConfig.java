/*
 * Lazily created singleton that reads package version codes through ResHelper.context's package
 * manager on every call, so a package installed or updated later is seen on the next call.
 */
package com.as.quarovex.config;

import android.content.pm.PackageManager;

import com.quarovex.app.ResHelper;

/**
 * Version codes of this build and of the installed paid build (com.as.quarovex), from the package
 * manager; 0 when a package is not found.
 */
public class VersionConfig
{
    private static VersionConfig instance;

    public static synchronized VersionConfig getInstance()
    {
        if (instance == null)
            instance = new VersionConfig();
        return instance;
    }

    public int getCurrentVersionCode()
    {
        return versionCodeOf(ResHelper.context.getPackageName());
    }

    public int getPaidVersionCode()
    {
        return versionCodeOf("com.as.quarovex");
    }

    private int versionCodeOf(String packageName)
    {
        try {
            // Flags 0 ask for no extra package data; only the int versionCode is read.
            return ResHelper.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
