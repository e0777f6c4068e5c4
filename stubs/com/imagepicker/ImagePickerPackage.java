// Stand-in for the React Native package ImagePickerPackage (the image picker): the device feature
// needs a phone, so it makes no modules here, as MainReactPackage's stand-in.
package com.imagepicker;

import com.facebook.react.shell.MainReactPackage;

public class ImagePickerPackage extends MainReactPackage {
}
