// Part of the mobile-ffmpeg stand-in (com.arthenica.mobileffmpeg, not served): finds the ffmpeg
// program that the served org.bytedeco:ffmpeg platform jars carry (linux-x86_64-gpl, linux-arm64-gpl),
// unpacks it with its libraries once into a folder of its own, and starts it with given arguments.
// Where no such program fits the machine (an Android device, say), it says so.
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

final class FFmpegProgram {
    private static File program;

    private FFmpegProgram() {
    }

    /** The platform folder name of this machine in the ffmpeg jars, or null. */
    private static String platform() {
        String os = System.getProperty("os.name", "").toLowerCase();
        String arch = System.getProperty("os.arch", "").toLowerCase();
        if (!os.contains("linux") || System.getProperty("java.vm.name", "").toLowerCase().contains("dalvik")) {
            return null;
        }
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            return "linux-x86_64-gpl";
        }
        if (arch.equals("aarch64") || arch.equals("arm64")) {
            return "linux-arm64-gpl";
        }
        return null;
    }

    /** The unpacked ffmpeg program. */
    static synchronized File program() throws IOException {
        if (program != null) {
            return program;
        }
        String platform = platform();
        String folder = "org/bytedeco/ffmpeg/" + platform + "/";
        URL url = platform == null ? null : FFmpegProgram.class.getClassLoader().getResource(folder + "ffmpeg");
        if (url == null || !"jar".equals(url.getProtocol())) {
            throw new IOException("no ffmpeg program for " + System.getProperty("os.name") + " "
                    + System.getProperty("os.arch") + " (the org.bytedeco:ffmpeg platform jar is not on the class path)");
        }
        File target = new File(System.getProperty("java.io.tmpdir"), "mobile-ffmpeg-" + platform);
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("cannot make " + target);
        }
        JarURLConnection connection = (JarURLConnection) url.openConnection();
        connection.setUseCaches(false);
        try (JarFile jar = connection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                String file = name.substring(Math.min(name.length(), folder.length()));
                boolean wanted = name.startsWith(folder) && !entry.isDirectory() && !file.contains("/")
                        && (file.equals("ffmpeg") || file.startsWith("lib") && file.contains(".so") && !file.startsWith("libjni"));
                File out = new File(target, file);
                if (!wanted || out.isFile() && out.length() == entry.getSize()) {
                    continue;
                }
                // A part of this process's own, so that test JVMs unpacking at once don't mix.
                Path part = Files.createTempFile(target.toPath(), file, ".part");
                try (InputStream in = jar.getInputStream(entry)) {
                    Files.copy(in, part, StandardCopyOption.REPLACE_EXISTING);
                }
                Files.move(part, out.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
        }
        File ffmpeg = new File(target, "ffmpeg");
        if (!ffmpeg.canExecute() && !ffmpeg.setExecutable(true)) {
            throw new IOException("cannot run " + ffmpeg);
        }
        program = ffmpeg;
        return program;
    }

    /** Starts ffmpeg with arguments; its log (stderr) is merged into stdout, stdin is empty. */
    static Process start(List<String> arguments) throws IOException {
        File ffmpeg = program();
        List<String> command = new ArrayList<>();
        command.add(ffmpeg.getPath());
        command.addAll(arguments);
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        builder.environment().put("LD_LIBRARY_PATH", ffmpeg.getParent());
        return builder.start();
    }
}
