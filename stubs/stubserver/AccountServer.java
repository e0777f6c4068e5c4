// Part of the server replacement (see StubServer): the SSO server (/sso/) and the gateway's
// entry and oauth-entry paths (/gw/), doing the real work on accounts, tokens, captchas, push
// bindings, the country-code list and the app's current release.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.MD5;
import com.youzan.rnsdk.utils.AccountHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountServer {
    private static final long TOKEN_LIFE_SECONDS = 7200;

    /** Captcha codes sent, by mobile and use, as the text messages would carry them. */
    static final Map<String, String> SENT_CAPTCHAS = new ConcurrentHashMap<>();
    /** Push bindings: "account:" + mobile or "device:" + device token, to the bound token. */
    static final Map<String, String> PUSH_BINDINGS = new ConcurrentHashMap<>();

    private static final class Account {
        long adminId;
        String mobile;
        String nickname;
        String password;
    }

    /** One sign-in, or the refresh of one: its tokens and session belong together. */
    private static final class Login {
        final String mobile;
        final String accessToken = UUID.randomUUID().toString();
        final String refreshToken = UUID.randomUUID().toString();
        final String sessionId = UUID.randomUUID().toString();

        Login(String mobile) {
            this.mobile = mobile;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Login> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Login> refreshTokens = new ConcurrentHashMap<>();
    /** Each account's latest login, the one its unique-login check answers true for. */
    private final Map<String, Login> latestLogins = new ConcurrentHashMap<>();
    private final Map<String, Boolean> verifiedMobiles = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextAdminId = 10001;

    StubServer.Answer sso(StubServer.Request request) throws Exception {
        Map<String, String> p = request.params;
        if (!AccountHelper.CLIENT_ID.equals(p.get("client_id")) || !AccountHelper.CLIENT_SECRET.equals(p.get("client_secret"))) {
            return error(40001, "client is not known");
        }
        if (request.path.endsWith("/yzApp/login")) {
            Account account = accounts.get(String.valueOf(p.get("username")));
            if (account == null) {
                return error(40301, "account does not exist");
            }
            if (!account.password.equals(CryptoUtil.decrypt(p.get("password")))) {
                return error(40302, "wrong password");
            }
            return signIn(account.mobile);
        }
        if (request.path.endsWith("/yzApp/refreshLogin")) {
            Login login = refreshTokens.get(String.valueOf(p.get("refresh_token")));
            if (login == null || !login.sessionId.equals(p.get("session_id"))
                    || !refreshTokens.remove(login.refreshToken, login)) {
                return error(40303, "refresh token is invalid");
            }
            accessTokens.remove(login.accessToken);
            return signIn(login.mobile);
        }
        return new StubServer.Answer(404, "{\"code\":404,\"msg\":\"no such path\"}");
    }

    StubServer.Answer gateway(StubServer.Request request) throws Exception {
        Map<String, String> p = request.params;
        boolean oauth = request.path.startsWith("/gw/oauthentry/");
        String api = request.path.substring(request.path.indexOf("entry/") + "entry/".length());
        Login login = null;
        String mobile = null;
        if (oauth) {
            login = accessTokens.get(String.valueOf(p.get("access_token")));
            if (login == null) {
                return error(40010, "access token is invalid");
            }
            mobile = login.mobile;
        }
        if ((!oauth || p.containsKey("sign")) && !signed(p)) {
            return errorResponse(40002, "signature is invalid");
        }
        switch (api) {
            case "kdt.utility.time/1.0.0/get": {
                long now = System.currentTimeMillis();
                JsonObject time = new JsonObject();
                time.addProperty("stamp_second", now / 1000);
                time.addProperty("stamp_millisecond", now);
                return ok(time);
            }
            case "kdt.auth.sms/1.0.0/send":
                return sendCaptcha(p);
            case "kdt.auth.sms/1.0.0/valid": {
                String key = p.get("mobile") + "|" + p.get("biz");
                String code = SENT_CAPTCHAS.get(key);
                if (code == null || !code.equals(p.get("sms_code"))) {
                    return error(40401, "captcha is wrong");
                }
                SENT_CAPTCHAS.remove(key);
                verifiedMobiles.put(key, true);
                JsonObject result = success(true);
                result.addProperty("expire_at", String.valueOf(System.currentTimeMillis() / 1000 + 600));
                return ok(result);
            }
            case "kdtpartner.account.reg/1.0.0/post":
                return signUp(p);
            case "account.countryCode.CountryCodeService/1.0.0/getFirstPyCountryMap": {
                JsonObject list = new JsonObject();
                list.addProperty("code", 0);
                list.addProperty("success", true);
                list.add("data", JsonParser.parseString(data("country_codes.json")));
                list.addProperty("count", list.getAsJsonArray("data").size());
                return ok(list);
            }
            case "kdtpartner.app.active/1.0.0/set":
                PUSH_BINDINGS.put(oauth ? "account:" + mobile : "device:" + p.get("device_token"), String.valueOf(p.get("device_token")));
                return ok(success(true));
            case "kdtpartner.app.active/1.0.0/delete":
                return ok(success(PUSH_BINDINGS.remove("account:" + mobile) != null));
            case "kdtpartner.account.admin/1.0.0/get": {
                Account account = accounts.get(mobile);
                JsonObject info = new JsonObject();
                info.addProperty("admin_id", account.adminId);
                info.addProperty("nick_name", account.nickname);
                info.addProperty("mobile", account.mobile);
                info.addProperty("account", account.mobile);
                JsonObject response = new JsonObject();
                response.add("account", info);
                return ok(response);
            }
            case "kdtpartner.account.password/1.0.0/update": {
                Account account = accounts.get(mobile);
                if (!account.password.equals(CryptoUtil.decrypt(p.get("old_password")))) {
                    return error(40302, "old password is wrong");
                }
                account.password = CryptoUtil.decrypt(p.get("new_password"));
                return ok(success(true));
            }
            case "kdtpartner.oauth.token/1.0.0/limit":
                return ok(success(latestLogins.get(mobile) == login));
            case "youzan.meeting.app.version/1.0.0/get":
                return ok(JsonParser.parseString(data("release.json")).getAsJsonObject());
            default:
                return new StubServer.Answer(404, "{\"code\":404,\"msg\":\"no such api\"}");
        }
    }

    private StubServer.Answer sendCaptcha(Map<String, String> p) {
        String mobile = p.get("mobile");
        String biz = p.get("biz");
        long now = System.currentTimeMillis();
        // The token is made from the server's time as the app fetched it: this minute or the last.
        if (!CryptoUtil.smsToken(mobile, biz, now).equals(p.get("sms_token"))
                && !CryptoUtil.smsToken(mobile, biz, now - 60000).equals(p.get("sms_token"))) {
            return error(40402, "sms token is invalid");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        SENT_CAPTCHAS.put(mobile + "|" + biz, code);
        // The code is only printed to standard output; no text message goes to the mobile, as a
        // real SMS send service would do.
        System.out.println("captcha for " + mobile + " (" + biz + "): " + code);
        return ok(success(true));
    }

    private synchronized StubServer.Answer signUp(Map<String, String> p) throws Exception {
        String mobile = p.get("mobile");
        if (accounts.containsKey(mobile)) {
            return error(40304, "account exists");
        }
        if ("1".equals(p.get("verify")) && verifiedMobiles.remove(mobile + "|kdt_account_captcha") == null) {
            return error(40305, "mobile is not verified");
        }
        Account account = new Account();
        account.adminId = nextAdminId++;
        account.mobile = mobile;
        account.nickname = p.get("nickname");
        account.password = CryptoUtil.decrypt(p.get("password"));
        accounts.put(mobile, account);
        JsonObject response = new JsonObject();
        response.addProperty("admin_id", account.adminId);
        return ok(response);
    }

    private StubServer.Answer signIn(String mobile) {
        Login login = new Login(mobile);
        accessTokens.put(login.accessToken, login);
        refreshTokens.put(login.refreshToken, login);
        latestLogins.put(mobile, login);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", login.accessToken);
        data.addProperty("refresh_token", login.refreshToken);
        data.addProperty("session_id", login.sessionId);
        data.addProperty("expires_in", TOKEN_LIFE_SECONDS);
        data.addProperty("scope", "all");
        data.addProperty("token_type", "bearer");
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.add("data", data);
        return new StubServer.Answer(200, body.toString());
    }

    /** The sign CryptoUtil makes: MD5 of the secret, the sorted keys and values, the secret. */
    private static boolean signed(Map<String, String> p) {
        if (!AccountHelper.APP_ID.equals(p.get("app_id")) || p.get("sign") == null) {
            return false;
        }
        StringBuilder source = new StringBuilder(AccountHelper.APP_SECRET);
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("access_token")) {
                source.append(e.getKey()).append(e.getValue());
            }
        }
        source.append(AccountHelper.APP_SECRET);
        return MD5.of(source.toString()).equals(p.get("sign"));
    }

    private static String data(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.data", "stubs/stubserver"), file)), StandardCharsets.UTF_8);
    }

    private static JsonObject success(boolean success) {
        JsonObject result = new JsonObject();
        result.addProperty("is_success", success);
        return result;
    }

    private static StubServer.Answer ok(JsonObject response) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.add("response", response);
        return new StubServer.Answer(200, new Gson().toJson(body));
    }

    private static StubServer.Answer error(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return new StubServer.Answer(200, body.toString());
    }

    private static StubServer.Answer errorResponse(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        JsonObject body = new JsonObject();
        body.add("error_response", error);
        return new StubServer.Answer(200, body.toString());
    }
}
