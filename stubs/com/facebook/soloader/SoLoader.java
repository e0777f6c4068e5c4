// Stand-in for React Native's native-library loader, named as its caller names it: there are no
// native libraries to load here, so it only notes that it was set up.
package com.facebook.k;

import android.content.Context;
import android.util.Log;

public final class g {
    private g() {
    }

    public static synchronized void a(Context context, boolean nativeExopackage) {
        Log.i("SoLoader", "set up for " + context.getPackageName() + " with no native libraries");
    }
}
