// Stand-in for the Meizu (Flyme) push SDK (not served): a status the SDK reports to the receiver.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
