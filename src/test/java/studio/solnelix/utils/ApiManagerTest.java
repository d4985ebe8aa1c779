package studio.solnelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static studio.solnelix.TestSupport.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.models.Collection;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    private ContentServer server;
    private ApiManager api;

    @Before
    public void setUp() throws Exception {
        resetStatics();
        // startServer writes the server's base URL to API_URL before the client is fetched, so
        // every call in the test reaches this server.
        server = startServer();
        api = ApiManager.getInstance(app());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DatabaseHelper db() {
        return DatabaseHelper.getInstance(app());
    }

    /**
     * Returns the first column of the first row as text, so counts and group_concat results are
     * compared as strings.
     */
    private static String query(String sql) {
        return DatabaseUtils.stringForQuery(db().getReadableDatabase(), sql, null);
    }

    @Test
    public void serverDownStillEndsBothSyncsAndStoresNothing() {
        // With the server stopped, every request in both syncs fails.
        server.stop();
        final List<Integer> states = new ArrayList<>();
        // Matches the sync's local broadcasts by action and default category and records each
        // status in arrival order. A broadcast without a status would record -1.
        IntentFilter filter = new IntentFilter(KPConstants.BROADCAST_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra(KPConstants.EXTENDED_DATA_STATUS, -1));
            }
        }, filter);
        // runStartedSync runs the service for the intent queued last and then delivers its
        // broadcasts.
        Utils.startSync(app(), 1);
        runStartedSync();
        Utils.startSyncBackground(app(), 2);
        runStartedSync();
        // The two syncs still send statuses 0 through 5 even though every request failed.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), states);
        assertFalse(settings().getBoolValue(KPConstants.SYNC_DONE));
        assertEquals(0, db().countCategory());
        // The preferences file holds only API_URL, which startServer wrote, so the failed syncs
        // wrote no setting at all.
        assertEquals(Collections.singleton("API_URL"), app().getSharedPreferences("kpsettings", 0).getAll().keySet());
    }

    @Test
    public void badAnswersMakeEverySyncCallThrowAndStoreNothing() throws Exception {
        // A second server on a free port answers every path with status 200 and a four-byte body
        // that is not JSON.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("oops".getBytes());
            exchange.close();
        });
        bad.start();
        String[] urls = {"http://127.0.0.1:" + bad.getAddress().getPort() + "/", server.baseUrl() + "missing/"};
        for (String url : urls) {
            settings().setStringValue("API_URL", url);
            assertThrows(Exception.class, () -> api.getAppSettings(null));
            assertThrows(Exception.class, () -> api.getAppData(null));
            assertThrows(Exception.class, () -> api.onCheckForUpdate());
            assertThrows(Exception.class, () -> api.onCheckForVoteUpdate(app(), null));
            assertThrows(Exception.class, () -> api.onUpdateCategorySortWeight(app(), null));
        }
        bad.stop(0);
        assertEquals(0, db().countCategory());
        assertEquals(Collections.singleton("API_URL"), app().getSharedPreferences("kpsettings", 0).getAll().keySet());
    }

    @Test
    public void installIsRegisteredOnce() throws Exception {
        // The second call does not register again: the server records the uid once and the stored
        // id is unchanged.
        api.onNewInstall();
        String uid = settings().getStringValue(KPConstants.USER_UNIQUE_ID);
        api.onNewInstall();
        assertEquals(Arrays.asList(uid), server.installs());
        assertEquals(uid, settings().getStringValue(KPConstants.USER_UNIQUE_ID));
    }

    @Test
    public void dataSinceLastSyncKeepsUserFlagsAndTotalsUpdateOnlyStoredRows() throws Exception {
        // While the database is empty, the vote and sort-weight refreshes store nothing, so they
        // only touch rows already present.
        settings().setStringValue(KPConstants.app_update_date_time, "2026-02-15 00:00:00");
        api.onCheckForVoteUpdate(app(), null);
        api.onUpdateCategorySortWeight(app(), null);
        assertEquals("0", query("SELECT (SELECT COUNT(*) FROM collections) + (SELECT COUNT(*) FROM categories)"));

        // The full fetch stores item 8 and four categories and moves the last-sync time to the
        // server's value.
        api.getAppData(null);
        assertEquals("8", query("SELECT group_concat(_id) FROM collections"));
        assertEquals(4, db().countCategory());
        assertEquals("2026-03-01 10:00:00", settings().getStringValue(KPConstants.app_update_date_time));

        Collection item = db().getCollectionsByCategoryID("4").get(0);
        item.TOTAL_UP_VOTE = 99L;
        item.USER_VOTED = "true";
        item.USER_FAV = "true";
        db().updateCollection(item);
        // Local values are set to 99 so the refreshes can be seen replacing them: item 8's total
        // becomes 2 and category 1's weight becomes 3.
        db().getWritableDatabase().execSQL("UPDATE categories SET sort_weight = 99");
        api.onCheckForVoteUpdate(app(), null);
        api.onUpdateCategorySortWeight(app(), null);
        assertEquals("2", query("SELECT total_up_vote FROM collections WHERE _id = 8"));
        assertEquals("3", query("SELECT sort_weight FROM categories WHERE _id = 1"));

        // Rewinding the sync time makes the fetch return item 8 again, and the user flags set
        // above survive that overwrite.
        settings().setStringValue(KPConstants.app_update_date_time, "2026-02-15 00:00:00");
        api.getAppData(null);
        item = db().getCollectionsByCategoryID("4").get(0);
        assertEquals("true", item.USER_VOTED);
        assertEquals("true", item.USER_FAV);
    }

    @Test
    public void submissionReachesServerOrReportsFailure() throws Exception {
        final List<Integer> what = new ArrayList<>();
        // Messages arrive on the main looper, and waitFor idles it while the request runs on
        // another thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what.add(msg.what);
            }
        };
        api.onSubmitContentFromUser(app(), "আমের আচার", "01711000000", "a@b.com", handler);
        waitFor(() -> what.size() == 1);
        // The server receives content, phone and email unchanged, including the Bangla text.
        JSONObject sent = server.submissions().get(0);
        assertEquals("আমের আচার|01711000000|a@b.com",
                sent.getString("content") + "|" + sent.getString("phone") + "|" + sent.getString("email"));
        server.stop();
        api.onSubmitContentFromUser(app(), "আবার", "", "", handler);
        waitFor(() -> what.size() == 2);
        // Success reports what 1, and failure with the server stopped reports 0.
        assertEquals(Arrays.asList(1, 0), what);
    }
}
