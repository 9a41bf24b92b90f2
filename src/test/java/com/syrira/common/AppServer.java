package com.syrira.common;

import java.io.File;
import java.net.Socket;
import java.net.URL;

/**
 * The tests' link to the app server's replacement (stubs/server): the address is the app's own
 * setting, AppConfig.baseUrl; when nothing answers there, the server is started as .ci/run does.
 */
public final class AppServer {
    private AppServer() {
    }

    public static void ensureRunning() throws Exception {
        URL url = new URL(AppConfig.baseUrl);
        if (answers(url)) {
            return;
        }
        Process p = new ProcessBuilder("bash", "stubs/server/start.sh", String.valueOf(url.getPort()))
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        if (p.waitFor() != 0 || !answers(url)) {
            throw new IllegalStateException("the app server does not answer at " + url);
        }
    }

    private static boolean answers(URL url) {
        try (Socket s = new Socket(url.getHost(), url.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
