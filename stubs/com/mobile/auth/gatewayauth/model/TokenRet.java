/*
 * Keeps only code, msg and token; the SDK's TokenRet carries more fields.
 */
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the phone-number auth SDK (a sign-in service): a token event read from JSON. */
public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        TokenRet ret = new TokenRet().setCode(object.optString("code"));
        ret.msg = object.optString("msg");
        ret.token = object.optString("token");
        return ret;
    }

    public TokenRet setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
