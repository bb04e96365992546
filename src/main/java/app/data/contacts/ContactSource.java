/*
 * Declares an empty interface that adds no methods; ContactProvider implements it.
 */
package app.data.contacts;

abstract public interface ContactSource {
    
}
