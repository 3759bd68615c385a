/*
 * Permission listener that shows a short toast saying some permissions were refused and does
 * nothing when all of them are granted; the toast uses the activity of the PermissionChecker it
 * was built with.
 */
package app.mobile.common.permission;

import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(deniedPermissions, "deniedPermissions");
        Toast.makeText(this.permissionChecker.activity, "일부 권한을 거부하셨습니다.", Toast.LENGTH_SHORT).show();
    }
}
