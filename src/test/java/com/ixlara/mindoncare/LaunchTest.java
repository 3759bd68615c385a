/*
 * Provides the launch helpers the other tests share, and checks what a launch sets up. start seeds
 * the grant flag, resolves the launcher intent and drives MainActivity to resumed. launch covers
 * the returning user, and nextStarted pulls the next matching started activity. The tests cover
 * the version label, secure window, notification channel, login URL, user agent, bridge, a stored
 * server and the push token.
 */
package com.ixlara.mindoncare;

import static android.os.Looper.getMainLooper;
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

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixlara.mindoncare.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launch and the push token; the helpers start the app as its launcher does. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts MainActivity from the launcher intent; a returning user (is_grant stored) unless firstRun. */
    static ActivityController<MainActivity> start(boolean firstRun) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the flag is in place before setup runs the activity.
        context.getSharedPreferences("firstGrantData", Context.MODE_PRIVATE).edit().putBoolean("is_grant", !firstRun).commit();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity launch() {
        return start(false).get();
    }

    /** The next activity started with the given class, passing over others. */
    static Intent nextStarted(Activity activity, String className) {
        // Reads from the application's queue. Activities of other classes are consumed and
        // dropped, so a later call will not see them.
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
        // FLAG_SECURE keeps the screen out of screenshots and recordings.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(activity.getString(R.string.notification_id)));
        WebView webView = activity.findViewById(R.id.webview);
        // With no stored url the default server is used, followed by the login path.
        assertEquals("https://prod-server.example:/mindOnCare/view/login.do", shadowOf(webView).getLastLoadedUrl());
        // The app name and version are appended to the WebView's default user agent.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" mindoncare/1.0.01 (5;)"));
        assertNotNull(shadowOf(webView).getJavascriptInterface("JTAI"));
    }

    @Test
    public void storedUrlReplacesTheServer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
                .putString("url", "https://app.hospital.example").commit();
        WebView webView = launch().findViewById(R.id.webview);
        // The stored value replaces only the server part; the login path is still added.
        assertEquals("https://app.hospital.example/mindOnCare/view/login.do", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pushTokenIsStored() {
        MainActivity activity = launch();
        // Lets the token task finish before the stored copy of the token is read.
        shadowOf(getMainLooper()).idle();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token is stored trimmed.
        assertEquals(token.trim(), activity.getSharedPreferences("appData", Context.MODE_PRIVATE).getString("token", null));
    }
}
