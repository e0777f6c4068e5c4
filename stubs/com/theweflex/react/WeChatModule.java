// Stand-in for the React Native WeChat module: WeChat can't be reached here, so it only hands the
// callback WeChat sends the app (the intent WXEntryActivity gets) to JS as the "WeChat_Resp" event,
// with the intent's extras.
package com.theweflex.react;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class WeChatModule extends ReactContextBaseJavaModule {
    private static WeChatModule current;

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTWeChat";
    }

    @Override
    public void initialize() {
        current = this;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        if (current == this) {
            current = null;
        }
    }

    public static void handleIntent(Intent intent) {
        WeChatModule module = current;
        if (module == null) {
            return;
        }
        WritableNativeMap response = new WritableNativeMap();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                response.putString(key, String.valueOf(extras.get(key)));
            }
        }
        module.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("WeChat_Resp", response);
    }
}
