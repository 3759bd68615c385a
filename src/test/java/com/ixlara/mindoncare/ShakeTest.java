/*
 * Checks, under Robolectric, that a resumed MainActivity registers ShakeDetector.instance with the
 * SensorManager and forwards a strong accelerometer reading to the WebView as a javascript: URL.
 * It also checks that a second shake straight after and a resting reading do not reach the page,
 * and that pausing unregisters the listener. The second test compares the size of the static
 * ShakeDetector.listeners across recreate and destroy. Both tests share ShakeDetector's static
 * state, so the first resets lastShakeTime before launching.
 */
package com.ixlara.mindoncare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.webkit.WebView;

import app.shake.ShakeDetector;

import com.ixlara.mindoncare.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** A shake calls the page's WebviewBridge.NativeOnShake(), while an activity is resumed. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    private static final String ON_SHAKE = "javascript:WebviewBridge.NativeOnShake()";

    /**
     * Puts all acceleration on the z axis; gravities 3 gives 3 × 9.80665 ≈ 29.4 m/s², and
     * gravities 1 gives one g, what a device at rest reads.
     */
    private static SensorEvent event(Sensor sensor, float gravities) {
        return SensorEventBuilder.newBuilder(sensor, new float[]{0f, 0f, gravities * SensorManager.GRAVITY_EARTH}).build();
    }

    @Test
    public void shakeReachesThePageAtMostTwiceASecondWhileResumed() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager starts with no accelerometer; adding one lets
        // getDefaultSensor return it when the activity looks for it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The field is static, so an earlier test in the same process may have set it; clearing it
        // lets the first shake below count.
        ShakeDetector.lastShakeTime = 0;
        ActivityController<MainActivity> controller = LaunchTest.start(false);
        WebView webView = controller.get().findViewById(R.id.webview);
        assertTrue(shadowOf(sensors).hasListener(ShakeDetector.instance));
        // Lets a virtual second pass on the paused main looper, which also runs any work posted
        // during launch, before the first shake.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        shadowOf(sensors).sendSensorEventToListeners(event(accelerometer, 3f));
        assertEquals(ON_SHAKE, shadowOf(webView).getLastLoadedUrl());

        // Replaces the last loaded URL, so the assertion below passes only if neither following
        // event loaded ON_SHAKE again.
        webView.loadUrl("https://app.hospital.example/mindOnCare/view/main.do");
        // A second 3 g shake with no time passed must be dropped, since the page gets at most two
        // shakes a second.
        shadowOf(sensors).sendSensorEventToListeners(event(accelerometer, 3f));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One g is a resting reading and must not count as a shake, even after a second has
        // passed.
        shadowOf(sensors).sendSensorEventToListeners(event(accelerometer, 1f));
        assertNotEquals(ON_SHAKE, shadowOf(webView).getLastLoadedUrl());

        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(ShakeDetector.instance));
    }

    @Test
    public void recreatedActivityLeavesNoListenerBehind() {
        ActivityController<MainActivity> controller = LaunchTest.start(false);
        // listeners is static and may already hold entries from other tests, so the test compares
        // against this count, not a fixed number.
        int listeners = ShakeDetector.listeners.size();
        // recreate destroys the old activity and makes a new one; an unchanged count shows the old
        // one removed its entry.
        controller.recreate();
        assertEquals(listeners, ShakeDetector.listeners.size());
        controller.pause().stop().destroy();
        assertEquals(listeners - 1, ShakeDetector.listeners.size());
    }
}
