/*
 * Receives DatabaseStorage's media events: onInit on mount, onRelease on unmount or eject.
 */
package app.storage;

/**
 * Told when the application storage is set up and when it is let go.
 */
public interface StorageListener {
    void onInit();

    void onRelease();
}
