/*
 * Holds a server reply decoded from JSON, mapping ret to code, msg to message and data to a raw
 * value that may be an object or an array. Callers test isOk, which treats only code 200 as
 * success, then read data raw or converted to beans through JsonBean, or take getError for a
 * failure.
 */
package com.torletra.sdk.common.network;

import com.torletra.sdk.common.entity.SLError;
import com.torletra.sdk.common.json.JsonBean;
import com.torletra.sdk.common.json.JsonProperty;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpEntity {
    @JsonProperty(key = "ret")
    private int code;

    @JsonProperty(key = "msg")
    private String message;

    @JsonProperty(key = "data")
    private Object data;


    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    /**
     * Returns null when data is not a JSON array, including when it is an object; single objects
     * go through getDataEntity.
     */
    public <T> List<T> getDataEntities(Class<T> cls) {
        if (cls != null && data != null && data instanceof JSONArray) {
            return JsonBean.from((JSONArray) data, cls);
        }
        return null;
    }

    /**
     * Returns null when data is an array or absent, or when no class is given.
     */
    public <T> T getDataEntity(Class<T> cls) {
        if (cls != null && data != null && data instanceof JSONObject) {
            return JsonBean.from((JSONObject) data, cls);
        }
        return null;
    }


    public JSONObject getDataJSONObject() {
        if (data != null && data instanceof JSONObject) {
            return (JSONObject) data;
        }
        return null;
    }


    public String getDetailMessage() {
        // For message "timeout" and code 500 this gives "timeout(500)"; a null message prints as
        // "null".
        return String.format("%s(%d)", message, code);
    }

    public SLError getError() {
        // Null on success, so a non-null result alone marks a failure.
        return isOk() ? null : new SLError(code, message);
    }
    public String getMessage() {
        return message;
    }


    public boolean isOk() {
        return HttpConst.ErrorCode.SUCCESS == code;
    }

    @Override
    public String toString() {
        return "HttpEntity{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

}
