/*
 * Empty interface extended by several listener interfaces in this package.
 */
package app.theme.callbacks;

public interface BaseListener {
}
