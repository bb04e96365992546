/*
 * Declares a public interface with no members, so implementing it adds no methods.
 */
package a.b.i.i.i1;

public interface a_2 {
}
