/*
 * Answers every query from the shared local database, reading whatever table the static INTABLES
 * names at that moment; the URI only decides which observers hear of changes to the cursor. Writes
 * are not served: insert returns null, and delete and update report zero rows.
 */
package studio.solnelix.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the screens' CursorLoaders from the local database. Every query reads the table named by
 * INTABLES, which each screen sets before it builds its loader.
 */
public class SSTContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.banglafruits.fruitsbenefit.provider";

    /**
     * Shared by all callers and read at query time, so a screen that changes it affects any query
     * that runs afterwards; it must name an existing table or the query throws.
     */
    public static String INTABLES = "categories";

    public static final Uri CATERGORY_URI = Uri.parse("content://" + AUTHORITY + "/categories");
    public static final Uri CONTENT_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/search");
    public static final Uri COLLECTION_URI = Uri.parse("content://" + AUTHORITY + "/collections");
    public static final Uri VAULT_URI = Uri.parse("content://" + AUTHORITY + "/myvault");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The database opens lazily on the first query, not in onCreate.
        Cursor cursor = DatabaseHelper.getInstance(getContext()).getReadableDatabase()
                .query(INTABLES, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
