// Stand-in for the channel reader, named as its caller names it (the library is not served): the
// channel the installed package carries in its META-INF/channel entry, or null.
package com.e.a.a;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class g {
    private g() {
    }

    public static String a(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry("META-INF/channel");
            if (entry == null) {
                return null;
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(apk.getInputStream(entry), StandardCharsets.UTF_8))) {
                String channel = reader.readLine();
                return channel == null || channel.trim().isEmpty() ? null : channel.trim();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
