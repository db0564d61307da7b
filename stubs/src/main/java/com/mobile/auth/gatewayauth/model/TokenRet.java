// Stand-in for the one-key phone-number login service (com.mobile.auth.gatewayauth): a token result,
// carried to the listeners as JSON {"code":...,"msg":...,"token":...,"vendorName":...}.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {

    private String code;
    private String msg;
    private String token;
    private String vendorName;

    public TokenRet() {
    }

    public TokenRet(String code, String msg, String token, String vendorName) {
        this.code = code;
        this.msg = msg;
        this.token = token;
        this.vendorName = vendorName;
    }

    /** Returns null for null or unreadable text. */
    public static TokenRet fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new TokenRet(text(o, "code"), text(o, "msg"), text(o, "token"), text(o, "vendorName"));
        } catch (JSONException e) {
            return null;
        }
    }

    private static String text(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    public String toJsonString() {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("msg", msg);
            if (token != null) {
                o.put("token", token);
            }
            if (vendorName != null) {
                o.put("vendorName", vendorName);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
