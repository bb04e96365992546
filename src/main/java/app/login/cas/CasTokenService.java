package app.login.cas;

import com.welvelia.android.vvm.data.controller.dalrera.data.CreateTokenResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service for the CAS createToken call; the casVersion path segment takes values such as
 * "3.0".
 */
public interface CasTokenService {

	/**
	 * Creates a token associated to the account.
	 *
	 * @param credentials Value of Authorization header
	 * @param secret      Value of the secret header, or null
	 * @param mb          Value of the mb header, or null
	 * @param version     Version of the request e.g. #.#
	 * @param duration    Requested token duration
	 */
	@Headers({
			"Content-Type: application/json",
			"Accept: application/json; charset=utf-8",
			"Cache-Control: no-cache"
	})
	@GET("cas/services/rest/{casVersion}/createToken.json")
	retrofit2.Call<CreateTokenResponse> createToken(@Header(value = "Authorization") String credentials,
										   @Header(value = "secret") String secret,
										   @Header(value = "mb") Boolean mb,
										   @Path(value = "casVersion") String version,
										   @Query("duration") long duration);
}
