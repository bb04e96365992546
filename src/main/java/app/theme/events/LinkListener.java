package app.theme.events;

/**
 * Écouteur de liens identifiés par une clef.
 */
public interface LinkListener {
    void onLinkClicked(String key);
}
