/*
 * Holds the createToken member of a JSON response, which Gson fills in and getCreateToken returns
 * unchanged.
 */
package com.welvelia.android.vvm.data.controller.dalrera.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateTokenResponse {

    @SerializedName("createToken")
    @Expose
    public CreateToken createToken;

    public CreateToken getCreateToken() {
        return createToken;
    }
}
