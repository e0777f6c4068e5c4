// Stand-in for React Native (its engine can't run here): what stands on JS's side, as there is
// neither a JS engine nor the app's bundle. It is told which component starts with which props, and
// gets each event sent to JS; by default it logs them.
package com.facebook.react.bridge;

import android.os.Bundle;
import android.util.Log;

public interface JsSide {
    void runApplication(String component, Bundle launchOptions);

    void emit(String eventName, Object data);

    JsSide LOG = new JsSide() {
        @Override
        public void runApplication(String component, Bundle launchOptions) {
            Log.i("ReactNativeJS", "Running application " + component + " with " + launchOptions);
        }

        @Override
        public void emit(String eventName, Object data) {
            Log.i("ReactNativeJS", "Event " + eventName + ": " + data);
        }
    };
}
