/*
 * Activation status with a free-text label and reason, printed as "state-label/reason".
 */
package app.login.response;

import app.login.state.ActivationState;

public class StatusResponse extends Response {

    public ActivationState state;
    public String label;
    public String reason;

    public boolean isActive() {
        // Uses an identity check on the enum constant, so a null state gives false.
        return ActivationState.ACTIF == state;
    }

    @Override
    public String toString() {
        return state + "-" + label + "/" + reason;
    }

}
