/*
 * Checks the category, item, top, favourite and vault lists that MainActivity shows once the first
 * sync has stored the server's data. setUp starts the server, launches the activity and runs the
 * sync it started, so each test begins on the menu with four categories stored. The helpers look
 * up views on the current activity, click and then idle, and wait for a list's adapter to reach an
 * expected count before reading its rows. Several tests set KPConstants.APP_TYPE directly to
 * switch which screens and buttons appear.
 */
package studio.solnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static studio.solnelix.TestSupport.idle;
import static studio.solnelix.TestSupport.waitFor;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.banglafruits.fruitsbenefit.R;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.utils.KPConstants;

/**
 * The list screens from the menu, on the content that the first sync stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private ContentServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        server = TestSupport.startServer();
        controller = TestSupport.launch();
        TestSupport.runStartedSync();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View view(int id) {
        return controller.get().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private ListView list(int id, final int count) throws Exception {
        final ListView list = (ListView) view(id);
        // Waits for the exact count before handing the list back, so callers read it fully loaded.
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private View row(ListView list, int position) {
        // Passing null as the recycled view asks the adapter for a newly built row each time.
        return list.getAdapter().getView(position, null, list);
    }

    private List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private String descr(long id) {
        return DatabaseHelper.getInstance(controller.get()).getReadableDatabase()
                .compileStatement("SELECT descr FROM collections WHERE _id = " + id).simpleQueryForString();
    }

    private void openCategory(int position) throws Exception {
        // Expects the four categories the first sync stores, then clicks the row at this position
        // with id 0.
        ListView categories = list(R.id.song_list, 4);
        categories.performItemClick(row(categories, position), position, 0);
        idle();
    }

    /**
     * Reads the row's text, clicks the row's text view, and checks that the opened screen's text
     * view shows the same string.
     */
    private void tapText(ListView list, int position, int screenText) {
        String text = ((TextView) row(list, position).findViewById(R.id.iqtextview)).getText().toString();
        row(list, position).findViewById(R.id.iqtextview).performClick();
        idle();
        assertEquals(text, ((TextView) view(screenText)).getText().toString());
    }

    @Test
    public void categoriesInSortWeightOrderWithButtonsPerAppType() throws Exception {
        // Each entry is an app type followed by the expected visibility of the top list,
        // favourites and vault buttons: type 2 hides all three, and types 3 and 4 hide only the
        // vault.
        int[][] shown = {{1, View.VISIBLE, View.VISIBLE, View.VISIBLE}, {2, View.GONE, View.GONE, View.GONE},
                {3, View.VISIBLE, View.VISIBLE, View.GONE}, {4, View.VISIBLE, View.VISIBLE, View.GONE}};
        for (int[] type : shown) {
            KPConstants.APP_TYPE = type[0];
            click(R.id.chapterbtn);
            assertEquals(Arrays.asList("কলা", "জাম", "আম", "পেয়ারা"), texts(list(R.id.song_list, 4), R.id.song_title));
            assertEquals(Arrays.asList(type[1], type[2], type[3]), Arrays.asList(view(R.id.toplist_btn).getVisibility(),
                    view(R.id.myfav_btn).getVisibility(), view(R.id.myvault_btn).getVisibility()));
            click(R.id.backbtn);
        }
    }

    @Test
    public void categoryOpensItsItemsOrItsWebPage() throws Exception {
        click(R.id.chapterbtn);
        openCategory(1);
        // The category at position 1 holds items 7 and 8, in that order.
        assertEquals(Arrays.asList(descr(7), descr(8)), texts(list(R.id.detail_list, 2), R.id.iqtextview));

        click(R.id.backbtn);
        // Under type 2 a category opens a web view instead of an item list, titled with the
        // category's name.
        KPConstants.APP_TYPE = 2;
        openCategory(2);
        assertTrue(view(R.id.mWebView).isShown());
        assertEquals("আম", ((TextView) view(R.id.currentqtv)).getText().toString());
    }

    @Test
    public void topListShowsTheFiftyMostVotedItems() throws Exception {
        JSONArray rows = new JSONArray();
        // Fifty added items with 9 votes each push the top list past its fifty rows, so stored
        // items with fewer votes drop out.
        for (int i = 100; i < 150; i++) {
            rows.put(new JSONObject().put("_id", i).put("category_id", 9).put("descr", "item " + i).put("total_up_vote", 9));
        }
        DatabaseHelper.getInstance(controller.get()).storeRows("collections", rows, true);
        click(R.id.chapterbtn);
        click(R.id.toplist_btn);
        List<String> top = texts(list(R.id.detail_list, 50), R.id.iqtextview);
        // Items 5, 2 and 7 have more than 9 votes and lead the list; the remaining 47 places go to
        // added items.
        assertEquals(Arrays.asList(descr(5), descr(2), descr(7)), top.subList(0, 3));
        assertTrue(top.get(3).startsWith("item "));
        assertTrue(top.get(49).startsWith("item "));
    }

    @Test
    public void favouriteToggleAddsAndDropsTheItem() throws Exception {
        click(R.id.chapterbtn);
        openCategory(0);
        ListView items = list(R.id.detail_list, 2);
        // Marks the second item of the first category as a favourite; the favourites list then
        // holds item 4 alone.
        row(items, 1).findViewById(R.id.itemfavbtn).performClick();
        idle();
        click(R.id.backbtn);
        click(R.id.myfav_btn);
        ListView favourites = list(R.id.detail_list, 1);
        assertEquals(Arrays.asList(descr(4)), texts(favourites, R.id.iqtextview));

        row(favourites, 0).findViewById(R.id.itemfavbtn).performClick();
        // Unfavouriting from the favourites screen removes the row from that list.
        list(R.id.detail_list, 0);
    }

    @Test
    public void vaultShowsStoredTextAndDeletesIt() throws Exception {
        // Under type 1 the category screen shows the vault button.
        KPConstants.APP_TYPE = 1;
        DatabaseHelper.getInstance(controller.get()).onAddContentInMyVault("my own text");
        DatabaseHelper.getInstance(controller.get()).onAddContentInMyVault("another");
        click(R.id.chapterbtn);
        click(R.id.myvault_btn);
        list(R.id.detail_list, 2);
        MyVaultFragment screen = (MyVaultFragment) MainActivity.mCurrentTopFragment;
        // The query matches a substring: "own" keeps one of the two stored texts.
        screen.setSearchQuery("own");
        screen.reloadList();
        ListView vault = list(R.id.detail_list, 1);
        assertEquals(Arrays.asList("my own text"), texts(vault, R.id.iqtextview));

        row(vault, 0).findViewById(R.id.itemdelbtn).performClick();
        list(R.id.detail_list, 0);
    }

    @Test
    public void tappedRowIsTheItemTheQuestionScreensShow() throws Exception {
        // Marking items 1, 5 and 7 as favourites gives the favourites list under type 3 its three
        // rows.
        DatabaseHelper.getInstance(controller.get()).getWritableDatabase()
                .execSQL("UPDATE collections SET user_fav = 'true' WHERE _id IN (1, 5, 7)");
        click(R.id.chapterbtn);
        openCategory(0);
        tapText(list(R.id.detail_list, 2), 1, R.id.questiontv);
        // Under the type the sync set, the question screen also has an answer view; under type 4
        // below it has none.
        assertNotNull(view(R.id.answertv));

        click(R.id.backbtn);
        // Two backs lead from the question screen through the item list to the categories, where
        // the top list button is.
        click(R.id.backbtn);
        KPConstants.APP_TYPE = 4;
        click(R.id.toplist_btn);
        tapText(list(R.id.detail_list, 8), 2, R.id.questiontv);
        assertNull(view(R.id.answertv));

        click(R.id.backbtn);
        click(R.id.backbtn);
        KPConstants.APP_TYPE = 3;
        click(R.id.myfav_btn);
        tapText(list(R.id.detail_list, 3), 2, R.id.questiontv);
    }
}
