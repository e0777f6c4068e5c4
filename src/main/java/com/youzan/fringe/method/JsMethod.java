/*
 * Gson target for a bridge call: JSON keys method, callback_id and data fill name, callbackId and
 * params, and @Keep stops code shrinking from renaming the fields Gson reads.
 */
package com.youzan.fringe.method;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class JsMethod implements NamedMethod {
    @SerializedName("method")
    public String name;

    @SerializedName("callback_id")
    public String callbackId;

    @SerializedName("data")
    public Map<String, String> params;

    @Override
    public String getName() {
        return name;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
