package imageloader.target;

/**
 * Decode source
 */
public enum LoadSource {
    /**
     * Load from memory
     */
    MEMORY,
    /**
     * Load  from disk
     */
    DISK,
    /**
     * Load from network
     */
    NETWORK
}
