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

    /** A server of its own on a free port, started with these fields of its update info (start.sh's name=value); gives its address. */
    public static String start(String... settings) throws Exception {
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of("bash", "stubs/server/start.sh", String.valueOf(port)));
        command.addAll(java.util.List.of(settings));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("the app server did not start on port " + port);
        }
        return "http://127.0.0.1:" + port + "/";
    }

    /** Ends the server that {@link #start} started at this address. */
    public static void stop(String address) throws Exception {
        ProcessHandle.of(Long.parseLong(java.nio.file.Files.readString(file(address, ".pid")).trim())).ifPresent(ProcessHandle::destroy);
    }

    /** What the server at the app's address has written to its log (start.sh's server-PORT.log). */
    public static String log() throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file(AppConfig.baseUrl, ".log")), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** start.sh's file of the server at this address (its .pid or .log). */
    private static java.nio.file.Path file(String address, String kind) throws Exception {
        return java.nio.file.Path.of(System.getenv().getOrDefault("TMPDIR", "/tmp"), "app-server", "server-" + new URL(address).getPort() + kind);
    }

    private static boolean answers(URL url) {
        try (Socket s = new Socket(url.getHost(), url.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
