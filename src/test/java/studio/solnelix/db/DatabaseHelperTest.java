/*
 * Checks the local database helper and the settings store under Robolectric. It covers the
 * defaults for absent keys, how storeRows merges synced rows with the user's flags, and the order
 * and positions the list queries return. Rows are built as JSON by the helpers below and written
 * through storeRows, then read back through the getters.
 */
package studio.solnelix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import studio.solnelix.db.models.Collection;
import studio.solnelix.utils.KPSettings;

/**
 * The rules of the local database and the settings that the list screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

    private static JSONArray rows(JSONObject... rows) {
        return new JSONArray(java.util.Arrays.asList(rows));
    }

    /**
     * Builds one row in the shape storeRows takes: id, category and vote total vary, and both user
     * flags start as the string "false".
     */
    private static JSONObject item(long id, long category, long votes) throws Exception {
        return new JSONObject().put("_id", id).put("category_id", category).put("descr", "item " + id)
                .put("total_up_vote", votes).put("user_voted", "false").put("user_fav", "false");
    }

    @Test
    public void settingsDefaultsAndNumbersThroughOtherGetters() {
        KPSettings settings = KPSettings.getInstance(RuntimeEnvironment.getApplication());
        // Absent keys give empty text, zero or false, while the two-argument getIntValue returns
        // its fallback, here 7.
        assertEquals("", settings.getStringValue("missing"));
        assertEquals(0, settings.getLongValue("missing"));
        assertEquals(0, settings.getIntValue("missing"));
        assertEquals(7, settings.getIntValue("missing", 7));
        assertFalse(settings.getBoolValue("missing"));
        assertEquals(0, (long) settings.getSelectedCategory().ID);
        assertEquals(0, settings.getSelectedCollection().POS);

        settings.setIntValue("int", 5);
        settings.setLongValue("long", 6);
        // An int stored under one key reads back through getLongValue, and a long reads back
        // through getIntValue.
        assertEquals(5, settings.getLongValue("int"));
        assertEquals(6, settings.getIntValue("long"));
    }

    @Test
    public void storeRowsKeepsUserFlagsAndAddsOnlyWhenAsked() throws Exception {
        db.storeRows("collections", rows(item(1, 1, 5)), true);
        Collection stored = db.getCollectionsByCategoryID("1").get(0);
        stored.USER_FAV = "true";
        stored.USER_VOTED = "true";
        db.updateCollection(stored);

        // A false last argument only updates rows already stored. Item 1 takes the new total 9 and
        // keeps both user flags set above, and item 2 is not added.
        db.storeRows("collections", rows(item(1, 1, 9), item(2, 1, 3)), false);
        assertEquals(1, db.getCollectionsByCategoryID("1").size());
        Collection synced = db.getFavoriteCollection().get(0);
        assertEquals(9, (long) synced.TOTAL_UP_VOTE);
        assertEquals("true", synced.USER_VOTED);

        // Passing true inserts the missing item 2, so category 1 now has two rows.
        db.storeRows("collections", rows(item(2, 1, 3)), true);
        assertEquals(2, db.getCollectionsByCategoryID("1").size());
    }

    @Test
    public void itemListsKeepTheLoadersOrderAndPositions() throws Exception {
        // Items 1, 3 and 4 are in category 1 and item 2 is in category 2, with vote totals 5, 12,
        // 8 and 30.
        db.storeRows("collections", rows(item(1, 1, 5), item(2, 2, 12), item(3, 1, 8), item(4, 1, 30)), true);
        db.getWritableDatabase().execSQL("UPDATE collections SET user_fav = 'true' WHERE _id IN (1, 3)");

        // The highest totals come first and the list stops at two: 30 (id 4), then 12 (id 2).
        assertEquals("4 2", ids(db.getTopCollections(2)));
        assertEquals("3 1", ids(db.getFavoriteCollection()));
        assertEquals("1 3 4", ids(db.getCollectionsByCategoryID("1")));
        // POS is the item's index in the returned list, so the third entry has POS 2.
        assertEquals(2, db.getCollectionsByCategoryID("1").get(2).POS);
        assertEquals(1, (long) db.getCollectionByCategoryId("1").ID);
        // A category without items gives null, not an empty object.
        assertNull(db.getCollectionByCategoryId("9"));
    }

    /**
     * Joins IDs with single spaces so that a whole ordering is compared as one string.
     */
    private static String ids(java.util.List<Collection> list) {
        StringBuilder ids = new StringBuilder();
        for (Collection c : list) {
            ids.append(ids.length() > 0 ? " " : "").append(c.ID);
        }
        return ids.toString();
    }
}
