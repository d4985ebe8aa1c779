/*
 * Boots MainActivity under Robolectric with a ContentServer built from a JSON file, runs the sync
 * the activity asked for, and prints the visible text of the menu fragment. The server's URL is
 * written to KPSettings under API_URL before the activity is built, so the app's requests reach
 * that server. The sync intent is taken from the shadow application's queue of started services
 * and handed to a Robolectric-built SyncService. Idling the main looper afterwards lets the UI
 * updates that were posted land before the tree is printed.
 */
package studio.solnelix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.banglafruits.fruitsbenefit.R;

import studio.solnelix.utils.KPSettings;

/**
 * Starts the app in its host, Robolectric, against the content server's stand-in and prints the
 * menu after the first sync. Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ContentServer server = new ContentServer(new File("stubs/contentserver/content.json"));
        server.start(0);
        KPSettings.getInstance(RuntimeEnvironment.getApplication()).setStringValue("API_URL", server.baseUrl());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services and does not run them, so the recorded intent
        // is handled here, synchronously, on a service it builds.
        Robolectric.buildIntentService(SyncService.class, sync).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        print(controller.get().findViewById(R.id.simple_fragment), "");
        server.stop();
    }

    /**
     * Walks the tree depth first, printing each TextView's text (buttons included) indented two
     * spaces per level; a view that is not VISIBLE is skipped with all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
