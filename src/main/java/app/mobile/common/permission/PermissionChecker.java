/*
 * Reports whether every permission in a list is already granted, checking against the application
 * context taken from the activity at construction.
 */
package app.mobile.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionChecker {
    /**
     * Kept for PermissionDeniedHandler, which shows its toast on this activity.
     */
    public AppCompatActivity activity;
    public Context appContext;

    public PermissionChecker(AppCompatActivity rootActivity) {
        Intrinsics.checkNotNullParameter(rootActivity, "rootActivity");
        this.activity = rootActivity;
        this.appContext = rootActivity.getApplicationContext();
    }

    /**
     * Stops at the first permission not granted and returns false, and an empty array returns
     * true; for {CAMERA, RECORD_AUDIO} with only CAMERA granted, index 0 passes and index 1
     * returns false.
     */
    public final boolean hasPermissions(String[] permissions) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        int last = permissions.length - 1;
        if (last >= 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                Context context = this.appContext;
                Intrinsics.checkNotNull(context);
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                if (next > last) {
                    return true;
                }
                i = next;
            }
        } else {
            return true;
        }
    }
}
