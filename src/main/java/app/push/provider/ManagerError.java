/*
 * Two constants naming push providers: HMS and FIREBASE.
 */
package app.push.provider;

public enum ManagerError {
    HMS,
    FIREBASE
}
