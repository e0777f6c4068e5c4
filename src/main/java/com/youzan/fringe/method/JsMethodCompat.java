package com.youzan.fringe.method;

/**
 * A legacy call from the page: the method's name and its one argument, a JSON string.
 */
public class JsMethodCompat implements NamedMethod {
    private final String name;
    private final String params;

    /**
     * params stays the raw JSON string; decoding is left to whoever handles the name.
     */
    public JsMethodCompat(String name, String params) {
        this.name = name;
        this.params = params;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }
}
