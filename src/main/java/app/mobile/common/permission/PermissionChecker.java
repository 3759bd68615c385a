package app.mobile.common.permission;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import f.m.b.d_2;

public final class PermissionChecker {
    public AppCompatActivity activity;
    public Context appContext;

    public PermissionChecker(AppCompatActivity rootActivity) {
        d_2.d(rootActivity, "rootActivity");
        this.activity = rootActivity;
        this.appContext = rootActivity.getApplicationContext();
    }

    public final boolean hasPermissions(String[] permissions) {
        d_2.d(permissions, "permissions");
        int last = permissions.length - 1;
        if (last >= 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                Context context = this.appContext;
                d_2.b(context);
                if (ContextCompat.checkSelfPermission(context, permissions[i]) < 0) {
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
