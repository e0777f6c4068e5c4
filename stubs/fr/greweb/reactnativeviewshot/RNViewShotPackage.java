// Stand-in for the React Native package RNViewShotPackage (view screenshots): the device feature
// needs a phone, so it makes no modules here, as MainReactPackage's stand-in.
package fr.greweb.reactnativeviewshot;

import com.facebook.react.shell.MainReactPackage;

public class RNViewShotPackage extends MainReactPackage {
}
