/*
 * Gives the base entrance the interface name "androidJS" and a fixed set of eight method names;
 * this class adds nothing beyond these two values.
 */
package com.youzan.fringe.entrance;

import java.util.HashSet;
import java.util.Set;

@Deprecated
public class LegacyEntrance extends BaseEntrance {
    @Override
    protected String getInterfaceName() {
        return "androidJS";
    }

    /**
     * 以下方法只保留兼容
     */
    @Override
    protected Set<String> getMethodNames() {
        // A fresh set is built on every call, so changes a caller makes to it are not kept.
        Set<String> methodNames = new HashSet<String>();
        methodNames.add("getData");
        methodNames.add("putData");
        methodNames.add("doAction");
        methodNames.add("gotoNative");
        methodNames.add("gotoWebview");
        methodNames.add("configNative");
        methodNames.add("setRightMenu");
        methodNames.add("turnOffPullDownRefresh");
        return methodNames;
    }
}
