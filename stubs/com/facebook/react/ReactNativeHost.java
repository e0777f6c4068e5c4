// Stand-in for React Native (its engine can't run here): the application's host. It makes the
// running instance for an activity: each listed package's modules, initialized.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext currentContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    public ReactApplicationContext getCurrentReactContext() {
        return currentContext;
    }

    /**
     * Each call builds a new context for the activity, whereas React Native's host keeps one
     * instance manager across activities.
     */
    ReactApplicationContext start(Activity activity) {
        ReactApplicationContext context = new ReactApplicationContext(activity);
        for (ReactPackage reactPackage : getPackages()) {
            context.addModules(reactPackage.createNativeModules(context));
        }
        context.initializeModules();
        currentContext = context;
        return context;
    }

    void stop(ReactApplicationContext context) {
        context.destroy();
        if (currentContext == context) {
            currentContext = null;
        }
    }
}
