/*
 * Exposes a React Native module named YZVersionManager whose versionUpdate method runs a manual
 * update check on the current activity, with the up-to-date toast enabled.
 */
package com.youzan.conference.bussiness.version;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class VersionModule extends ReactContextBaseJavaModule {
    public VersionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "YZVersionManager";
    }

    @ReactMethod
    public void versionUpdate(){
        UpdateManager.getInstance().checkUpdate(getCurrentActivity(), true);
    }
}
