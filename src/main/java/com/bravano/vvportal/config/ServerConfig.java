package com.bravano.vvportal.config;

/**
 * The one setting that says where the app's server is. It points at this machine: the system
 * property "vvportal.server" overrides the default, and {@link #setServerUrl} changes it at run
 * time (the statistics address follows it).
 */
public final class ServerConfig {
    public static final int DEFAULT_PORT = 8765;

    public static String serverUrl;
    public static String statisticUrl;

    static {
        setServerUrl(System.getProperty("vvportal.server", "http://127.0.0.1:" + DEFAULT_PORT + "/"));
    }

    private ServerConfig() {
    }

    public static synchronized void setServerUrl(String url) {
        serverUrl = url.endsWith("/") ? url : url + "/";
        statisticUrl = serverUrl + "statistic/upload";
    }

    public static String url(String path) {
        return serverUrl + path;
    }
}
