/*
 * Two checks on the app as a whole, both over the compiled classes and AndroidManifest.xml. The
 * first parses the manifest for the class names it declares, walks the class files under each OWN
 * package with ASM, keeps the public, concrete, non-inner ones whose superclass chain reaches a
 * component base class, and fails with the sorted list of those left undeclared. The second asks
 * the package manager for the manifest's activities, opens each through Screens.open after
 * Screens.asOnADevice, and fails on any crash of an activity not in Screens.STILL_CRASHING. The
 * kinds cache is shared by every superclass lookup within one test.
 */
package com.alibaba.android.arouter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.syrira.common.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The whole app as one: the manifest names every activity, service, receiver and provider that the
 * compiled code of the app's packages holds, and every activity in the manifest opens on its own
 * (as the README's start command opens one), but for those listed in Screens.STILL_CRASHING.
 */
@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {

    /** The app's own packages (stand-ins of outside libraries and engines left aside). */
    private static final String[] OWN = {"com/syriRa/", "com/syrira/", "com/brareto/", "com/valtara/",
            "com/android/anima/", "com/brarilio/", "com/cymetix/", "com/example/zhangyu/", "framework/app/"};

    /**
     * Internal (slash) names of the four component base classes; a class is a component when its
     * superclass chain, read class file by class file, reaches one of these.
     */
    private static final Set<String> KINDS = new HashSet<>(Arrays.asList("android/app/Activity",
            "android/app/Service", "android/content/BroadcastReceiver", "android/content/ContentProvider"));

    /** The exception's first line, its root cause's and the app's frame it came from. */
    private static String firstLine(Throwable fault) {
        Throwable root = fault;
        // Walks to the deepest cause; the check against the throwable itself stops one that names
        // itself as its cause.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        // Only the first line of each toString goes in, so a multi-line message still makes one
        // report line.
        String line = String.valueOf(fault).split("\n")[0];
        if (root != fault) {
            line += " / " + String.valueOf(root).split("\n")[0];
        }
        // The first frame of the root cause that lies in an OWN package; the entries use slashes,
        // so "com/syrira/" is matched as "com.syrira.", case-sensitively, which is why both
        // spellings of that package are listed.
        for (StackTraceElement frame : root.getStackTrace()) {
            for (String own : OWN) {
                if (frame.getClassName().startsWith(own.replace('/', '.'))) {
                    return line + " at " + frame;
                }
            }
        }
        return line;
    }

    /**
     * Superclass internal name to its component kind, or to null when it has none; containsKey
     * tells a class already found to be no component from one not yet read.
     */
    private final Map<String, String> kinds = new HashMap<>();

    @After
    public void tearDown() {
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    @Test
    public void theManifestNamesEveryComponentOfTheCompiledCode() throws Exception {
        Set<String> declared = new HashSet<>();
        // Only the first application element is read; the default factory is not namespace-aware,
        // so attributes are looked up by their literal "android:" names.
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("application").item(0);
        for (String tag : new String[]{"activity", "activity-alias", "service", "receiver", "provider"}) {
            NodeList nodes = application.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                // For an activity-alias the target activity's class is recorded, since the alias
                // has no class of its own.
                declared.add(((Element) nodes.item(i)).getAttribute(tag.equals("activity-alias")
                        ? "android:targetActivity" : "android:name"));
            }
        }
        URL base = getClass().getClassLoader().getResource("com/syriRa/VCore/base/BaseApplication.class");
        // Five steps up from .../com/syriRa/VCore/base/BaseApplication.class lead to the directory
        // that holds the com folder; this needs the class in a directory, not a jar.
        File root = new File(base.toURI()).getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        // Sorted, so the assertion's message lists the undeclared classes in order.
        Set<String> missing = new TreeSet<>();
        for (String own : OWN) {
            collect(root, new File(root, own), declared, missing);
        }
        assertEquals(new TreeSet<String>(), missing);
    }

    private void collect(File root, File dir, Set<String> declared, Set<String> missing) throws Exception {
        File[] files = dir.listFiles();
        // listFiles gives null for an OWN package with no directory under this root, which is then
        // skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(root, file, declared, missing);
                continue;
            }
            String name = root.toURI().relativize(file.toURI()).getPath();
            if (!name.endsWith(".class")) {
                continue;
            }
            // Strips ".class" (six characters), leaving an internal name such as
            // "com/syrira/x/Foo$Bar".
            name = name.substring(0, name.length() - 6);
            ClassReader reader = reader(name);
            if (reader == null || !canBeDeclared(reader)) {
                continue;
            }
            String kind = kind(reader.getSuperName());
            if (kind != null && !declared.contains(name.replace('/', '.'))) {
                // Recorded as the kind's simple name and the dotted class name, for example
                // "Service com.syrira.x.Foo".
                missing.add(kind.substring(kind.lastIndexOf('/') + 1) + " " + name.replace('/', '.'));
            }
        }
    }

    /** Public, concrete, and top-level or a static member: what the system can make from the manifest. */
    private static boolean canBeDeclared(ClassReader reader) {
        int access = reader.getAccess();
        // Interfaces are left out with the abstract classes.
        if ((access & Opcodes.ACC_PUBLIC) == 0 || (access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_INTERFACE)) != 0) {
            return false;
        }
        final String self = reader.getClassName();
        final boolean[] inner = {false};
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visitInnerClass(String name, String outer, String simple, int flags) {
                // A nested class lists itself in its InnerClasses attribute; without ACC_STATIC it
                // needs an outer instance, so the system could not create it from the manifest.
                if (name.equals(self) && (flags & Opcodes.ACC_STATIC) == 0) {
                    inner[0] = true;
                }
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return !inner[0];
    }

    /** The component kind a class is of, through its superclasses; null for none. */
    private String kind(String superName) throws Exception {
        // A superclass of null or Object ends the chain without a component kind.
        if (superName == null || superName.equals("java/lang/Object")) {
            return null;
        }
        if (KINDS.contains(superName)) {
            return superName;
        }
        if (!kinds.containsKey(superName)) {
            ClassReader reader = reader(superName);
            // Recursion with memoising: an unreadable superclass yields null, so a class whose
            // chain cannot be read is not counted.
            kinds.put(superName, reader == null ? null : kind(reader.getSuperName()));
        }
        return kinds.get(superName);
    }

    private ClassReader reader(String name) throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name + ".class")) {
            return in == null ? null : new ClassReader(in);
        }
    }

    @Test
    public void everyManifestActivityOpensButTheListedOnes() throws Exception {
        AppServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        // Done once, before the loop, so every activity opens in the same device-like setting.
        Screens.asOnADevice(app);
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        Map<String, String> crashes = new TreeMap<>();
        for (ActivityInfo info : activities) {
            Class<? extends Activity> activity = Class.forName(info.name).asSubclass(Activity.class);
            // After MAX_STOPPED screens have been stopped, open returns a TimeoutException without
            // opening, so every remaining activity is recorded as a crash.
            Throwable fault = Screens.open(activity, new Intent(app, activity));
            if (fault != null) {
                crashes.put(info.name, firstLine(fault));
            }
        }
        // When the crashReport property names a file, every crash, listed or not, is written as
        // tab-separated name and first line, before the assertion so the file exists even when the
        // test fails.
        String report = System.getProperty("crashReport");
        if (report != null) {
            try (Writer out = new FileWriter(report)) {
                for (Map.Entry<String, String> crash : crashes.entrySet()) {
                    out.write(crash.getKey() + "\t" + crash.getValue() + "\n");
                }
            }
        }
        // Only crashes outside STILL_CRASHING fail the test; a listed activity that now opens does
        // not.
        List<String> newOnes = new ArrayList<>();
        for (Map.Entry<String, String> crash : crashes.entrySet()) {
            if (!Screens.STILL_CRASHING.contains(crash.getKey())) {
                newOnes.add(crash.getKey() + ": " + crash.getValue());
            }
        }
        assertEquals(new ArrayList<String>(), newOnes);
    }
}
