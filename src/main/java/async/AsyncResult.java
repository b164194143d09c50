package async;

/**
 * The handle that ForegroundInfoSetter and ForegroundRequestHandler hand back for a change that
 * may finish later; no member of it is used yet.
 */
public interface AsyncResult {
}
