/*
 * Pins servers by public key instead of by chain of trust. The constructor keeps the given key
 * strings, and each server handshake takes the leaf certificate's encoded key as Base64 and looks
 * for an exact match. Client certificates are always refused.
 */
package ly.count.android.sdk;

import android.util.Base64;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts only servers whose certificate carries one of the given public keys (Base64 of the
 * encoded key).
 */
public class PublicKeyTrustManager implements X509TrustManager {
    private final List<String> keys;

    /**
     * A null or empty array throws, so a manager that could match no key is never built.
     */
    public PublicKeyTrustManager(String[] publicKeys) throws CertificateException {
        if (publicKeys == null || publicKeys.length == 0) {
            throw new CertificateException("no public keys given");
        }
        keys = Arrays.asList(publicKeys);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("client certificates are not accepted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("no server certificate");
        }
        // The date check runs first; an expired or not-yet-valid leaf fails even when its key is
        // pinned.
        chain[0].checkValidity();
        // NO_WRAP keeps the encoding on one line, so pinned keys must be given without line breaks
        // to match.
        String key = Base64.encodeToString(chain[0].getPublicKey().getEncoded(), Base64.NO_WRAP);
        if (!keys.contains(key)) {
            throw new CertificateException("server public key is not pinned");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
