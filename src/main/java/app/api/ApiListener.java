package app.api;

/**
 * Marker of the SEA web-service managers and their listeners.
 */
public interface ApiListener {
}
