package com.galrorio.smartsteward.util.net;

import java.nio.charset.StandardCharsets;

/**
 * The server setting: when the system property steward.server is set (for example
 * http://127.0.0.1:18190), every request goes to that base instead, with path and query kept.
 * Unset, the address stays as the code names it. Characters that a URL may not hold are
 * percent-encoded, as Android's own HTTP stack does before sending.
 */
public class ServerSetting {

    public static String resolve(String url) {
        String base = System.getProperty("steward.server");
        int host = url == null ? -1 : url.indexOf("://");
        if (base == null || base.isEmpty() || host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        StringBuilder resolved = new StringBuilder(base);
        String rest = path < 0 ? "" : url.substring(path);
        for (int i = 0, c; i < rest.length(); i += Character.charCount(c)) {
            c = rest.codePointAt(i);
            if (c <= ' ' || c > '~' || "\"<>\\^`{|}".indexOf(c) >= 0) {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    resolved.append(String.format("%%%02X", b & 0xff));
                }
            } else {
                resolved.appendCodePoint(c);
            }
        }
        return resolved.toString();
    }
}
