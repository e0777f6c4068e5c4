/*
 * Native module that JavaScript reaches as YZSplashScreen; show and hide hand the current activity
 * to SplashScreenHelper. getCurrentActivity returns null when no activity is attached, and that
 * null is passed on unchanged.
 */
package com.youzan.rnsdk.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.youzan.rnsdk.utils.SplashScreenHelper;

/**
 * 启动屏模块
 */
public class SplashScreenModule extends ReactContextBaseJavaModule {
    public SplashScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "YZSplashScreen";
    }

    @ReactMethod
    public void hide() {
        SplashScreenHelper.hideSplashScreen(getCurrentActivity());
    }

    @ReactMethod
    public void show() {
        SplashScreenHelper.showSplashScreen(getCurrentActivity());
    }
}
