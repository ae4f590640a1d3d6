package com.galrorio.smartsteward.util.net;

/**
 * The server setting: when the system property steward.server is set (for example
 * http://127.0.0.1:18190), every request goes to that base instead, with path and query kept.
 * Unset, the address stays as the code names it.
 */
public class ServerSetting {

    public static String resolve(String url) {
        String base = System.getProperty("steward.server");
        int host = url == null ? -1 : url.indexOf("://");
        if (base == null || base.isEmpty() || host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }
}
