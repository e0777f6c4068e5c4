// Stand-in for React Native (its engine can't run here): starts the activity's component. On create
// it takes the host from the application, has it make the modules, and tells JS's side to run the
// component with the launch options; on destroy the modules are told the instance is gone.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private ReactNativeHost host;
    private ReactApplicationContext reactContext;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        reactContext = host.start(activity);
        if (mainComponentName != null) {
            ReactApplicationContext.getJsSide().runApplication(mainComponentName, getLaunchOptions());
        }
    }

    protected void onDestroy() {
        if (reactContext != null) {
            // Ends the instance with the activity; React Native's instance outlives the activity.
            host.stop(reactContext);
            reactContext = null;
        }
    }
}
