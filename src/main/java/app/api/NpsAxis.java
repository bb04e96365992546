/*
 * Constants for the X and the Y survey values.
 */
package app.api;

/**
 * The two NPS positions sent by the init web service.
 */
public enum NpsAxis {
    NPS_X,
    NPS_Y
}
