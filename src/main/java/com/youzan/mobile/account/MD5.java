/*
 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an empty
 * string if MD5 is unavailable.
 */
package com.youzan.mobile.account;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String of(String s) {
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte b[] = md.digest(s.getBytes());

            int i;

            StringBuilder buf = new StringBuilder();
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Negative bytes are shifted into 0 to 255, and OR with 0x100 forces three digits,
                // so 10 gives "10a" and then "0a".
                buf.append(Integer.toHexString(i | 0x100).substring(1, 3));
            }
            re_md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return re_md5;
    }
}
