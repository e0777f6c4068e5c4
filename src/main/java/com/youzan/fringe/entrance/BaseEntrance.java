package com.youzan.fringe.entrance;

import java.util.Set;

/**
 * A JS object the page can call in compat mode, where no JS interface is added: its script defines
 * the object on the page, each method sending its call through {@code prompt()} as the JSON that
 * {@link com.youzan.fringe.internal.JsMethodParser} reads.
 */
public abstract class BaseEntrance {
    protected abstract String getInterfaceName();

    protected abstract Set<String> getMethodNames();

    public boolean hasMethod(String name) {
        return getMethodNames().contains(name);
    }

    /**
     * Each method sends its one argument as a string. For interface "app" with method "a", the
     * script starts "if(!window.app){window.app={a:function(arg){…". Names go in unescaped, so
     * they must be valid JS identifiers.
     */
    public String getScript() {
        String name = getInterfaceName();
        StringBuilder script = new StringBuilder("if(!window.").append(name).append("){window.")
                .append(name).append("={");
        for (String method : getMethodNames()) {
            script.append(method).append(":function(arg){return prompt(JSON.stringify({method:'")
                    .append(method).append("',types:['String'],args:[String(arg)]}));},");
        }
        return script.append("};}").toString();
    }
}
