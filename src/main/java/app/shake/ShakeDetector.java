/*
 * Turns accelerometer readings into shake events. Each reading is scaled to units of g and its
 * magnitude compared with a threshold; when a shake passes the throttle, its time is stored and
 * every registered listener is called in list order. The timestamp and listener list are static,
 * shared with ShakeLifecycleCallbacks, which registers the single instance with the sensor and
 * fills the list.
 */
package app.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public final class ShakeDetector implements SensorEventListener {

    /**
     * Starts at 0, so the first strong reading always counts.
     */
    public static long lastShakeTime;
    public static final List<ShakeListener> listeners = new ArrayList<>();

    public static final ShakeDetector instance = new ShakeDetector();


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        final int RATIO = 9;
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        float gX = x / SensorManager.GRAVITY_EARTH;
        float gY = y / SensorManager.GRAVITY_EARTH;
        float gZ = z / SensorManager.GRAVITY_EARTH;

        // Example: a phone at rest reading (0, 0, 9.81) gives about 1.0; (20, 15, 9.8) gives about
        // sqrt(4.16 + 2.34 + 1.0), roughly 2.74, just above the threshold.
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        // a shake is an acceleration above 2.7 g, reported at most once per 500 ms
        if (gForce > RATIO * 0.3f) {
            if (lastShakeTime + 500 > System.currentTimeMillis()) {
                return;
            }
            lastShakeTime = System.currentTimeMillis();
            for (ShakeListener listener : listeners) {
                listener.onShake();
            }
        }
    }

}
