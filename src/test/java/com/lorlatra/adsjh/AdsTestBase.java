package com.lorlatra.adsjh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorlatra.adsjh.configmanager.DAULocalConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Starts the stand-in server with the shipped config, a fresh activity, and fresh SDK singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestBase {
    protected static final File ASSETS_CONFIG = new File("src/main/assets/AdzConfig.json");

    protected StubServer server;
    protected Activity activity;

    @Before
    public void setUpBase() throws Exception {
        // Reports are cleared so reportLine sees only this test's lines.
        server = StubServer.start(ASSETS_CONFIG);
        server.clearReports();
        // The singletons are reset before the activity exists, so every test builds its managers
        // from scratch.
        setStatic("com.lorlatra.adsjh.sdk.DAUAdzManager", "instance", null);
        setStatic("com.lorlatra.adsjh.manager.DAUAdsManagerDBT", "instance", null);
        setStatic("com.weltaria.game.feed.FeedAdsGameUtils", "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The manager with the shipped config, loaded as initialize does but without the server sync. */
    protected DAUAdzManager localManager() {
        DAUAdzManager manager = DAUAdzManager.getInstance();
        // The config is assigned directly, so no server request is made.
        manager.adzConfigs = DAULocalConfig.getInstance().loadConfig(activity);
        return manager;
    }

    protected DAUAdzManager initializedManager() {
        DAUAdzManager manager = DAUAdzManager.getInstance();
        manager.initialize(activity);
        return manager;
    }

    /** The report line of that upType the report server got (1 request, 2 success, 3 show, 4 click). */
    protected String reportLine(int upType) {
        for (String line : server.reportLines()) {
            // Matching is by suffix, so upType must be the last parameter. The first matching line
            // wins, and null means none has arrived yet.
            if (line.endsWith("&upType=" + upType)) {
                return line;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, by default for at most ten seconds. */
    protected static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 10000);
    }

    protected static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The timeout is checked only between rounds, so one slow round can overrun it.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            idleFor(20);
        }
    }

    protected static void idleFor(long millis) {
        // Idling before and after a real sleep runs the work that background threads post while
        // the sleep lasts.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the runner can still see it.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of the object, declared in its class or a superclass. */
    protected static Object get(Object target, String field) throws Exception {
        // The nearest declaration wins, so a subclass field hides a superclass one of the same
        // name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(field);
    }

    /** The first view of that type in the tree, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts as a match.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View lastChild(View group) {
        ViewGroup g = (ViewGroup) group;
        // An empty group gives getChildAt(-1), which returns null.
        return g.getChildAt(g.getChildCount() - 1);
    }

    protected static void setStatic(String className, String field, Object value) throws Exception {
        // Only fields declared in that exact class are found. The target is null because the field
        // is static.
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
