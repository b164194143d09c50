/*
 * Declares one asynchronous operation that takes a context, a UUID and a ForegroundConfig, and
 * returns an AsyncResult.
 */
package app.work.update;

import android.content.Context;

import java.util.UUID;

import async.AsyncResult;

public interface ForegroundRequestHandler {
    AsyncResult setForegroundAsync(Context context, UUID uuid, ForegroundConfig foregroundConfig);
}
