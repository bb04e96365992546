package c.e.a.k.callbacks;

/**
 * Interface de marqueur
 *
 */
public interface Marker {
}
