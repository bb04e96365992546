/*
 * Activation states, with AUTRE as the fallback for unrecognised text.
 */
package app.login.state;

public enum ActivationState {
    ACTIF,
    INACTIF,
    DESACTIVE,
    AUTRE,
    state;

    public static ActivationState parse(String value) {
        try {
            // valueOf needs the exact case-sensitive constant name, and "state" matches the
            // constant of that name. Null or unknown text is caught and yields AUTRE.
            return ActivationState.valueOf(value);
        } catch (Exception e) {
            return AUTRE;
        }
    }

}
