/*
 * Runs MainActivity through its splash, using real time for the timer and virtual looper time for
 * what follows, then follows the first-run chain by hand. MainActivity starts GrantActivity for a
 * result, and GrantActivity stores is_grant and returns RESULT_OK. That result is fed back, which
 * starts TedPermissionActivity, and a denied storage request must show a toast. Robolectric
 * neither launches requested activities nor delivers their results, so each step is built and
 * delivered in the test. The other tests check that destroying the activity during the splash
 * cancels the later start, and that start(false) starts nothing.
 */
package com.ixlara.mindoncare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.ixlara.mindoncare.activity.GrantActivity;
import com.ixlara.mindoncare.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The splash ends after 2 s and, on the first run, GrantActivity asks for the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Waits out the splash timer (a real 2 s timer) and the fade-out. */
    private static void endSplash() throws InterruptedException {
        // The timer runs on the wall clock, not the looper's paused clock, so the thread sleeps
        // 300 ms past the 2 s.
        Thread.sleep(2300);
        // Anything the timer posted to the paused main looper runs only here, along with a virtual
        // second for the fade.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstRunOpensGrantAndDenialShowsToast() throws Exception {
        MainActivity activity = LaunchTest.start(true).get();
        endSplash();
        assertEquals(View.GONE, activity.findViewById(R.id.splashLayout).getVisibility());
        ShadowActivity.IntentForResult grantRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GrantActivity.class.getName(), grantRequest.intent.getComponent().getClassName());

        // The requested activity is not launched for the test, so GrantActivity is built from the
        // very intent MainActivity sent.
        GrantActivity grant = Robolectric.buildActivity(GrantActivity.class, grantRequest.intent).setup().get();
        grant.findViewById(R.id.grantOkButton).performClick();
        assertTrue(grant.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grant).getResultCode());
        // getBoolean's default of false makes a missing is_grant key fail the check, as a stored
        // false would.
        assertTrue(grant.getSharedPreferences("firstGrantData", Context.MODE_PRIVATE).getBoolean("is_grant", false));

        // Hands GrantActivity's result to MainActivity's onActivityResult, which must then start
        // TedPermissionActivity.
        shadowOf(activity).receiveResult(grantRequest.intent, shadowOf(grant).getResultCode(), shadowOf(grant).getResultIntent());
        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class,
                LaunchTest.nextStarted(activity, TedPermissionActivity.class.getName())).setup().get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Denies storage through the activity's result callback, as the system permission dialog
        // would.
        asking.onRequestPermissionsResult(10, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // Runs posted work so any toast has been shown before its text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("일부 권한을 거부하셨습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingDuringTheSplashStartsNothingLater() throws Exception {
        ActivityController<MainActivity> controller = LaunchTest.start(true);
        // Destroying before the 2 s timer fires means its later callback must not start
        // GrantActivity, so no request may be pending.
        controller.pause().stop().destroy();
        endSplash();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    @Test
    public void grantedUserSeesNoNotice() throws Exception {
        MainActivity activity = LaunchTest.start(false).get();
        endSplash();
        assertEquals(View.GONE, activity.findViewById(R.id.splashLayout).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
