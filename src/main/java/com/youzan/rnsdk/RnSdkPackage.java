/*
 * Gives React Native the SDK's native modules, an account module and a splash-screen module, with
 * new instances for each React context.
 */
package com.youzan.rnsdk;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.youzan.rnsdk.modules.SplashScreenModule;
import com.youzan.rnsdk.modules.YZAccountModule;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's modules for JS: YZAccount and YZSplashScreen.
 */
public class RnSdkPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, and the modules appear in the order given.
        return Arrays.<NativeModule>asList(
                new YZAccountModule(reactContext),
                new SplashScreenModule(reactContext));
    }
}
