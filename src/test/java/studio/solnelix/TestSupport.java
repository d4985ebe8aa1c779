package studio.solnelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import studio.solnelix.utils.KPConstants;
import studio.solnelix.utils.KPSettings;

/**
 * Shared steps of the tests: the server's stand-in, the app's start, and the statics that
 * Robolectric keeps from one test to the next.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static KPSettings settings() {
        return KPSettings.getInstance(app());
    }

    /**
     * Clears what earlier tests left in statics.
     */
    public static void resetStatics() throws Exception {
        // These are the values every test starts from. Tests that need others set them after this
        // call.
        KPConstants.APP_TYPE = KPConstants.TYPE_Q;
        KPConstants.EventCount = 3;
        KPConstants.mActivePromoItems.clear();
        MainActivity.mCurrentTopFragment = null;
        // Robolectric keeps this singleton across tests. Left in place, it would keep the previous
        // test's context and receivers. The field is found by name, so a renamed field makes
        // getDeclaredField throw.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // Picasso's singleton is cleared for the same reason, so each test builds it against its
        // own Application.
        setStatic(Picasso.class, "singleton", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the content server's stand-in on a free port and points API_URL at it.
     */
    public static ContentServer startServer() throws Exception {
        ContentServer server = new ContentServer(new File("stubs/contentserver/content.json"));
        // Port 0 lets the OS choose a free port, and baseUrl() carries that port into API_URL.
        server.start(0);
        settings().setStringValue("API_URL", server.baseUrl());
        return server;
    }

    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the sync that the app asked for last, as the host would, and delivers its broadcasts.
     */
    public static void runStartedSync() {
        Intent intent = null;
        // This drains every queued service start and keeps only the last, so earlier sync requests
        // are dropped unrun.
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            intent = next;
        }
        // The sync runs on this thread. The idle that follows delivers the broadcasts it posted to
        // the main looper.
        Robolectric.buildIntentService(SyncService.class, intent).create().handleIntent();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for work done on other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds. The condition is checked first, so one that already holds
        // returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives other threads time to finish, and idle then runs whatever they
            // posted to the main looper.
            Thread.sleep(20);
            idle();
        }
    }
}
