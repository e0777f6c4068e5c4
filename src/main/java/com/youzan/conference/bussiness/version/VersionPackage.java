/*
 * Registers a single native module, VersionModule, with React Native so JS code can reach it
 * through this package.
 */
package com.youzan.conference.bussiness.version;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * The update check for JS: YZVersionManager.
 */
public class VersionPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // singletonList gives a fixed one-element list, and each call builds a new module for the
        // React context passed in.
        return Collections.<NativeModule>singletonList(new VersionModule(reactContext));
    }
}
