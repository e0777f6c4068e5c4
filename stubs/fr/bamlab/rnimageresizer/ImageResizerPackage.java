// Stand-in for the React Native package ImageResizerPackage (image resizing): the device feature needs a phone, so its
// package makes no modules here.
package fr.bamlab.rnimageresizer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class ImageResizerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
