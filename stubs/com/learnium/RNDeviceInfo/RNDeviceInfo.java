// Stand-in for the React Native package RNDeviceInfo (device information): the device feature needs
// a phone, so it makes no modules here, as MainReactPackage's stand-in.
package com.learnium.RNDeviceInfo;

import com.facebook.react.shell.MainReactPackage;

public class RNDeviceInfo extends MainReactPackage {
}
