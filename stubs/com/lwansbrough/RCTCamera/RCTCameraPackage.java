// Stand-in for the React Native package RCTCameraPackage (the camera): the device feature needs a
// phone, so it makes no modules here, as MainReactPackage's stand-in.
package com.lwansbrough.RCTCamera;

import com.facebook.react.shell.MainReactPackage;

public class RCTCameraPackage extends MainReactPackage {
}
