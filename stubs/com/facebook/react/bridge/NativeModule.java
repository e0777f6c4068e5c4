// Stand-in for React Native (its engine can't run here): a module JS can call.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    void onCatalystInstanceDestroy();
}
