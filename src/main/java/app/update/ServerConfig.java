/*
 * Holds the app-version check endpoint, which a static initializer chooses once from constant mode
 * labels.
 */
package app.update;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class ServerConfig {
    public static final String CHECK_APP_VERSION_URL;
    /**
     * Stored by the constructor; the static URL does not depend on it.
     */
    public Activity activity;

    // The server is picked by comparing constant mode labels; this build resolves to the real server.
    static {
        String serverUrl;
        if ("real server" != "dev server") {
            StringBuilder builder;
            String host;
            if ("real server" == "test server") {
                builder = new StringBuilder().append("https").append("://");
                host = "dev2.hospital.example";
                serverUrl = builder.append(host).append(":" + "").toString();
            } else if ("real server" != "real server") {
                builder = new StringBuilder();
                serverUrl = builder.append("http").append("://").append("dev.vendor.example").append(":" + "50000").toString();
            } else {
                builder = new StringBuilder().append("https").append("://");
                host = "app.hospital.example";
                serverUrl = builder.append(host).append(":" + "").toString();
            }
        } else {
            StringBuilder builder = new StringBuilder();
            serverUrl = builder.append("http").append("://").append("dev.vendor.example").append(":" + "50000").toString();
        }
        CHECK_APP_VERSION_URL = serverUrl + "/api/checkAppVersion.do";
    }

    public ServerConfig(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        this.activity = activity;
    }
}
