/*
 * Gson fills the three fields by their JSON names, and @Expose keeps them when Gson is set to
 * handle only exposed fields. A field absent from the JSON stays null, so callers tell success
 * from failure by which fields are set.
 */
package com.welvelia.android.vvm.data.controller.dalrera.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "createToken" object: the token on success, else an error code and message.
 */
public class CreateToken {

    @SerializedName("token")
    @Expose
    public String token;

    @SerializedName("code")
    @Expose
    public String errorCode;

    @SerializedName("message")
    @Expose
    public String errorMessage;

    public String getToken() {
        return token;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
