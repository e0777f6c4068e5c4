// Stand-in for React Native (its engine can't run here): the running instance's context. It holds
// the modules the packages made, calls a module's @ReactMethod by the module's name and the method's
// as JS would, and hands events sent through RCTDeviceEventEmitter to JS's side.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
    private static JsSide jsSide = JsSide.LOG;

    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private Activity currentActivity;

    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    jsSide.emit(eventName, data);
                }
            };

    public ReactApplicationContext(Activity activity) {
        super(activity.getApplicationContext());
        this.currentActivity = activity;
    }

    public static void setJsSide(JsSide side) {
        jsSide = side;
    }

    public static JsSide getJsSide() {
        return jsSide;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public <T> T getJSModule(Class<T> moduleInterface) {
        // Only the device event emitter exists here and any other interface throws, whereas React
        // Native gives a proxy for every registered JS module.
        if (moduleInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("no JS module " + moduleInterface.getName());
        }
        return moduleInterface.cast(emitter);
    }

    public void addModules(List<NativeModule> made) {
        for (NativeModule module : made) {
            modules.put(module.getName(), module);
        }
    }

    public void initializeModules() {
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
    }

    public void destroy() {
        for (NativeModule module : modules.values()) {
            module.onCatalystInstanceDestroy();
        }
        currentActivity = null;
    }

    /**
     * Calls a module's method as JS does: each argument converted to the parameter's type, and the
     * promise passed where the method takes one.
     */
    public void callMethod(String moduleName, String methodName, List<Object> args, Promise promise) {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                int next = 0;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == Promise.class) {
                        values[i] = promise;
                    } else {
                        // Missing arguments become null and extra ones are dropped, whereas React
                        // Native rejects a call whose argument count differs from the method's.
                        values[i] = convert(next < args.size() ? args.get(next) : null, types[i]);
                        next++;
                    }
                }
                try {
                    // The call runs at once on the caller's thread, whereas React Native queues
                    // calls from JS onto its native modules thread.
                    method.invoke(module, values);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
                return;
            }
        }
        throw new IllegalArgumentException("no method " + methodName + " in " + moduleName);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        throw new IllegalArgumentException("can't pass " + value + " as " + type.getSimpleName());
    }
}
