/*
 * API exception that can carry a RoutingResponse. The response constructor uses code -203 and
 * stores the response for getRules, while the code and cause constructors leave rules null.
 */
package app.vvm.error;

import app.error.ApiException;
import app.net.http.routing.RoutingResponse;

public class RuleException extends ApiException {

    public RoutingResponse rules = null;

    public RuleException(int code) {
        super(code);
    }

    public RuleException(RoutingResponse routingResponse) {
        super(-203);
        rules = routingResponse;
    }

    public RuleException(Exception cause) {
        super(cause);
    }

    public RoutingResponse getRules() {
        return rules;
    }

    @Override
    public String toString() {
        return "";
    }
}
