package app.mobile.common.permission;

import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;

import f.m.b.d_2;

import java.util.List;

public final class PermissionDeniedHandler implements PermissionListener {
    public final PermissionChecker permissionChecker;

    public PermissionDeniedHandler(PermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
        d_2.d(deniedPermissions, "deniedPermissions");
        Toast.makeText(this.permissionChecker.activity, "일부 권한을 거부하셨습니다.", 0).show();
    }
}
