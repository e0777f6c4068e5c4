// Stand-in for React Native's native-library loader (it needs a dex class loader, which isn't here):
// there are no native libraries to load, so it only notes that it was set up.
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public final class SoLoader {
    private SoLoader() {
    }

    public static synchronized void init(Context context, boolean nativeExopackage) {
        Log.i("SoLoader", "set up for " + context.getPackageName() + " with no native libraries");
    }
}
