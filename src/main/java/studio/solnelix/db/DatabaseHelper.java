/*
 * Keeps the app's SQLite file with three tables, categories, collections and the vault, created on
 * first open. Content from the server enters through storeRows, one transaction per call, matching
 * rows by _id. The screens' lists come from getCollections, which maps each cursor row to a
 * Collection by column position and records that row's place in POS. The user's own changes go
 * back through updateCollection for votes and favourites, and through the insert and delete
 * methods for the vault. One shared instance per application context serves every caller.
 */
package studio.solnelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import studio.solnelix.db.models.Category;
import studio.solnelix.db.models.Collection;
import studio.solnelix.db.models.VaultItem;

/**
 * The local database: categories, collections and the user's vault. Flags are the strings "true"
 * and "false".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fruitsbenefit.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Order matters: getCollections reads the cursor by index, so column 0 must stay ID, 1
     * CATEGORY_ID and so on up to 7 for USER_FAV.
     */
    private static final String[] COLLECTION_COLUMNS = {Collection.ColumnNames.ID,
            Collection.ColumnNames.CATEGORY_ID, Collection.ColumnNames.DESCR, Collection.ColumnNames.ANSWER,
            Collection.ColumnNames.TOTAL_UP_VOTE, Collection.ColumnNames.TOTAL_DOWN_VOTE,
            Collection.ColumnNames.USER_VOTED, Collection.ColumnNames.USER_FAV};

    private static DatabaseHelper instance;
    private final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * One instance per application context.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the shared helper; the synchronized method
        // keeps two threads from each building one.
        if (instance == null || instance.mContext != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id keys of categories and collections are not generated here; they come from the
        // server rows that storeRows writes.
        db.execSQL("CREATE TABLE " + Category._TABLE + " (_id INTEGER PRIMARY KEY, title TEXT, icon TEXT,"
                + " parent_id INTEGER DEFAULT 0, sort_weight INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + Collection._TABLE + " (_id INTEGER PRIMARY KEY, category_id INTEGER,"
                + " descr TEXT, answer TEXT, total_up_vote INTEGER DEFAULT 0, total_down_vote INTEGER DEFAULT 0,"
                + " user_voted TEXT DEFAULT 'false', user_fav TEXT DEFAULT 'false')");
        // Only the vault numbers its own rows, and created and updated hold milliseconds since the
        // epoch.
        db.execSQL("CREATE TABLE " + VaultItem._TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, descr TEXT,"
                + " answer TEXT, user_fav TEXT DEFAULT 'false', didsent TEXT DEFAULT 'false',"
                + " isflaged TEXT DEFAULT 'false', created INTEGER, updated INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void closeConnecion() {
        close();
    }

    public long countCategory() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), Category._TABLE);
    }

    /**
     * Saves the item's vote totals and the user's vote and favourite flags.
     */
    public void updateCollection(Collection collection) {
        ContentValues values = new ContentValues();
        values.put(Collection.ColumnNames.TOTAL_UP_VOTE, collection.TOTAL_UP_VOTE);
        values.put(Collection.ColumnNames.TOTAL_DOWN_VOTE, collection.TOTAL_DOWN_VOTE);
        values.put(Collection.ColumnNames.USER_VOTED, collection.USER_VOTED);
        values.put(Collection.ColumnNames.USER_FAV, collection.USER_FAV);
        // The id goes in as a string argument, so an item with ID 42 updates the row whose _id is
        // 42; nothing changes if that row was never stored.
        getWritableDatabase().update(Collection._TABLE, values, "_id = ?", new String[]{"" + collection.ID});
    }

    public void onAddContentInMyVault(String content) {
        // One timestamp fills both created and updated, so a new entry holds the same value twice;
        // the flags take their 'false' defaults and _id is assigned by the table.
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(VaultItem.ColumnNames.DESCR, content);
        values.put(VaultItem.ColumnNames.CREATED, now);
        values.put(VaultItem.ColumnNames.UPDATED, now);
        getWritableDatabase().insert(VaultItem._TABLE, null, values);
    }

    public void deleteVaultItem(VaultItem item) {
        getWritableDatabase().delete(VaultItem._TABLE, "_id = ?", new String[]{"" + item.ID});
    }

    /**
     * The lists below keep the order of the screens' loaders, so a row's position there indexes
     * the same item here.
     */
    public List<Collection> getTopCollections(int limit) {
        // The limit goes into SQL as text, so 10 becomes LIMIT 10 over rows sorted with the most
        // up-votes first.
        return getCollections(null, null, "total_up_vote DESC", "" + limit);
    }

    public List<Collection> getFavoriteCollection() {
        return getCollections("user_fav = ?", new String[]{"true"}, "total_up_vote DESC", null);
    }

    public List<Collection> getCollectionsByCategoryID(String categoryId) {
        return getCollections("category_id = ?", new String[]{categoryId}, null, null);
    }

    /**
     * The first item of the category, or null when it has none.
     */
    public Collection getCollectionByCategoryId(String categoryId) {
        // Limit "1" stops at the first matching row; with no ORDER BY, which row comes first is up
        // to SQLite.
        List<Collection> collections = getCollections("category_id = ?", new String[]{categoryId}, null, "1");
        return collections.isEmpty() ? null : collections.get(0);
    }

    private List<Collection> getCollections(String selection, String[] args, String orderBy, String limit) {
        List<Collection> collections = new ArrayList<Collection>();
        Cursor c = getReadableDatabase().query(Collection._TABLE, COLLECTION_COLUMNS, selection, args,
                null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                Collection collection = new Collection();
                collection.ID = c.getLong(0);
                collection.CATEGORY_ID = c.getLong(1);
                collection.DESCR = c.getString(2);
                collection.ANSWER = c.getString(3);
                collection.TOTAL_UP_VOTE = c.getLong(4);
                collection.TOTAL_DOWN_VOTE = c.getLong(5);
                collection.USER_VOTED = c.getString(6);
                collection.USER_FAV = c.getString(7);
                // POS is the zero-based position within this result, so the third row read gets 2.
                collection.POS = c.getPosition();
                collections.add(collection);
            }
        } finally {
            c.close();
        }
        return collections;
    }

    /**
     * Stores rows fetched from the server by _id, with only the table's columns. The user's own
     * user_voted and user_fav are never overwritten. Rows not stored yet are added only when
     * insertNew is set.
     */
    public void storeRows(String table, JSONArray rows, boolean insertNew) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        // A query with limit "0" returns no rows but still reports the table's column names, which
        // decide the keys kept from each JSON row.
        Cursor c = db.query(table, null, null, null, null, null, null, "0");
        List<String> columns = Arrays.asList(c.getColumnNames());
        c.close();
        db.beginTransaction();
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                for (String column : columns) {
                    // Keys with no matching column are dropped. A key holding JSON null writes SQL
                    // NULL, and any other value is stored as its string form, so a vote count of 7
                    // is stored as "7".
                    if (row.has(column) && !column.equals(Collection.ColumnNames.USER_VOTED)
                            && !column.equals(Collection.ColumnNames.USER_FAV)) {
                        values.put(column, row.isNull(column) ? null : row.getString(column));
                    }
                }
                // A row without _id throws JSONException here, and since the transaction is then
                // never marked successful, every row of this call is rolled back.
                String[] id = {row.getString(Collection.ColumnNames.ID)};
                // Update first and insert only when no row matched; with insertNew false, a row
                // the database lacks is skipped. An inserted row keeps the server's _id because
                // _id is among the copied columns, and its user flags, never copied, start at the
                // 'false' defaults.
                if (db.update(table, values, "_id = ?", id) == 0 && insertNew) {
                    db.insert(table, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
