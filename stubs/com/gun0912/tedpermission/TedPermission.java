/*
 * Stand-in for TedPermission's entry class, which no registry here serves. The served
 * PermissionBuilder and TedPermissionActivity do the checking and the asking.
 */
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public final class TedPermission {
    private TedPermission() {
    }

    /**
     * The served builder reads its context from TedPermissionProvider, which the manifest declares.
     * A host that creates providers only when they are first asked for (Robolectric) has not set
     * it yet, so the given context's application stands in, as the provider's own context would.
     */
    public static Builder with(Context context) {
        TedPermissionProvider.context = context.getApplicationContext();
        return new Builder();
    }

    public static final class Builder extends PermissionBuilder<Builder> {
        public void check() {
            checkPermissions();
        }
    }
}
