/*
 * Walks the router's generated tables from the class path and checks every entry against the
 * running app. Root tables give route groups and Providers tables give provider metadata by
 * interface name; each group is then instantiated to load its routes into one path-sorted map.
 * Each path is navigated: a provider route must return an instance of its destination, and an
 * activity route must start an intent that the manifest resolves to the destination, which
 * Screens.open must then open without a crash not in STILL_CRASHING. Providers are then fetched by
 * type, and a second test checks that unknown paths return null and start nothing.
 */
package com.alibaba.android.arouter.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.Screens;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The generated route tables, reached from the running app: its start registers them (as the
 * register plugin does in a normal build), and each route opens its activity or hands out its
 * provider.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTablesTest {

    /** Every Root and Providers table on the class path, the modules' and arouter-api's. */
    private static List<Object> tables() throws Exception {
        List<Object> tables = new ArrayList<>();
        String pkg = "com/alibaba/android/arouter/routes";
        // One URL for each class path entry that has this package; each must be a directory, since
        // it is listed as a File.
        Enumeration<URL> dirs = RouteTablesTest.class.getClassLoader().getResources(pkg);
        while (dirs.hasMoreElements()) {
            for (String name : new File(dirs.nextElement().toURI()).list()) {
                // Matches names such as ARouter$$Root$$app.class; Group tables are not matched
                // here but are reached through the Root tables' maps.
                if (name.matches("ARouter\\$\\$(Root|Providers)\\$\\$[^$]+\\.class")) {
                    String cls = pkg.replace('/', '.') + "." + name.replace(".class", "");
                    tables.add(Class.forName(cls).getConstructor().newInstance());
                }
            }
        }
        return tables;
    }

    /**
     * Pops the next started intent from the application's queue, so each call consumes one, and
     * gives null when none is left.
     */
    private static Intent started(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    @Test
    public void everyRouteOpensItsActivityOrHandsOutItsProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Class<? extends IRouteGroup>> groups = new TreeMap<>();
        Map<String, RouteMeta> providers = new TreeMap<>();
        for (Object table : tables()) {
            // Anything that is not a Root table is a Providers table, the only other kind the name
            // filter lets through.
            if (table instanceof IRouteRoot) {
                ((IRouteRoot) table).loadInto(groups);
            } else {
                ((IProviderGroup) table).loadInto(providers);
            }
        }
        // Sorted by path, so faults come out in path order; a path loaded by two groups keeps the
        // later group's entry.
        Map<String, RouteMeta> routes = new TreeMap<>();
        for (Class<? extends IRouteGroup> group : groups.values()) {
            group.getConstructor().newInstance().loadInto(routes);
        }
        // A lower bound, so a walk that found few or no tables fails here instead of passing with
        // nothing checked.
        assertTrue(routes.size() > 40);
        Screens.asOnADevice(app);

        List<String> faults = new ArrayList<>();
        for (Map.Entry<String, RouteMeta> route : routes.entrySet()) {
            String path = route.getKey();
            Class<?> destination = route.getValue().getDestination();
            try {
                // Navigation with the application as context; for a provider route the result is
                // the provider instance, for an activity it starts an intent read by started.
                Object answer = ARouter.getInstance().build(path).navigation(app);
                if (route.getValue().getType() == RouteType.PROVIDER) {
                    if (!destination.isInstance(answer)) faults.add(path + ": no provider");
                    continue;
                }
                Intent intent = started(app);
                // Three checks: something was started, the manifest has an activity for the
                // intent, and that activity is the route's destination.
                if (intent == null || intent.resolveActivity(app.getPackageManager()) == null
                        || !destination.getName().equals(intent.getComponent().getClassName())) {
                    faults.add(path + ": not started or not in the manifest");
                    continue;
                }
                // Opened with the router's own intent, so any extras the route put in are given to
                // the screen.
                Throwable fault = Screens.open(destination.asSubclass(Activity.class), intent);
                if (fault != null && !Screens.STILL_CRASHING.contains(destination.getName())) {
                    faults.add(path + ": " + fault);
                }
            } catch (Throwable e) {
                faults.add(path + ": " + e);
            }
        }
        for (Map.Entry<String, RouteMeta> provider : providers.entrySet()) {
            // The key is the provider interface's class name, so this asks the router for a
            // provider by type, not by path.
            Object answer = ARouter.getInstance().navigation(Class.forName(provider.getKey()));
            if (!provider.getValue().getDestination().isInstance(answer)) {
                faults.add(provider.getKey() + ": not handed out by type");
            }
        }
        assertEquals(new ArrayList<String>(), faults);
    }

    @Test
    public void aPathInNoTableOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Both navigations use no context and must return null.
        assertNull(ARouter.getInstance().build("/ar_music/no_such_page").navigation());
        assertNull(ARouter.getInstance().build("/no_such_group/entrance").navigation());
        // Neither of the two paths may have started an activity.
        assertNull(started(app));
    }
}
