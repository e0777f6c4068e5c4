/*
 * Hosts a WebView page that a JS bridge can drive. It loads a URL from the fragment arguments,
 * wrapped in a user-center redirect unless told not to, after seeding the WebView cookie store
 * with the account token cookie. onViewCreated starts the chain initViews, loadArguments,
 * initWebView, registerJsBridge, URL building, syncCookies and loadUrl. syncCookies must follow
 * the URL step because it reads loadedUrl. The WebView and Chrome clients forward page events to a
 * host activity that implements WebViewCallbacks, and they send weixin and tel links to outside
 * apps. Bridge callbacks either finish the activity or save an image after a storage permission
 * check.
 */
package com.youzan.rnsdk.base.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.cashier.webview.GeolocationChromeClient;
import com.youzan.cashier.webview.ZanWebView;
import com.youzan.cashier.webview.jsbridge.JsBridgeRegistry;
import com.youzan.cashier.webview.jsbridge.callbacks.DoneCallback;
import com.youzan.cashier.webview.jsbridge.callbacks.ResultCallback;
import com.youzan.cashier.webview.jsbridge.callbacks.ShareCallback;
import com.youzan.cashier.webview.jsbridge.callbacks.ValueCallback;
import com.youzan.fringe.BaseChromeClient;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.rnsdk.R;
import com.youzan.rnsdk.base.AccountCookieJar;
import com.youzan.rnsdk.utils.DialogHelper;
import com.youzan.rnsdk.util.EnvUtils;
import com.youzan.rnsdk.utils.FileDownloader;
import com.youzan.rnsdk.util.StringUtils;
import com.youzan.rnsdk.utils.ToastHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class WebViewFragment extends Fragment implements   ValueCallback,
                                                    DoneCallback,
                                                    ShareCallback,
                                                    ResultCallback,
                                                    PermissionCallbacks {

    /**
     * Set only when the host activity implements WebViewCallbacks; otherwise it is null, and every
     * forwarding call below checks for that.
     */
    WebViewCallbacks listener;

    /**
     * Page events the host receives. All of them are called from the WebView clients built in
     * initWebView.
     */
    public interface WebViewCallbacks {

        void onProgressChanged(WebView view, int newProgress);

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onTitleReceived(String title);

    }

    ZanWebView webView;
    private WebViewClient webViewClient;
    private BaseChromeClient chromeClient;
    private String url;
    /**
     * The URL actually loaded and used for cookies: either the raw url or its user-center
     * wrapping.
     */
    private String loadedUrl;
    private boolean ignoreTransform = false;

    /**
     * A null bundle or an empty URL shows a toast and finishes the host activity. In that case no
     * client, bridge or cookies are set up and loadedUrl stays null.
     */
    private void loadArguments(Bundle args) {
        if (args!=null) {
            url = args.getString(ARG_WEB_VIEW_URL);
            ignoreTransform = args.getBoolean(ARG_IGNORE_TRANSFORM_URL, false);
        }
        if (StringUtils.isEmpty(url)) {
            ToastHelper.showToast(getContext(), R.string.intent_error);
            getActivity().finish();
        } else {
            initWebView();
            registerJsBridge();
            if (ignoreTransform) {
                loadedUrl = url;
            } else {
                loadedUrl = buildUserCenterUrl(url);
            }
            syncCookies();
            webView.loadUrl(loadedUrl);
        }
    }

    public static final String ARG_WEB_VIEW_URL = "WEB_VIEW_URL";
    public static final String ARG_WEB_VIEW_TITLE = "WEB_VIEW_TITLE";
    public static final String ARG_IGNORE_TRANSFORM_URL = "IGNORE_TRANSFORM_URL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; initViews later finds the WebView in it by id.
        return inflater.inflate(R.layout.fragment_web_view, null);
    }

    private void initViews(View view) {
        if (getActivity() instanceof WebViewCallbacks) {
            // The listener is assigned before loadArguments starts the load, so the first page
            // events can reach the host.
            listener = (WebViewCallbacks) getActivity();
        }
        webView = (ZanWebView) view.findViewById(R.id.fragment_web_view);
        loadArguments(getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void registerJsBridge() {
        JsBridgeRegistry.getInstance().register(webView);
    }

    private void initWebView() {
        webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener!=null) {
                    listener.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener!=null) {
                    listener.onPageStarted(view, url, favicon);
                }
            }

            // Used on API 21 and up, where requests carry a Uri; it applies the same rules as the
            // String overload below. URLs containing the domain anywhere in the string stay in the
            // WebView. A weixin link opens an outside app, or shows a toast and is swallowed when
            // that app is absent. A tel link with a valid number opens the dialer. Anything else,
            // including a failed weixin launch, falls through to the default.
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (TextUtils.isEmpty(request.getUrl().toString())) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                if (request.getUrl().toString().contains(".shopcloud.example")) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    if (request.getUrl().toString().startsWith("weixin")) {
                        // 如果用户没有微信 则给出提示
                        if (!EnvUtils.isWeixinInstalled(getActivity())) {
                            ToastHelper.showToast(getContext(), R.string.please_install_weixin_device);
                            return true;
                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            // A launch failure, such as no activity for the scheme, is logged and
                            // the URL falls through to default handling.
                            e.printStackTrace();
                        }
                    } else if (request.getUrl().toString().startsWith("tel:")) {
                        final String phoneUrl = request.getUrl().toString();
                        // For 'tel:10086' the check sees '10086'. On a match, true is returned
                        // even when no dialer resolves, so the WebView never loads the tel link
                        // itself.
                        if (StringUtils.isPhoneNumber(phoneUrl.substring(4, phoneUrl.length()))) {
                            Uri uri = Uri.parse(phoneUrl);
                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                            if (it.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(it);
                            }
                            return true;
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Older API levels call this String overload; it mirrors the request-based version
            // above.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                if (url.contains(".shopcloud.example")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    if (url.startsWith("weixin")) {
                        // 如果用户没有微信 则给出提示
                        if (!EnvUtils.isWeixinInstalled(getActivity())) {
                            ToastHelper.showToast(getContext(), R.string.please_install_weixin_device);
                            return true;
                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (url.startsWith("tel:")) {

                        String phoneUrl = url.substring(4, url.length());
                        if (StringUtils.isPhoneNumber(phoneUrl)) {
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                            if (it.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(it);
                            }
                            return true;
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        // A geolocation-aware Chrome client that also forwards progress and titles to the host.
        chromeClient = new GeolocationChromeClient(webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener!=null) {
                    listener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title goes first to the overridable onTitleChanged hook, then to the host.
                onTitleChanged(title);
                if (listener!=null) {
                    listener.onTitleReceived(title);
                }
            }
        };
        // File access and geolocation are switched on for pages in this WebView. The client name
        // and version from EnvUtils are attached through setClientInfo.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setClientInfo(EnvUtils.getClientName(), EnvUtils.getClientVersion(getContext()));
    }

    /**
     * Downloads an image into the conference image directory under its last URL segment. It shows
     * a toast when the download starts, fails or succeeds.
     */
    private void saveImage(final String imageUrl) {
        // The download may end after the user has left: its callbacks use this activity, not getActivity().
        final Activity activity = getActivity();
        ToastHelper.showToast(getContext(), R.string.message_activities_save_img_ing_tips);
        String[] segments = imageUrl.split("/");
        // The last character of conferenceImageDir, the separator that lets the file name be
        // appended directly below, is dropped to get the directory to create.
        File file = new File(FileDownloader.conferenceImageDir.
                substring(0, FileDownloader.conferenceImageDir.length() - 1));
        if (!file.exists()) {
            file.mkdirs();
        }
        FileDownloader.download(imageUrl,
                FileDownloader.conferenceImageDir + segments[segments.length - 1],
                new FileDownloader.DownloadCallback() {
                    @Override
                    public void onError() {
                        if (!activity.isFinishing()) {
                            // RxJava posts the toast to the Android main thread, whatever thread
                            // the downloader calls back on. Nothing is shown once the activity is
                            // finishing.
                            rx.Observable.just(imageUrl)
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new rx.functions.Action1() {
                                        @Override
                                        public void call(Object o) {
                                            ToastHelper.showToast(activity, R.string.message_activities_save_img_failed_tips);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onSuccess(final File finalFile) {
                        if (!activity.isFinishing()) {
                            rx.Observable.just(imageUrl)
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        ToastHelper.showToast(activity, String.format(activity.getString(R.string.message_activities_save_img_tips), FileDownloader.conferenceImageDir));
                                    }
                                });
                        }
                    }
                });
    }

    /**
     * Empty hook for subclasses, called with each title the page reports.
     */
    protected void onTitleChanged(final String title) {
    }


    /**
     * Bridge signal that the page is done: the host activity is closed.
     */
    @Override
    public void onDone() {
        getActivity().finish();
    }

    /**
     * Bridge request to save the image at the given URL. Without storage permission it only asks
     * for the permission, with request code 101. onPermissionsGranted is empty, so a grant does
     * not start the save.
     */
    @Override
    public void onValue(String url) {
        if (ZanPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage(url);
        } else {
            ZanPermissions.requestPermissions(this, 101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Share and result signals from the bridge are accepted but do nothing here.
     */
    @Override
    public void onShare(String desc, String title, String link, String imgUrl) {

    }

    @Override
    public void onResult(boolean success, String bid, String shopId) {

    }

    public String buildUserCenterUrl(String url) {
        try {
            return String.format("https://store.shopcloud.example/usercenter?url=%s", URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 清除WebView中的Cookie，并为当前页面写入账号token Cookie
    public void syncCookies() {
        // createInstance must run before CookieSyncManager.getInstance below, which throws
        // otherwise.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // This clears every WebView cookie for all sites, not only the token domain.
        cookieManager.removeAllCookie();
        AccountCookieJar cookieJar = new AccountCookieJar();
        // HttpUrl.parse gives null for anything but http or https, such as an untransformed file
        // URL, and then no cookie is written.
        HttpUrl httpUrl = HttpUrl.parse(loadedUrl);
        List<Cookie> cookies = httpUrl != null ? cookieJar.buildCookies(httpUrl) : Collections.<Cookie>emptyList();
        for (Cookie cookie : cookies) {
            String name = cookie.name();
            String value = cookie.value();
            // Only the name and value are kept. The secure flag and domain are written again in
            // the string form that CookieManager.setCookie takes.
            if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(value)) {
                cookieManager.setCookie(loadedUrl, name+"="+value+"; secure; domain=.shopcloud.example");
            }
        }
        // Asks the sync manager to persist the cookie changes made above.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the permission helper does not show its never-ask-again settings prompt, a warning
        // dialog is shown instead. That dialog has one positive button with an empty click
        // listener, and both rationale callbacks are empty too.
        boolean showSetting = ZanPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.permission_setting,
                R.string.cancel, perms, new RationaleCallbacks() {
                    @Override
                    public void onRationalePositive() {

                    }

                    @Override
                    public void onRationaleNegative() {

                    }
                });
        if (!showSetting){
            DialogHelper.showTwoButtonDialog(getActivity(), "",
                    getString(R.string.permission_warning_message, getString(R.string.app_name)),
                    getString(R.string.positive), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, null, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // System results are handed to ZanPermissions, with this fragment passed as the
        // PermissionCallbacks target.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
