package c.e.a.k.dialogs;

/**
 * Interface de marqueur
 *
 */
public interface Placeholder {
}
