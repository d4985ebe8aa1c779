/*
 * Walks MainActivity's screen stack in the menu1Content container, from menu to categories, item
 * list and question screen and back, then checks the dialog the menu shows on back. setUp starts a
 * ContentServer, launches, and runs the first sync so that the lists have rows. back resets
 * ShadowAlertDialog, presses back, and returns the dialog it opened, or null when it only popped a
 * screen. The second test changes the promo keys in KPSettings and the shadow ConnectivityManager
 * to switch between the plain exit dialog and the promo one.
 */
package studio.solnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.banglafruits.fruitsbenefit.R;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import studio.solnelix.utils.KPSettings;

/**
 * The screen stack (RootFragment, ParentFragment) and back, down to the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private ContentServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        server = TestSupport.startServer();
        activity = TestSupport.launch().get();
        TestSupport.runStartedSync();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment screen() {
        // The fragment in menu1Content is the current screen; the tests check its class after each
        // step.
        return activity.getSupportFragmentManager().findFragmentById(R.id.menu1Content);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** A list row as the screen's adapter makes it, once the loader has filled the list. */
    private View row(int listId) throws Exception {
        final ListView list = (ListView) activity.findViewById(listId);
        // Waits until the loader has filled at least one row, then builds that row anew.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        return list.getAdapter().getView(0, null, list);
    }

    private AlertDialog back() {
        ShadowAlertDialog.reset();
        activity.onBackPressed();
        TestSupport.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backWalksTheStackToTheExitDialogWhoseYesFinishes() throws Exception {
        click(R.id.chapterbtn);
        ((ListView) activity.findViewById(R.id.song_list)).performItemClick(row(R.id.song_list), 0, 0);
        TestSupport.idle();
        assertTrue(screen() instanceof CollectionFragment);
        TextView item = (TextView) row(R.id.detail_list).findViewById(R.id.iqtextview);
        String question = item.getText().toString();
        item.performClick();
        TestSupport.idle();
        assertTrue(screen() instanceof QAFragment);
        assertEquals(question, ((TextView) activity.findViewById(R.id.questiontv)).getText().toString());

        // Back on the question screen returns to the item list without any dialog.
        assertNull(back());
        assertTrue(screen() instanceof CollectionFragment);
        // The screen's own back button and the system back both move up one screen.
        click(R.id.backbtn);
        assertTrue(screen() instanceof CategoryFragment);
        click(R.id.backbtn);
        assertTrue(screen() instanceof MenuFragment);

        // Only on the menu does back open the exit dialog.
        AlertDialog exit = back();
        assertEquals(activity.getString(R.string.exit_bntext), shadowOf(exit).getMessage().toString());
        // Showing the dialog leaves the activity running; only the positive button finishes it.
        assertFalse(activity.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogIsCrossPromoOnlyWithPromoItemAndNetwork() throws Exception {
        AlertDialog plain = back();
        // Neutral on the plain dialog opens this app's store page and does not finish.
        plain.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        KPSettings settings = TestSupport.settings();
        // CROSS_PROMO_COUNT 1 together with the keys ending in _1 brings up the promo dialog: its
        // title becomes the dialog's title, and neutral opens its value.
        settings.setIntValue("CROSS_PROMO_COUNT", 1);
        settings.setStringValue("promo_value_1", "http://promo.example/app");
        settings.setStringValue("promo_title_1", "Promo title");
        settings.setStringValue("promo_img_1", server.baseUrl() + "nothing.png");
        settings.setStringValue("promo_download_1", "Get it");
        settings.setStringValue("promo_desc_1", "Promo text");
        AlertDialog promo = back();
        assertEquals("Promo title", shadowOf(promo).getTitle().toString());
        promo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertEquals("http://promo.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network: Wi-Fi is there but off (Utils.isNetworkPresent reads its state as well).
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // Without a network the promo is not offered although its keys remain, and the plain exit
        // text comes back.
        AlertDialog offline = back();
        assertEquals(activity.getString(R.string.exit_bntext), shadowOf(offline).getMessage().toString());
        // Negative closes the dialog and keeps the activity running.
        offline.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(activity.isFinishing());
    }
}
