/*
 * Notification channels. getMediaName returns the constant's name, e.g. EMAIL, for use in request
 * bodies.
 */
package app.auth.token;

public enum NotificationMedia {
    SMS,
    EMAIL,
    AUTRE;

    public String getMediaName() {
        return name();
    }
}
