/*
 * Combines the package's requested permissions, the current grant state, the activity's rationale
 * flag and a stored "asked" flag. requestAll records each permission as asked before prompting.
 * isPermissionPending and isPermanentlyDenied read that record and the rationale flag to classify
 * a missing permission.
 */
package com.lorveria.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    /**
     * Returns null when the package lookup fails or the manifest requests no permissions.
     * Otherwise it returns the granted subset, which may be empty.
     */
    public static String[] getGrantedPermissions(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        String[] permissions = packageInfo.requestedPermissions;
        if (permissions == null || permissions.length == 0) {
            return null;
        }
        ArrayList<String> grantedPermissions = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
            }
        }
        return grantedPermissions.toArray(new String[grantedPermissions.size()]);
    }

    protected static boolean isPermissionPending(Context context, String permission) {
        return isPermissionMissing(context, permission) &&
                shouldShowRationale(context, permission) &&
                wasPermissionAsked(context, permission);
    }

    /**
     * Without an activity context there is no rationale to check, so here any missing permission
     * is reported as permanently denied.
     */
    protected static boolean isPermanentlyDenied(Context context, String permission) {
        return isPermissionMissing(context, permission) &&
                !shouldShowRationale(context, permission);
    }

    /**
     * The flag is stored under the permission name itself in LorveRiaPreferences.
     */
    protected static boolean wasPermissionAsked(Context context, String permission) {
        return SharedPrefHelper.getBoolean(context, permission, false);
    }

    public static void markPermissionAsked(Context context, String permission) {
        SharedPrefHelper.storeBoolean(context, permission, true);
    }

    private static boolean isPermissionMissing(Context context, String permission) {
        // Below API 23 this is always false, so neither isPermissionPending nor
        // isPermanentlyDenied can be true there.
        return isMarshmallowOrLater() &&
                ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasGrantedPermission(Context context, String permission) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        String[] permissions = packageInfo.requestedPermissions;
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        // The permission must appear in the manifest's requested list and also be granted. A
        // lookup failure or an empty list gives false.
        for (String currentPerm : permissions) {
            if (currentPerm.equals(permission) && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void requestAll(Activity activity, String[] perms) {
        // Each permission is marked as asked before the system prompt, so wasPermissionAsked
        // already reports true while the dialog is open. 44245 is the request code returned to the
        // activity's result callback.
        for (String perm : perms) {
            markPermissionAsked(activity, perm);
        }
        activity.requestPermissions(perms, 44245);
    }

    // True when the context is an activity for which a rationale would be shown
    private static boolean shouldShowRationale(Context context, String permission) {
        if (context instanceof Activity) {
            return ActivityUtils.shouldShowRequestPermissionRationale((Activity) context, permission);
        }
        return false;
    }
}
