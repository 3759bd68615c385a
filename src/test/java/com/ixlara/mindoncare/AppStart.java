/*
 * Boots the app on a simulated device and reports what it shows, without asserting anything. It
 * drives the launcher activity to resumed, then for about four wall-clock seconds advances the
 * paused main looper in 100 ms steps so delayed tasks run. Afterwards it prints the visible texts,
 * the WebView's last URL, any dialog still showing, the activities started and the appData
 * preferences.
 */
package com.ixlara.mindoncare;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here (run by start.sh, not by `mvn test`): launches
 * the launcher activity, lets the splash end, and prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so the test follows whatever activity is declared as the
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the first screen is drawn
        // before it is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("started " + launcher.getName() + ", screen: " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            // Sleeping keeps real time moving for anything that checks the clock. idleFor moves
            // the looper's own clock by the same 100 ms and runs the tasks that fall due.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        StringBuilder screen = texts(activity.getWindow().getDecorView(), new StringBuilder());
        System.out.println("after 4 s, screen: " + (screen.length() > 0 ? screen : "(the page alone, no text over it)"));
        WebView webView = findWebView(activity.getWindow().getDecorView());
        if (webView != null) {
            System.out.println("page loaded: " + shadowOf(webView).getLastLoadedUrl());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, and only if it is still showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
        }
        // Drains the application's queue of started activities, printing each one once.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("activity started: " + started);
        }
        System.out.println("stored preferences appData: " + app.getSharedPreferences("appData", 0).getAll().keySet());
        System.out.println("stored url: " + app.getSharedPreferences("appData", 0).getString("url", null));
    }

    /** The texts of the visible TextViews (and Buttons) under view, in layout order. */
    private static StringBuilder texts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are joined with a bar, so two texts A and B print as A | B.
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * A depth-first search that returns the first WebView in child order, or null when there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
