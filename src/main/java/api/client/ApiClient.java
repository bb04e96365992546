/*
 * Holds an API client's name and its list of ApiSpec entries, typed by an options marker
 * interface.
 */
package api.client;

import sdk.mobile.services.client.spec.ApiSpec;

import java.util.List;

public class ApiClient<O extends ApiClient.ApiOptions> {
    public final String name;

    /**
     * The constructor does not set this, so getApis returns null until the public field is
     * assigned.
     */
    public List<ApiSpec> apis;

    public ApiClient(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ApiSpec> getApis() {
        return apis;
    }

    /**
     * NoOptions implements ApiOptionsSpec and is therefore an ApiOptions, so it can be passed
     * wherever an options value is needed with nothing to configure.
     */
    public interface ApiOptions {
        final class NoOptions implements ApiClient.ApiOptions.ApiOptionsSpec { }

        interface ApiOptionsSpec extends ApiClient.ApiOptions { }
    }
}
