package app.login.cas;

import com.welvelia.android.vvm.data.controller.dalrera.data.CreateTokenResponse;

import h.q.e_2;
import h.q.h_2;
import h.q.i_2;
import h.q.p;
import h.q.q;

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
	@i_2({
			"Content-Type: application/json",
			"Accept: application/json; charset=utf-8",
			"Cache-Control: no-cache"
	})
	@e_2("cas/services/rest/{casVersion}/createToken.json")
	h.b_2<CreateTokenResponse> createToken(@h_2(value = "Authorization") String credentials,
										   @h_2(value = "secret") String secret,
										   @h_2(value = "mb") Boolean mb,
										   @p(value = "casVersion") String version,
										   @q("duration") long duration);
}
