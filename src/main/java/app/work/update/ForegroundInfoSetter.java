/*
 * Declares one asynchronous operation that takes a context, a UUID and work Data, and returns an
 * AsyncResult.
 */
package app.work.update;

import android.content.Context;

import java.util.UUID;

import async.AsyncResult;

public interface ForegroundInfoSetter {
    AsyncResult updateForegroundAsync(Context context, UUID uuid, androidx.work.Data data);
}
