/*
 * Builds a one-line package and version label from the package manager's record for the context's
 * own package.
 */
package com.ralreza.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * The app's package and version, as "package/versionName(versionCode)"; empty when unknown.
     */
    public static String getExtraInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, package com.example at version 1.2 with code 12 gives
            // com.example/1.2(12).
            return info.packageName + "/" + info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
