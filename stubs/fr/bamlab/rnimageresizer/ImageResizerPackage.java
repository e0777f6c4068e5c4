// Stand-in for the React Native package ImageResizerPackage (image resizing): the device feature
// needs a phone, so it makes no modules here, as MainReactPackage's stand-in.
package fr.bamlab.rnimageresizer;

import com.facebook.react.shell.MainReactPackage;

public class ImageResizerPackage extends MainReactPackage {
}
