/*
 * Robolectric tests of the web view activity. setUp initialises the account SDK and saves a
 * sign-in with the access token "token+1". open builds the activity from an intent and keeps the
 * activity and its ZanWebView. The tests reach the WebViewClient, the WebChromeClient and the
 * JavaScript interfaces through the web view's shadow and call them directly, idling the main
 * looper wherever the activity posts work. They cover URL rewriting and the token cookie, progress
 * and title, back and close, link schemes, both bridge entrances, prompt-based compat mode, and
 * image saving with its permission flow.
 */
package com.youzan.rnsdk.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youzan.cashier.webview.ZanWebView;
import com.youzan.fringe.dispatch.JsDispatcher;
import com.youzan.fringe.entrance.CommonInterface;
import com.youzan.fringe.entrance.CompatInterface;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.subscriber.JsSubscriber;
import com.youzan.fringe.util.PlatformUtil;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.rnsdk.R;
import com.youzan.rnsdk.utils.AccountHelper;
import com.youzan.rnsdk.utils.FileDownloader;
import com.youzan.test.Rx;
import com.youzan.test.Users;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YZWebViewActivityTest {
    /**
     * Loaded as given when the transform is ignored; otherwise it is wrapped in the user-centre
     * URL.
     */
    private static final String PAGE = "https://meeting.shopcloud.example/agenda";

    private android.app.Application app;
    private ActivityController<YZWebViewActivity> controller;
    private YZWebViewActivity activity;
    private ZanWebView webView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AccountHelper.initAccountSdk(app);
        SignInModel signIn = new SignInModel();
        // The plus sign lets the test check that the cookie value is URL-encoded, as "token%2B1".
        signIn.accessToken = "token+1";
        ZanAccount.services().accountStore().save(signIn);
    }

    @After
    public void tearDown() {
        // forceCompat is static, so it must be reset or later tests would run in compat mode.
        PlatformUtil.forceCompat = false;
    }

    private void open(Intent intent) {
        // Robolectric's setup() drives the activity through create, start, post-create, resume and
        // visible before the views are read.
        controller = Robolectric.buildActivity(YZWebViewActivity.class, intent).setup();
        activity = controller.get();
        webView = (ZanWebView) activity.findViewById(R.id.fragment_web_view);
    }

    /**
     * Opens the page with the fixed title "Agenda" and the given ignore-transform flag.
     */
    private void open(String url, boolean ignoreTransform) {
        open(new Intent(app, YZWebViewActivity.class)
                .putExtra(WebViewFragment.ARG_WEB_VIEW_URL, url)
                .putExtra(WebViewFragment.ARG_WEB_VIEW_TITLE, "Agenda")
                .putExtra(WebViewFragment.ARG_IGNORE_TRANSFORM_URL, ignoreTransform));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(webView).getWebChromeClient();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.webview_title)).getText().toString();
    }

    /**
     * Builds the JSON a compat page passes through prompt. For example, call("doAction",
     * "{\"action\":\"back\"}") gives a method of doAction, a single String type, and that text
     * quoted as the only argument.
     */
    private static String call(String method, String arg) {
        return "{\"method\":\"" + method + "\",\"types\":[\"String\"],\"args\":[" + quote(arg) + "]}";
    }

    /**
     * Backslashes are escaped before quotes so the backslashes added for quotes are not doubled
     * again.
     */
    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Registers a subscriber for getUserInfo that records each call as its callback id and params.
     */
    private List<String> doCallSubscriber(JsDispatcher<JsMethod> dispatcher) {
        final List<String> calls = new ArrayList<>();
        dispatcher.register(new JsSubscriber<JsMethod>() {
            @Override
            public String getName() {
                return "getUserInfo";
            }

            @Override
            public void handle(WebView view, JsMethod method) {
                calls.add(method.getCallbackId() + " " + method.getParams());
            }
        });
        return calls;
    }

    @Test
    public void pageLoadsThroughTheUserCentreWithTitleAndTokenCookie() throws Exception {
        open(PAGE, false);
        // With the transform on, the page is loaded through the user-centre URL with the page
        // itself as the encoded url parameter.
        String loaded = "https://store.shopcloud.example/usercenter?url=" + java.net.URLEncoder.encode(PAGE, "UTF-8");
        assertEquals(loaded, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Agenda", title());
        // The token cookie is set for the URL actually loaded.
        assertEquals("sKey=token%2B1", CookieManager.getInstance().getCookie(loaded));
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" conference/1.0.0"));

        open(PAGE, true);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // Recreated, as on rotation, the activity keeps its one page.
        controller.recreate();
        activity = controller.get();
        // The content container holds exactly one child after recreation, so the web view is not
        // added a second time.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.web_view_content)).getChildCount());
    }

    @Test
    public void emptyUrlToastsAndCloses() {
        open(new Intent(app, YZWebViewActivity.class));
        // The toast and the finish come from an intent with no URL, and idling lets any posted
        // work run first.
        idle();
        assertEquals(app.getString(R.string.intent_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressTitleBackAndClose() {
        open(PAGE, true);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.activity_web_view_progress_bar);
        client().onPageStarted(webView, PAGE, null);
        // Progress shows once the page starts and follows the reported value. Finishing the page
        // hides it, and the title the page reports replaces "Agenda".
        chrome().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        chrome().onReceivedTitle(webView, "Day one");
        client().onPageFinished(webView, PAGE);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Day one", title());

        // When the web view can go back, the back button navigates it rather than closing the
        // activity.
        shadowOf(webView).setCanGoBack(true);
        activity.findViewById(R.id.webview_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Close finishes the activity even though there is history to go back to.
        activity.findViewById(R.id.webview_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void telAndWeixinLinksLeaveOtherHostsToTheWebView() {
        open(PAGE, true);
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:021-61234567"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        // Registers a resolver for the dial intent so the tel link has an activity to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        assertTrue(client().shouldOverrideUrlLoading(webView, "tel:021-61234567"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(client().shouldOverrideUrlLoading(webView, "tel:call-me"));

        // Without the app installed, the link is still consumed, and the user gets a toast asking
        // for the install.
        assertTrue(client().shouldOverrideUrlLoading(webView, "weixin://dl/business"));
        idle();
        assertEquals(app.getString(R.string.please_install_weixin_device), ShadowToast.getTextOfLatestToast());
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = "com.tencent.mm";
        // Once the package is installed, the same link starts an activity whose data is the link
        // itself.
        shadowOf(app.getPackageManager()).installPackage(weixin);
        assertTrue(client().shouldOverrideUrlLoading(webView, "weixin://dl/business"));
        assertEquals("weixin://dl/business", shadowOf(activity).getNextStartedActivity().getDataString());

        assertFalse(client().shouldOverrideUrlLoading(webView, "https://elsewhere.example/page"));
        // Other hosts, and a "tel:" that appears only in an https path, are left to the web view,
        // and no activity is started.
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://h5.shopcloud.example/tel:1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void jsInterfacesReachTheSubscribers() {
        open(PAGE, true);
        // Reads the bridge's method registry by reflection so a recording subscriber can be
        // registered on it.
        JsDispatcher<JsMethod> methods = ReflectionHelpers.getField(webView.getJsBridgeManager(), "methodRegistry");
        List<String> calls = doCallSubscriber(methods);
        CommonInterface yz = (CommonInterface) shadowOf(webView).getJavascriptInterface("YZAndroidJS");
        yz.doCall("");
        yz.doCall("{not json");
        yz.doCall("{\"method\":\"getUserInfo\",\"callback_id\":\"cb1\",\"data\":{\"a\":\"1\"}}");
        idle();
        // Empty and malformed calls are dropped. Only the well-formed call reaches the subscriber,
        // with its data printed as the map {a=1}.
        assertEquals("[cb1 {a=1}]", calls.toString());

        CompatInterface legacy = (CompatInterface) shadowOf(webView).getJavascriptInterface("androidJS");
        // The legacy share action leaves the activity open, while back finishes it.
        legacy.doAction("{\"action\":\"share\",\"title\":\"Agenda\"}");
        idle();
        assertFalse(activity.isFinishing());
        legacy.doAction("{\"action\":\"back\"}");
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void compatModeTakesCallsFromPromptAndDefinesTheEntrances() {
        PlatformUtil.forceCompat = true;
        open(PAGE, true);
        // In compat mode the YZAndroidJS interface is not added; calls arrive through prompt
        // instead.
        assertNull(shadowOf(webView).getJavascriptInterface("YZAndroidJS"));
        chrome().onProgressChanged(webView, 80);
        // A progress update of 80 makes the client load a javascript: URL that defines the
        // entrances on window.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:if(!window."));

        JsDispatcher<JsMethod> methods = ReflectionHelpers.getField(webView.getJsBridgeManager(), "methodRegistry");
        List<String> calls = doCallSubscriber(methods);
        final List<String> answers = new ArrayList<>();
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answers.add("done");
            }
        });
        assertTrue(chrome().onJsPrompt(webView, PAGE,
                call("doCall", "{\"method\":\"getUserInfo\",\"callback_id\":\"cb2\"}"), "", result));
        // A prompt that is not a bridge call, or that names an unknown method, returns false,
        // which leaves the prompt to the WebView's default handling.
        assertFalse(chrome().onJsPrompt(webView, PAGE, "Your name?", "", result));
        assertFalse(chrome().onJsPrompt(webView, PAGE, call("unknown", "{}"), "", result));
        assertTrue(chrome().onJsPrompt(webView, PAGE, call("doAction", "{\"action\":\"back\"}"), "", result));
        idle();
        assertEquals("[cb2 null]", calls.toString());
        // Only the two handled prompts complete their result, and the doCall without data reaches
        // the subscriber with null params.
        assertEquals(2, answers.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveImageDownloadsWithPermissionAndAsksOtherwise() throws Exception {
        MockWebServer server = new MockWebServer();
        // The image body is three bytes, which is the size checked on the saved file.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3})));
        server.start();
        open(PAGE, true);
        CompatInterface legacy = (CompatInterface) shadowOf(webView).getJavascriptInterface("androidJS");

        legacy.doAction("{\"action\":\"saveImage\",\"url\":\"" + server.url("/img/badge.png") + "\"}");
        idle();
        // Without the permission, saveImage requests WRITE_EXTERNAL_STORAGE instead of
        // downloading.
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, requested[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        legacy.doAction("{\"action\":\"saveImage\",\"url\":\"" + server.url("/img/badge.png") + "\"}");
        idle();
        // With the permission, the in-progress toast comes first, then the saved toast naming the
        // image directory once the file is written.
        assertEquals(app.getString(R.string.message_activities_save_img_ing_tips), ShadowToast.getTextOfLatestToast());
        String saved = app.getString(R.string.message_activities_save_img_tips, FileDownloader.conferenceImageDir);
        Rx.idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertEquals(3, new File(FileDownloader.conferenceImageDir + "badge.png").length());

        // The user leaves before the download ends: nothing is shown, and nothing fails.
        final List<Throwable> failures = new ArrayList<>();
        // Records an exception thrown on any thread while the late download completes. The handler
        // is cleared afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        // The 300 ms body delay lets the activity be destroyed while the download is still
        // running.
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(300, java.util.concurrent.TimeUnit.MILLISECONDS));
        legacy.doAction("{\"action\":\"saveImage\",\"url\":\"" + server.url("/img/late.png") + "\"}");
        idle();
        activity.finish();
        controller.pause().stop().destroy();
        Rx.idleUntil(() -> new File(FileDownloader.conferenceImageDir + "late.png").length() == 4 && !failures.isEmpty(), 2000);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("[]", failures.toString());
        // The last toast is still the in-progress one, so the download that finished after
        // destruction showed nothing.
        assertEquals(app.getString(R.string.message_activities_save_img_ing_tips), ShadowToast.getTextOfLatestToast());
        server.shutdown();
    }

    @Test
    public void deniedStorageOffersSettingsOrWarns() {
        open(PAGE, true);
        CompatInterface legacy = (CompatInterface) shadowOf(webView).getJavascriptInterface("androidJS");
        legacy.doAction("{\"action\":\"saveImage\",\"url\":\"https://img.example/a.png\"}");
        idle();

        // With no rationale to show, a denial offers a dialog whose positive button opens the
        // app's details settings.
        Users.answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_denied_notice, app.getString(R.string.app_name)),
                shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Once the rationale flag is set, a denial shows the warning dialog instead of the
        // settings one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        legacy.doAction("{\"action\":\"saveImage\",\"url\":\"https://img.example/a.png\"}");
        idle();
        Users.answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_warning_message, app.getString(R.string.app_name)),
                shadowOf(warning).getMessage().toString());
        assertNotNull(warning.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
