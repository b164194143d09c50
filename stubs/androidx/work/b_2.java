package androidx.work;

/**
 * Stand-in for WorkManager's work data class, under the short name that ForegroundInfoSetter
 * uses; no member of it is called.
 */
public class b_2 {
}
