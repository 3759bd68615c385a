/*
 * Links the shake detector to activity lifecycle. On resume it registers the shared ShakeDetector
 * for the default accelerometer and, if the activity implements ShakeListener, adds it as a
 * listener; on pause it undoes both. So an activity hears shakes only between its resume and
 * pause. Every other callback only checks that a callbacks object is present.
 */
package app.shake;

import android.app.Activity;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

public final class ShakeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public final SensorManager sensorManager;

    public final DefaultLifecycleCallbacks defaultLiceCycleCallBack;

    /**
     * Without flag 2, the passed callbacks object is kept as is, and may be null.
     */
    public ShakeLifecycleCallbacks(SensorManager sensorManager, DefaultLifecycleCallbacks defaultLiceCycleCallBack, int defaults) {
        // bit 2 of defaults selects the default callbacks instead of the given ones
        if ((defaults & 2) != 0) defaultLiceCycleCallBack = new DefaultLifecycleCallbacks();
        this.sensorManager = sensorManager;
        this.defaultLiceCycleCallBack = defaultLiceCycleCallBack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Throws when no callbacks object was passed and flag 2 was clear; the other callbacks
        // without sensor work repeat this check.
        if (defaultLiceCycleCallBack == null) throw new NullPointerException();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (defaultLiceCycleCallBack == null) throw new NullPointerException();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sensorManager.registerListener(ShakeDetector.instance, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        if (activity instanceof ShakeListener) {
            ShakeListener listener = (ShakeListener) activity;
            // Keeps each activity in the list at most once, so one shake never calls it twice.
            if (!ShakeDetector.listeners.contains(listener)) {
                ShakeDetector.listeners.add(listener);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Stops sensor delivery so the detector gets no readings until the next resume.
        sensorManager.unregisterListener(ShakeDetector.instance, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        if (activity instanceof ShakeListener) {
            ShakeListener listener = (ShakeListener) activity;
            if (ShakeDetector.listeners.contains(listener)) {
                ShakeDetector.listeners.remove(listener);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (defaultLiceCycleCallBack == null) throw new NullPointerException();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (defaultLiceCycleCallBack == null) throw new NullPointerException();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (defaultLiceCycleCallBack == null) throw new NullPointerException();
    }
}
