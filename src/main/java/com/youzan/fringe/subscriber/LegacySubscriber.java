/*
 * Fixes the subscriber's method type to JsMethodCompat and declares nothing else.
 */
package com.youzan.fringe.subscriber;

import com.youzan.fringe.method.JsMethodCompat;

@Deprecated
public interface LegacySubscriber extends JsSubscriber<JsMethodCompat> {
}
