/*
 * Checked exception thrown by DeviceIds.verifyPersisted when a fresh identifier differs from the
 * persisted one.
 */
package app.device.identity;

/**
 * Classe d'erreur liée à un problème de spoofing
 */
public class SpoofDetectedException extends Exception {
    /**
     * Constructeur
     *
     * @param message Message lié à l'exception
     */
    public SpoofDetectedException(String message) {
        super(message);
    }
}
