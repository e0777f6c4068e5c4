/*
 * Turns a JSON envelope into a bridge method. toModel reads it into a JsMethodModel and keeps it
 * only if its types list is non-empty and the first entry equals "String" ignoring case. parse
 * then decodes the first arg as JsMethod JSON, while parseCompat pairs the envelope's method with
 * that first arg.
 */
package com.youzan.fringe.internal;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.method.JsMethodCompat;
import com.youzan.fringe.util.JsLogger;

public final class JsMethodParser {
    private Gson gson;

    public JsMethodParser() {
        gson = new Gson();
    }

    private JsMethodModel toModel(String json) {
        JsMethodModel model = gson.fromJson(json, JsMethodModel.class);
        // sanity checks
        if (model == null || model.types == null || model.types.size() == 0
                || !model.types.get(0).equalsIgnoreCase("String")) {
            return null;
        }
        return model;
    }

    public JsMethod parse(String json) {
        JsMethodModel model = toModel(json);
        if (model != null) {
            try {
                JsMethod method = gson.fromJson(model.args.get(0), JsMethod.class);
                // A method with a missing or empty name is treated like a failed parse and yields
                // null.
                if (method == null || TextUtils.isEmpty(method.name)) {
                    return null;
                }
                return method;
            } catch (JsonSyntaxException e) {
                JsLogger.debug("JsMethodParser", "failed to parse new js method");
            }
        }
        return null;
    }

    public JsMethodCompat parseCompat(String json) {
        JsMethodModel model = toModel(json);
        return model != null ? new JsMethodCompat(model.method, model.args.get(0))
                : null;
    }
}
