package app.work.update;

/**
 * Abstract with one static field, so the value is shared instead of per instance.
 */
public abstract class NotificationDefaults {
    // Android resource id
    public static int iconResId = 2131034118;
}
