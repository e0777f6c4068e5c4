/*
 * Hosts the React Native "conference" component and ties push, account token refresh, storage
 * permission and update checks into its lifecycle. onCreate shows the splash screen and starts the
 * token refresh before the React delegate starts. onStart sets up push, uploads the push token and
 * asks for storage permission. Push data in the launching Intent becomes launch options for the
 * component. Request code 10 returns the push resolver result to onActivityResult, and 4097
 * returns the storage permission result to onRequestPermissionsResult, where a grant leads to an
 * update check.
 */
package com.youzan.conference;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.youzan.conference.bussiness.push.MeetingParams;
import com.youzan.conference.bussiness.push.MeetingPushReceiver;
import com.youzan.conference.bussiness.version.UpdateManager;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.PushAPI;
import com.youzan.rnsdk.utils.AccountHelper;
import com.youzan.rnsdk.utils.SplashScreenHelper;
import com.youzan.zanpush.ZanPush;
import com.youzan.zanpush.PushToken;

import rx.functions.Action1;

import java.io.Serializable;

public class MainActivity extends ReactActivity {

  // 申请使用存储空间的权限
  private boolean storagePermissionRequested = false;

  /**
   * @return 要加载的 React 组件名称
   */
  @Override
  protected String getMainComponentName() {
    return "conference";
  }

  /**
   * @return 提供一个 delegate，把 Intent 里带来的推送数据作为启动参数传给 React 组件
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      protected Bundle getLaunchOptions() {
        // Push data is added only when the "uri" extra is non-empty; otherwise the component gets
        // an empty Bundle.
        Intent intent = getIntent();
        String uri = intent.getStringExtra("uri");

        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(uri)) {
          String title = intent.getStringExtra("title");
          String content = intent.getStringExtra("content");
          MeetingParams params = intent.getParcelableExtra("params");

          bundle.putString("uri", uri);
          bundle.putString("title", title);
          bundle.putString("content", content);

          // The four meeting fields go into a WritableNativeMap that is also Serializable, so it
          // can be stored in the Bundle with putSerializable. A push without params has none.
          if (params != null) {
            PropsMap options = new PropsMap();
            options.putString("meetingId", params.getMeetingId());
            options.putString("meetingName", params.getMeetingName());
            options.putString("attenderId", params.getAttenderId());
            options.putString("attenderName", params.getAttenderName());

            bundle.putSerializable("params", options);
          }

          // Gson writes "null" here when the push carried no params.
          Log.e("rn component props: ", new Gson().toJson(params));
        }

        return bundle;
      }
    };
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 10 matches the one passed to ZanPush.connectResolveSubscriber in initPush;
    // other codes fall through to the base class.
    if (requestCode == 10) {
      ZanPush.resolveActivityResult(this, resultCode, data);
    }

    else super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Declares no members of its own; it only adds the Serializable marker that putSerializable
   * above needs.
   */
  class PropsMap extends WritableNativeMap implements Serializable { }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The splash screen and the token refresh start before super.onCreate, which creates the React
    // delegate and begins loading the component.
    SplashScreenHelper.showSplashScreen(this, true);
    initSdk();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    SplashScreenHelper.hideSplashScreen(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // 4097 is the code requestStoragePermission uses. An empty grantResults, as when the request
    // is cancelled, counts as a denial and shows the toast.
    if (requestCode == 4097) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        UpdateManager.getInstance().checkUpdate(this, false);
      } else {
        Toast.makeText(this, R.string.need_permission_to_update, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every start, so ZanPush.init and the token upload repeat each time the activity
    // becomes visible; the storage request is limited to once by its flag.
    initPush();
    requestStoragePermission();
  }

  /**
   * 初始化消息推送SDK
   */
  private void initPush() {
    ZanPush.init(this, new MeetingPushReceiver(this));
    uploadPushToken();
    // 结果以 requestCode 10 回到 onActivityResult
    ZanPush.connectResolveSubscriber(this, 10);
  }

  /**
   * 上传推送 Token
   */
  private void uploadPushToken() {
    // The token arrives on the main thread and is sent to the account PushAPI under "gpns" with
    // this app's package name; neither the upload result nor its error leads to a further step.
    ZanPush.getToken(this)
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(new Action1<PushToken>() {
        @Override
        public void call(PushToken pushToken) {
          String token = pushToken.token;
          ZanAccount.
            services()
            .getService(PushAPI.class)
            .set("gpns", token, getPackageName())
            .subscribe(new Action1<Boolean>() {
              @Override
              public void call(Boolean success) {
              }
            }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                        /* do nothing */
              }
            });
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          // Push failed to register: there is no token to upload.
        }
      });
  }

  /**
   * 请求访问存储空间权限
   */
  private void requestStoragePermission() {
    // The flag is set before the check, so later onStart calls skip this block even after a
    // denial. If the permission is already held, the update check runs at once; otherwise it waits
    // for the grant in onRequestPermissionsResult.
    if (!storagePermissionRequested) {
      storagePermissionRequested = true;
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        != PackageManager.PERMISSION_GRANTED)

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          4097);
      else {
        UpdateManager.getInstance().checkUpdate(this, false);
      }
    }
  }

  private void initSdk() {
    // Starts an account token refresh that onCreate does not wait for; completion and failure both
    // end without a further step.
    AccountHelper.refreshToken()
      .subscribe(new rx.functions.Action0() {
        @Override
        public void call() {

        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {

        }
      });
  }
}
