package app.callbacks;

/**
 * Marks the screen (RequestView) that a RequestAdapter's rows report to.
 */
public interface RequestViewCallbacks {
}
