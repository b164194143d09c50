package androidx.work;

/**
 * Stand-in for WorkManager's work data class, which ForegroundInfoSetter names; no member of it is
 * called.
 */
public final class Data {
}
