package app.work.update;

/**
 * What ForegroundRequestHandler is asked to put in the foreground; no member of it is used yet.
 */
public class ForegroundConfig {
}
