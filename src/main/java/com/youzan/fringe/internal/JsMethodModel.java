package com.youzan.fringe.internal;

import android.support.annotation.Keep;

import java.util.List;

/**
 * A call sent through prompt() in compat mode: the method called, its argument types and its
 * arguments.
 */
@Keep
final class JsMethodModel {
    /**
     * These are filled from the prompt JSON by field name, so the names must stay as they are.
     */
    String method;
    List<String> types;
    List<String> args;
}
