/*
 * Checks that Http.onThisServer puts AppConfig.baseUrl in place of a service address's host while
 * keeping its path, and returns the bare base for null. The static setting is restored in finally.
 */
package com.brareto.network;

import static org.junit.Assert.assertEquals;

import com.syrira.common.AppConfig;

import org.junit.Test;

public class HttpBaseUrlTest {

    @Test
    public void everyServiceTalksToTheConfiguredServerKeepingItsOwnPath() {
        String saved = AppConfig.baseUrl;
        AppConfig.baseUrl = "http://127.0.0.1:8765/";
        try {
            assertEquals("http://127.0.0.1:8765/", Http.onThisServer(null));
            assertEquals("http://127.0.0.1:8765/vcore-timeline/",
                    Http.onThisServer("https://www.app-server.example/vcore-timeline/"));
        } finally {
            AppConfig.baseUrl = saved;
        }
    }
}
