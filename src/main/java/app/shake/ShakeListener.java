/*
 * Callback ShakeDetector calls once for each detected shake.
 */
package app.shake;

public interface ShakeListener {
    void onShake();
}
