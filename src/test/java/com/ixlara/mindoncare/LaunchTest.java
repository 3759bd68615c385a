package com.ixlara.mindoncare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixlara.mindoncare.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The next activity started with the given class, passing over others (an earlier test's splash may start one). */
    static Intent nextStarted(Activity activity, String className) {
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && className.equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError("not started: " + className);
    }

    @Test
    public void launchShowsSplashAndLoadsLogin() {
        MainActivity activity = launch();
        assertEquals("v1.0.01", ((TextView) activity.findViewById(R.id.versionText)).getText().toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(activity.getString(R.string.notification_id)));
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://prod-server.example:/mindOnCare/view/login.do", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" mindoncare/1.0.01 (5;)"));
        assertNotNull(shadowOf(webView).getJavascriptInterface("JTAI"));
    }
}
