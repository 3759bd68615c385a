package app.mobile.common.permission;

import android.widget.Toast;

import d.c.a.b;

import f.m.b.d_2;

import java.util.ArrayList;

public final class PermissionDeniedHandler implements b {
    public final PermissionChecker permissionChecker;

    public PermissionDeniedHandler(PermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

    @Override
    public void a() {
    }

    @Override
    public void b(ArrayList<String> deniedPermissions) {
        d_2.d(deniedPermissions, "deniedPermissions");
        Toast.makeText(this.permissionChecker.activity, "일부 권한을 거부하셨습니다.", 0).show();
    }
}
