/*
 * Hex-encodes the MD5 digest of a string's bytes in the platform default charset, giving 32
 * lowercase characters.
 */
package ly.count.android.sdk;

import java.security.MessageDigest;

public final class Md5 {

    // Returns the lowercase hex MD5 of the string, or null on failure
    public static String md5Hex(String s) {
        final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                                   '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        try {
            byte[] b = s.getBytes();
            MessageDigest md5Inst = MessageDigest.getInstance("MD5");
            md5Inst.update(b);
            byte md5Array[] = md5Inst.digest();
            char result[] = new char[md5Array.length * 2];
            int index = 0;
            for (byte element : md5Array) {
                int k = element;
                // The high nibble comes first. For byte -1, k>>4 is -1, masked to 15, so the
                // output is 'f' then 'f'.
                result[index++] = hexDigits[k >> 4 & 0xf];
                result[index++] = hexDigits[k & 0xf];
            }

            return new String(result);
        } catch (Exception e) {
            // Any exception, including one from a null input, yields null.
            return null;
        }
    }
}
