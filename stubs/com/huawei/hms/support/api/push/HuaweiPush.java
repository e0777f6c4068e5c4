// Stand-in for Huawei Mobile Services (not served): a connected client's token request gets this
// install's push token, made here and kept until it is deleted. As from Huawei's push service, the
// token does not come in the request's result, which carries none: after it, the token is broadcast
// to the app's PushReceiver, which hands it to onToken.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.push.TokenResp;

import java.util.UUID;

public class HuaweiPush {
    public static final String PUSH_API = "HuaweiPush.API";

    public static final class HuaweiPushApi {
        private static final String PREFS = "hwpush_stand_in";
        private static final String KEY_TOKEN = "token";
        private static final int NOT_CONNECTED = 907135000;

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!client.isConnected()) {
                return new PendingResult<>(new TokenResult(new TokenResp(NOT_CONNECTED, null)));
            }
            SharedPreferences prefs = prefs(client);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
            final Context context = client.getContext();
            final Intent broadcast = new Intent(PushReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token);
            return new PendingResult<>(new TokenResult(new TokenResp(0, null)), new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(broadcast);
                }
            });
        }

        public static void deleteToken(HuaweiApiClient client, String token) throws PushException {
            if (!client.isConnected()) {
                throw new PushException("client not connected");
            }
            SharedPreferences prefs = prefs(client);
            if (token.equals(prefs.getString(KEY_TOKEN, null))) {
                prefs.edit().remove(KEY_TOKEN).apply();
            }
        }

        /** Pass-through messages are all this stand-in would have; nothing arrives here. */
        public static void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        }

        private static SharedPreferences prefs(HuaweiApiClient client) {
            return client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }
}
