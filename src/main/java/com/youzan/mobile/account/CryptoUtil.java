/*
 * Builds signed request parameters, encrypts and decrypts strings, and hashes SMS tokens.
 * buildCompleteParams takes getCommonParams, merges the caller's map over it and then adds sign.
 * encrypt and decrypt use AES/CBC with ISO 10126 padding, a key and IV built from the two
 * constants, and Base64 text. smsToken hashes a fixed prefix, the server time to the minute, the
 * mobile and the biz.
 */
package com.youzan.mobile.account;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private static final String KEY = "PLACEHOLDER_KEY_";
    private static final String IV_PARAMETER = "iv.example.aesiv";

    private static final String DATE_FORMAT_SMS_TOKEN = "yyyyMMddHHmm";

    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, or an empty string if either lookup fails.
     * Each byte is widened and offset by 0x100 so it always gives three hex digits, then the first
     * is cut: 0x0a gives 266, "10a", then "0a"; -1 gives 511, "1ff", then "ff".
     */
    private static String hash(String input) {
        String ret = "";
        try {
            MessageDigest cipher = MessageDigest.getInstance("MD5");
            cipher.update(input.getBytes("UTF-8"));
            byte[] message = cipher.digest();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < message.length; i++) {
                sb.append(Integer.toString((message[i] & 0xff) + 0x100, 16).substring(1));
            }

            ret = sb.toString().toLowerCase();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static HashMap<String, String> buildCompleteParams(String appId, String secret, String method, Map<String, String> parameters) {
        HashMap<String, String> mapParams = getCommonParams(appId, method);

        if (parameters != null) {
            // Caller entries are merged after the common ones, so a caller key such as app_id or
            // timestamp replaces the common value before signing.
            mapParams.putAll(parameters);
        }

        // The digest covers everything in the map at this point, so it must be the last step; a
        // key added afterwards would not be covered by sign.
        mapParams.put("sign", sign(secret, mapParams));

        return mapParams;
    }


    /**
     * Decrypt string to clear text.
     *
     * @param str The string to be decrypted.
     */
    public static String decrypt(String str) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
        byte[] raw = KEY.getBytes();
        SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(IV_PARAMETER.getBytes()));
        // The Base64 text is decoded first, so str must be the output of encrypt; input not made
        // with the same key and IV makes doFinal throw, and the exception reaches the caller.
        byte[] binary = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));
        return new String(binary, "utf-8");
    }

    /**
     * Encrypt string to a Base64 ciphered string.
     *
     * @param str The string to be ciphered.
     * @return The ciphered string. {@code null} if ciphering fails.
     */
    public static String encrypt(String str) {
        String base64 = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
            byte[] raw = KEY.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV_PARAMETER.getBytes()));
            byte[] encrypted = cipher.doFinal(str.getBytes("utf-8"));
            base64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
        }

        return base64;
    }

    // Synchronized: the requests' threads share DATE_FORMAT.
    public static synchronized HashMap<String, String> getCommonParams(String appId, String method) {
        // Set on each call because the formatter is static and shared; timestamps are written in
        // Shanghai time whatever the device zone.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("app_id", appId);

        // A null or empty method means no method key, so it takes no part in the signature either.
        if (!TextUtils.isEmpty(method)) {
            paramsMap.put("method", method);
        }

        paramsMap.put("timestamp", DATE_FORMAT.format(new Date()));
        paramsMap.put("format", "json");
        paramsMap.put("sign_method", "md5");
        paramsMap.put("v", "1.0");
        return paramsMap;
    }

    public static HashMap<String, String> getParamsWithDigest(String appId, String appSecret, String method, Map<String, String> parameters) {
        return buildCompleteParams(appId, appSecret, method, parameters);
    }

    public static HashMap<String, String> getParamsWithDigest(String appId, String appSecret, Map<String, String> parameters) {
        return getParamsWithDigest(appId, appSecret, null, parameters);
    }

    /**
     * MD5 of the key, the sorted key/value pairs and the key again.
     *
     * @param sign_key  签名密钥
     * @param paramsMap 参数集
     * @return String
     */
    private static String sign(String sign_key, HashMap<String, String> paramsMap) {
        Set<String> key_set = paramsMap.keySet();
        List<String> key_list = new ArrayList<String>();
        key_list.addAll(key_set);
        // Sorting makes the digest independent of HashMap order: with secret s and params b=2,
        // a=1, the hashed input is sa1b2s.
        Collections.sort(key_list);
        String src = sign_key;  //传入secret
        for (String key : key_list) {
            src += key + paramsMap.get(key);
        }
        src += sign_key; //传入secret

        return hash(src);
    }

    public static String smsToken(String mobile, String biz, long serverTime) {
        return MD5.of("kdt_app_android"
                + timeStampToFormatSMS(serverTime)
                + mobile
                + biz);
    }

    private static String timeStampToFormatSMS(long timestamp) {
        // A new formatter per call needs no locking. It uses the device's default time zone,
        // unlike getCommonParams, and minute precision means calls in the same minute with the
        // same mobile and biz give the same token.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_SMS_TOKEN, Locale.CHINA);
        return format.format(new Date(timestamp));
    }
}
