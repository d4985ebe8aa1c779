/*
 * Drives the dialogs through MainActivity and checks both what each dialog shows and the settings
 * and started intents that each choice leaves behind. Each test seeds KPSettings keys, then calls
 * launch, which builds the activity, idles, and drains the queue of started services, so later
 * nextSync calls see only syncs the test itself caused. The helpers reset ShadowAlertDialog before
 * acting, so getLatestAlertDialog gives null when an action opened no dialog. opened reads the
 * data URI of the next activity the app started.
 */
package studio.solnelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.banglafruits.fruitsbenefit.R;

import contentserver.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.models.VaultItem;
import studio.solnelix.utils.BroadcastNotifier;
import studio.solnelix.utils.KPSettings;

/**
 * The dialogs of DialogHelper as the app opens them: info after a sync, vault add, award before
 * new content, like us, push message at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private KPSettings settings;
    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        settings = TestSupport.settings();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void launch() {
        activity = TestSupport.launch().get();
        TestSupport.idle();
        // Drains the syncs started at launch, so that nextSync afterwards reports only the ones a
        // test triggers.
        nextSync();
    }

    /** The last sync the app started since the previous call, or null. */
    private Intent nextSync() {
        Intent last = null;
        // getNextStartedService removes what it returns, so this loop both empties the queue and
        // keeps the last entry: two started syncs give the second, none gives null.
        for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    private String opened() {
        // When nothing was started since the previous read, getNextStartedActivity gives null and
        // this throws, failing the test.
        return shadowOf(activity.getApplication()).getNextStartedActivity().getDataString();
    }

    /** Clicks a view and gives the dialog it opened, or null. */
    private AlertDialog click(int id) {
        // The reset comes first so that a dialog left from an earlier step is not mistaken for one
        // this click opened.
        ShadowAlertDialog.reset();
        activity.findViewById(id).performClick();
        TestSupport.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog syncCompletes() {
        ShadowAlertDialog.reset();
        // No service runs here; only the broadcast is sent, so the receiver reads whatever
        // settings the test has just set.
        new BroadcastNotifier(activity).broadcastIntentWithState(4);
        TestSupport.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // The dialog's text sits in its custom title view, not in its message, so it is read from
        // there.
        return ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString();
    }

    private static void choose(AlertDialog dialog, int item) {
        shadowOf(dialog).clickOnItem(item);
        TestSupport.idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestSupport.idle();
    }

    @Test
    public void pushMessageIsOfferedOnceAtStartAndItsChoiceActs() {
        // With PARSE_PUSH set before launch, the start shows PUSH_MESSAGE and clears the flag.
        settings.setBoolValue("PARSE_PUSH", true);
        settings.setStringValue("PUSH_MESSAGE", "Read the new tips");
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Read the new tips", message(dialog));
        assertFalse(settings.getBoolValue("PARSE_PUSH"));

        // Item 0 opens the share URL and empties PUSH_MESSAGE.
        choose(dialog, 0);
        assertTrue(opened().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        assertEquals("", settings.getStringValue("PUSH_MESSAGE"));
    }

    @Test
    public void infoDialogShowsAfterTheFirstSyncOncePerId() {
        settings.setStringValue("INFO_DIALOG", "news1");
        settings.setStringValue("INFO_TEXT", "New fruits are in");
        launch();
        // Reset after launch so that only a dialog opened by the completed sync remains to be
        // read.
        ShadowAlertDialog.reset();
        TestSupport.runStartedSync();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New fruits are in", message(info));
        // I_DIALOG keeps the id last shown; the final syncCompletes gives null because that id
        // still equals INFO_DIALOG.
        assertEquals("news1", settings.getStringValue("I_DIALOG"));
        // Item 3 opens a store page; with no ACTION_VALUE set, it names this app's own package.
        choose(info, 3);
        assertEquals("market://details?id=" + activity.getPackageName(), opened());

        assertNull(syncCompletes());
    }

    @Test
    public void infoDialogRules() {
        launch();
        settings.setStringValue("INFO_TEXT", "Text");
        settings.setStringValue("INFO_DIALOG", "in1");
        // in1 counts as shown even though I_DIALOG never held it.
        assertNull("the default id counts as shown", syncCompletes());
        settings.setStringValue("INFO_DIALOG", "news2");
        settings.setStringValue("INFO_TEXT", "");
        assertNull("no text, no dialog", syncCompletes());

        // With SHOW_TIME set, the dialog comes on every sync regardless of the id: two
        // syncCompletes in a row both give a dialog, and I_DIALOG stays empty.
        settings.setBoolValue("SHOW_TIME", true);
        settings.setStringValue("INFO_TEXT", "Try our other app");
        // ACTION_VALUE replaces the package in the store link that item 3 opens.
        settings.setStringValue("ACTION_VALUE", "com.example.other");
        assertEquals("Try our other app", message(syncCompletes()));
        choose(syncCompletes(), 3);
        assertEquals("market://details?id=com.example.other", opened());
        assertEquals("", settings.getStringValue("I_DIALOG"));
    }

    @Test
    public void awardDialogRunsTheChosenActionThenSyncs() {
        settings.setBoolValue("UNLOCK_ON_FB", true);
        settings.setLongValue("new_content_count", 3);
        launch();
        // With an unlock flag set and new content waiting, the button opens the award dialog and
        // starts no sync yet.
        AlertDialog award = click(R.id.newcontentbtn);
        assertNull(nextSync());

        // Choosing the share entry sets FB_DONE and only then starts a sync with SYNC_ACTION 1.
        choose(award, 0);
        assertTrue(opened().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        assertTrue(settings.getBoolValue("FB_DONE"));
        assertEquals(1, nextSync().getIntExtra("SYNC_ACTION", 0));
    }

    @Test
    public void awardDialogRules() {
        launch();
        // With no unlock flag set, the button skips the dialog and syncs at once.
        assertNull("nothing to unlock", click(R.id.newcontentbtn));
        assertEquals(1, nextSync().getIntExtra("SYNC_ACTION", 0));

        settings.setBoolValue("UNLOCK_ON_FB", true);
        settings.setBoolValue("UNLOCK_ON_RATE", true);
        // Without new_content_count set, the unlock flags alone do not bring up the dialog.
        assertNull("no new content", click(R.id.newcontentbtn));
        assertNotNull(nextSync());

        settings.setLongValue("new_content_count", 3);
        settings.setBoolValue("FB_DONE", true);
        AlertDialog award = click(R.id.newcontentbtn);
        String[] labels = activity.getResources().getStringArray(R.array.share_actions);
        // FB_DONE removes the share entry, so only entry 3 of share_actions is left; setting
        // RATE_DONE later removes that one too.
        assertArrayEquals("only what is left", new CharSequence[]{labels[3]}, shadowOf(award).getItems());
        press(award, DialogInterface.BUTTON_NEGATIVE);
        // The negative button closes the dialog without the sync that the other paths start.
        assertNull("no sync after no", nextSync());

        settings.setBoolValue("RATE_DONE", true);
        // With every action done nothing is left to offer, so the button syncs directly.
        assertNull("all done", click(R.id.newcontentbtn));
        assertNotNull(nextSync());
    }

    @Test
    public void likeUsOpensFacebookPageOrGroup() {
        launch();
        // The positive button opens the page URL and the neutral one opens the group URL.
        press(click(R.id.likeusbtn), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.facebook.com/sampledevpage", opened());
        press(click(R.id.likeusbtn), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("https://www.facebook.com/groups/samplegroup", opened());
    }

    @Test
    public void vaultAddDialogStoresAndSendsTheText() throws Exception {
        // Set before launch so the app starts with this type; the vault steps below depend on it.
        settings.setStringValue("APPTYPE_STR", "TYPE_SMS");
        launch();
        click(R.id.chapterbtn);
        click(R.id.myvault_btn);
        AlertDialog add = click(R.id.addnewitembtn);
        // The dialog's view holds three EditTexts in order: text, phone, email.
        ViewGroup fields = (ViewGroup) shadowOf(add).getView();
        ((EditText) fields.getChildAt(0)).setText("My own tip");
        ((EditText) fields.getChildAt(1)).setText("01711000000");
        ((EditText) fields.getChildAt(2)).setText("me@example.com");
        int toasts = ShadowToast.shownToastCount();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the one posted task runs, not a full idle, so the back press below lands between
        // the hand-off and the server's reply.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the dialog hands the text on
        activity.onBackPressed(); // the user leaves before the server's reply
        activity.getSupportFragmentManager().executePendingTransactions();
        // The reply toast must still appear although the vault screen has already been left.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.song_title);
        assertEquals(activity.getString(R.string.contentreceived_bntext), toast.getText().toString());
        click(R.id.myvault_btn);

        final ListView list = (ListView) activity.findViewById(R.id.detail_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.iqtextview);
        assertEquals("My own tip", row.getText().toString());
        TestSupport.waitFor(() -> server.submissions().size() == 1);
        JSONObject sent = server.submissions().get(0);
        assertEquals("My own tip", sent.getString("content"));
        assertEquals("01711000000", sent.getString("phone"));
        assertEquals("me@example.com", sent.getString("email"));
        // Phone and email are kept in settings too, and the next add dialog fills the email in
        // from there.
        assertEquals("01711000000", settings.getStringValue("USER_PHONE"));
        assertEquals("me@example.com", settings.getStringValue("USER_EMAIL"));

        add = click(R.id.addnewitembtn);
        fields = (ViewGroup) shadowOf(add).getView();
        assertEquals("me@example.com", ((EditText) fields.getChildAt(2)).getText().toString());
        // Confirming the second dialog without entering text adds no row: the vault table still
        // holds one.
        press(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, DatabaseUtils.queryNumEntries(
                DatabaseHelper.getInstance(activity).getReadableDatabase(), VaultItem._TABLE));
    }
}
