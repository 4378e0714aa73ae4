package com.bravano.vvportal.util;

/**
 * Tags for logs and requests, and clean-ups of names and note texts.
 */
public class ClassTagUtil {

    public static String getTag(Class<?> c) {
        return c.getSimpleName();
    }

    /**
     * A url as a relative local path: "https://a.com/fonts/b.ttf?v=2" gives "a.com/fonts/b.ttf".
     */
    public static String normalizePath(String url) {
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme != -1) path = path.substring(scheme + 3);
        int query = path.indexOf('?');
        if (query != -1) path = path.substring(0, query);
        return path.replace(':', '_');
    }

    /**
     * Removes the class attributes that mark notes in the page's html, keeping the rest of it.
     */
    public static String removeClassTags(String html) {
        return html == null ? null : html.replaceAll("\\s+class\\s*=\\s*(\"[^\"]*\"|'[^']*')", "");
    }
}
