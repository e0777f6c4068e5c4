/*
 * Builds the application's React Native host and sets up the native loader and the account,
 * analytics and update SDKs when the process starts. The host loads the JavaScript entry "index"
 * with developer support off. It also registers the native module packages the JavaScript side can
 * call.
 */
package com.youzan.conference;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.e.a.a.g;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.theweflex.react.WeChatPackage;
import com.youzan.analytics.Analytics;
import com.youzan.conference.bussiness.version.UpdateManager;
import com.youzan.conference.bussiness.version.VersionPackage;
import com.youzan.rnsdk.RnSdkPackage;
import com.youzan.rnsdk.utils.AccountHelper;

import fr.bamlab.rnimageresizer.ImageResizerPackage;
import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {

  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Each package's modules and views become available to JavaScript; MainReactPackage supplies
      // the core set.
      return Arrays.<ReactPackage>asList(
        new VersionPackage(),
        new RNDeviceInfo(),
        new MainReactPackage(),
        new RCTCameraPackage(),
        new ImageResizerPackage(),
        new RNViewShotPackage(),
        new ImagePickerPackage(),
        new WeChatPackage(),
        new RnSdkPackage()
      );
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader is initialised before the other SDKs so React Native's native libraries can load
    // before any React code runs.
    SoLoader.init(this, false);
    AccountHelper.initAccountSdk(this);
    initAnalyticsSdk();
    UpdateManager.init(this);
  }

  /**
   * 初始化数据统计 SDK
   */
  private void initAnalyticsSdk() {
    Analytics.setDebug(false);
    Analytics.init(this, "YOUR_ANALYTICS_APP_KEY", getChannelName());
    Log.d("CHANNEL", getChannelName());
    Analytics.enableTalkingDataDebug();
  }

  private String getChannelName() {
    // Falls back to an empty string when the first g.a call returns null; otherwise a second g.a
    // call supplies the returned value.
    return g.a(getApplicationContext()) == null ? "" :
      g.a(getApplicationContext());
  }
}
