/*
 * Stand-in for TedPermission's entry class, which no registry here serves. The served
 * PermissionBuilder and TedPermissionActivity do the checking and the asking.
 */
package com.gun0912.tedpermission;

import android.content.Context;

public final class TedPermission {
    private TedPermission() {
    }

    /** The served builder reads its context from TedPermissionProvider, which the manifest declares. */
    public static Builder with(Context context) {
        return new Builder();
    }

    public static final class Builder extends PermissionBuilder<Builder> {
        public void check() {
            checkPermissions();
        }
    }
}
