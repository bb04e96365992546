/*
 * Declares an empty interface with no methods or constants to implement.
 */
package app.login.errors;

public interface Marker {


}
