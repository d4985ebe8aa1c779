/*
 * Tests the syncs that MainActivity and Utils start. It checks the SYNC_ACTION and SYNC_BACKGROUND
 * values each started intent carries, what a run stores in the database and in the kpsettings
 * preferences, the new-content badge, and up votes cast from the list, QA and Q screens. Each test
 * starts a ContentServer; launch, runStartedSync and the other helpers come from TestSupport by
 * static import. Votes go through vote, which taps, runs the meanwhile hook, waits for the toast,
 * and then checks the button, the stored row and the server's votes endpoint.
 */
package studio.solnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static studio.solnelix.TestSupport.*;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.banglafruits.fruitsbenefit.R;

import contentserver.ContentServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.models.Collection;
import studio.solnelix.utils.KPConstants;
import studio.solnelix.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private ContentServer server;
    /** What happens between a vote's tap and the server's reply. */
    private Runnable meanwhile = () -> { };

    @Before
    public void setUp() throws Exception {
        resetStatics();
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DatabaseHelper db() {
        return DatabaseHelper.getInstance(app());
    }

    @Test
    public void firstStartSyncsInForegroundThenInBackground() throws Exception {
        launch();
        // peek leaves the intent in the queue for runStartedSync to take.
        Intent sync = shadowOf(app()).peekNextStartedService();
        assertEquals(1, sync.getIntExtra("SYNC_ACTION", 0));
        // The first start syncs with action 1 in the foreground behind a progress dialog, which is
        // closed by the time the run ends.
        assertFalse(sync.getBooleanExtra("SYNC_BACKGROUND", true));
        runStartedSync();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.checkingnew_bn), shadowOf(dialog).getMessage());
        assertFalse(dialog.isShowing());
        // The unique id saved in settings is the first install that the server recorded.
        assertEquals(server.installs().get(0), settings().getStringValue(KPConstants.USER_UNIQUE_ID));
        assertEquals(4, db().countCategory());
        assertEquals(2, db().getCollectionsByCategoryID("1").size());
        Map<String, ?> stored = app().getSharedPreferences("kpsettings", 0).getAll();
        assertEquals("TYPE_QANS", stored.get("APPTYPE_STR"));
        // Settings from the server are stored in the kpsettings preferences with their JSON types:
        // an integer count and a boolean flag.
        assertEquals(2, stored.get("EventCount"));
        assertEquals(false, stored.get("ALL_AD_ENABLE"));
        assertEquals("2026-03-01 10:00:00", settings().getStringValue("app_update_date_time"));
        assertTrue(settings().getBoolValue("SYNC_DONE"));
        assertEquals(KPConstants.TYPE_QANS, KPConstants.APP_TYPE);

        // Once SYNC_DONE is set, a launch starts a background sync with action 2.
        launch();
        sync = shadowOf(app()).getNextStartedService();
        assertEquals(2, sync.getIntExtra("SYNC_ACTION", 0));
        assertTrue(sync.getBooleanExtra("SYNC_BACKGROUND", false));

        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network and no Wi-Fi info, a launch starts no sync.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // a device without Wi-Fi
        launch();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void badgeShowsNewContentCountAfterBackgroundSync() throws Exception {
        launch();
        runStartedSync();
        // Moving the stored update time back makes the next background sync count items as new,
        // and the badge then shows that count.
        settings().setStringValue("app_update_date_time", "2026-01-15 00:00:00");
        MainActivity activity = launch().get();
        runStartedSync();
        TextView badge = activity.findViewById(R.id.badgebtn);
        assertEquals("৪টি", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // With the update time equal to the server's there is nothing new, and the badge is hidden
        // again.
        settings().setStringValue("app_update_date_time", "2026-03-01 10:00:00");
        Utils.startSyncBackground(activity, 2);
        runStartedSync();
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // The following sync is expected to complete even though the top menu has no badge view to
        // update.
        MenuFragment.newInstance(); // a menu without its view yet is the top screen
        Utils.startSyncBackground(activity, 2);
        runStartedSync();
    }

    @Test
    public void newContentButtonSyncsAgain() throws Exception {
        Utils.startSyncBackground(app(), 3); // before any sync: a full one, settings too
        runStartedSync();
        assertEquals("TYPE_QANS", settings().getStringValue("APPTYPE_STR"));
        MainActivity activity = launch().get();
        runStartedSync();
        // With the table emptied and the update time moved back, the button's foreground sync with
        // action 1 refills it: afterwards category 4 holds one item and the update time is the
        // server's again.
        db().getWritableDatabase().delete("collections", null, null);
        settings().setStringValue("app_update_date_time", "2026-01-15 00:00:00");
        activity.findViewById(R.id.newcontentbtn).performClick();
        Intent sync = shadowOf(app()).peekNextStartedService();
        assertEquals(1, sync.getIntExtra("SYNC_ACTION", 0));
        assertFalse(sync.getBooleanExtra("SYNC_BACKGROUND", true));
        runStartedSync();
        assertEquals(1, db().getCollectionsByCategoryID("4").size());
        assertEquals("2026-03-01 10:00:00", settings().getStringValue("app_update_date_time"));
    }

    @Test
    public void votesUpFromListQaAndQScreens() throws Exception {
        MainActivity a = launch().get();
        runStartedSync();
        db().getWritableDatabase().execSQL("UPDATE collections SET user_fav = 'true' WHERE _id = 1");
        a.findViewById(R.id.chapterbtn).performClick();
        idle();
        a.findViewById(R.id.myfav_btn).performClick();
        idle();
        meanwhile = () -> { // the user leaves the favourites before the reply
            a.onBackPressed();
            a.getSupportFragmentManager().executePendingTransactions();
        };
        // Item 1 goes from 5 to 6 votes.
        vote(row(a.findViewById(R.id.detail_list), 0).findViewById(R.id.itemlikebtn), 1, 6, true);
        openCategory(a, 0); // category 2: items 3 (8 votes) and 4 (3)
        ListView list = a.findViewById(R.id.detail_list);
        View recycled = row(list, 0);
        // The recycled row is rebound to item 4 before the reply; the vote must still count for
        // item 3, and item 4 must stay unvoted.
        meanwhile = () -> list.getAdapter().getView(1, recycled, list); // the row shows item 4 now
        vote(recycled.findViewById(R.id.itemlikebtn), 3, 9, true);
        assertEquals("false", db().getCollectionsByCategoryID("2").get(1).USER_VOTED);
        // Once the list reloads, the first row shows item 3's new total of 9.
        waitFor(() -> ((Button) row(list, 0).findViewById(R.id.itemlikebtn)).getText().equals("9"));

        row(list, 1).findViewById(R.id.iqtextview).performClick();
        idle();
        vote(a.findViewById(R.id.iqlikeqbtn), 4, 4, true);

        a.onBackPressed();
        a.onBackPressed();
        KPConstants.APP_TYPE = KPConstants.TYPE_Q;
        openCategory(a, 1); // category 4: items 7 (10 votes) and 8 (2)
        row(a.findViewById(R.id.detail_list), 0).findViewById(R.id.iqtextview).performClick();
        idle();
        vote(a.findViewById(R.id.iqlikeqbtn), 7, 11, true);

        // With the server stopped, the vote on item 8 fails: the not-collected toast shows, the
        // button stays enabled, and the total stays 2.
        server.stop();
        a.findViewById(R.id.nextbtn).performClick();
        vote(a.findViewById(R.id.iqlikeqbtn), 8, 2, false);
    }

    private static void openCategory(MainActivity a, int position) throws Exception {
        idle();
        ListView categories = a.findViewById(R.id.song_list);
        categories.performItemClick(row(categories, position), position, 0);
        idle();
    }

    private static View row(ListView list, int position) throws Exception {
        // Waits until the row exists, then builds it anew with no recycled view.
        waitFor(() -> list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the like button and checks the toast, the button, the database and the server. */
    private void vote(Button like, long id, long total, boolean counted) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        like.performClick();
        // Runs straight after the tap and before the wait, so whatever it does happens between the
        // request and its reply.
        meanwhile.run();
        meanwhile = () -> { };
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.song_title);
        assertEquals(app().getString(counted ? R.string.votecollected_bntext : R.string.votenotecollected_bntext),
                toast.getText().toString());
        // A counted vote disables the button; a failed one leaves it enabled for another try.
        assertEquals(!counted, like.isEnabled());
        if (like.getId() == R.id.iqlikeqbtn) {
            assertEquals("" + total, like.getText().toString());
        }
        // Only items among the top fifty are checked; a voted item outside them would pass these
        // checks unread.
        for (Collection saved : db().getTopCollections(50)) {
            if (saved.ID == id) {
                assertEquals(total, (long) saved.TOTAL_UP_VOTE);
                assertEquals("" + counted, saved.USER_VOTED);
            }
        }
        if (counted) {
            try (InputStream in = new URL(server.baseUrl() + "votes").openStream()) {
                // The \A delimiter makes next() return the whole response body as a single token.
                JSONArray votes = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                // The votes array is indexed by id minus one, so item 3 is element 2.
                assertEquals(total, votes.getJSONObject((int) id - 1).getLong("total_up_vote"));
            }
        }
    }
}
