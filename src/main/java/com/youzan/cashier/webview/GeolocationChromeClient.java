/*
 * Grants every geolocation prompt: each origin is allowed at once with retain set to false, so the
 * grant is not remembered, and then the base client's handling runs.
 */
package com.youzan.cashier.webview;

import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.youzan.fringe.BaseChromeClient;

public class GeolocationChromeClient extends BaseChromeClient {
    public GeolocationChromeClient(WebView view) {
        super(view);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
