package app.shake;

/**
 * The default callbacks object that ShakeLifecycleCallbacks holds when bit 2 of its defaults is set.
 */
public final class DefaultLifecycleCallbacks {
}
