package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Replacement for androidx.core's ContextCompat: checkSelfPermission and getColor, as the
 * platform answers them.
 */
public final class ContextCompat {
    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
