package com.syrira.common;

/**
 * Settings of the shared network layer.
 */
public class AppConfig {
    /**
     * The app server's base address: the system property app.server, by default this machine's
     * replacement server (stubs/server). Every HTTP client of the app is built on it.
     */
    public static String baseUrl = System.getProperty("app.server", "http://127.0.0.1:8765/");

    /** Sent as the App-Token header; an empty value is left out. */
    public static String channelCode = "";
    /** Sent as the User-Token header; an empty value is left out. */
    public static String checksum = "";

    /** Parts of the request cipher key; none is given here, so requests go out unencrypted. */
    public static String encodedAppId = "";
    public static String encryptedKey = "";
    public static String signSecret = "";
}
