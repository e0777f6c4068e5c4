/*
 * Gives the base entrance the interface name "YZAndroidJS" and a one-entry method set holding
 * doCall, built anew per call.
 */
package com.youzan.fringe.entrance;

import java.util.HashSet;
import java.util.Set;

public class YzAndroidJsEntrance extends BaseEntrance {
    @Override
    protected String getInterfaceName() {
        return "YZAndroidJS";
    }

    @Override
    protected Set<String> getMethodNames() {
        Set<String> methodNames = new HashSet<String>();
        methodNames.add("doCall");
        return methodNames;
    }
}
