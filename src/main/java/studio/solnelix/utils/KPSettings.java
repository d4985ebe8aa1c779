/*
 * Wraps one private SharedPreferences file for typed reads and writes, reading every value through
 * getAll so that a key stored under a different type returns the default instead of throwing.
 * Numbers go through a shared helper that converts between numeric types. Richer values, the
 * content type and the selected category and collection, are stored as strings: an enum name or a
 * JSON object. Writes use apply, so the new value is visible to the next read at once while the
 * disk write finishes later.
 */
package studio.solnelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import studio.solnelix.ContentType;
import studio.solnelix.db.models.Category;
import studio.solnelix.db.models.Collection;

/**
 * App settings kept in SharedPreferences. A missing key reads as "", 0 or false unless a default is
 * passed; a number reads through any numeric getter.
 */
public class KPSettings {

    private static KPSettings instance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private KPSettings(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("kpsettings", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context.
     */
    public static synchronized KPSettings getInstance(Context context) {
        // A change of application context replaces the instance, which also reopens the
        // preferences from the new context.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new KPSettings(appContext);
        }
        return instance;
    }

    public String getStringValue(String key) {
        return getStringValue(key, "");
    }

    public String getStringValue(String key, String defValue) {
        // getAll is used rather than getString so that, say, an int stored under the key gives the
        // default instead of a ClassCastException.
        Object value = mPreferences.getAll().get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public void setStringValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolValue(String key) {
        return getBoolValue(key, false);
    }

    public boolean getBoolValue(String key, boolean defValue) {
        Object value = mPreferences.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public void setBoolValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    private Number getNumber(String key) {
        Object value = mPreferences.getAll().get(key);
        // Any stored number counts, whatever type it was written as; a string such as "5" does
        // not.
        return value instanceof Number ? (Number) value : null;
    }

    public long getLongValue(String key) {
        return getLongValue(key, 0);
    }

    public long getLongValue(String key, long defValue) {
        Number value = getNumber(key);
        // An int stored as 5 reads as 5L here.
        return value == null ? defValue : value.longValue();
    }

    public void setLongValue(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public int getIntValue(String key, int defValue) {
        Number value = getNumber(key);
        // A float 2.7 reads as 2, since intValue drops the fraction.
        return value == null ? defValue : value.intValue();
    }

    public void setIntValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public float getFloatValue(String key) {
        Number value = getNumber(key);
        // Unlike the other numeric getters there is no default overload; a missing key reads as 0.
        return value == null ? 0 : value.floatValue();
    }

    public void setFloatValue(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    /**
     * SharedPreferences has no double, so the value is kept as a float.
     */
    public void setDoubleValue(String key, double value) {
        // The cast loses precision: 0.1 comes back as the nearest float, about 0.10000000149.
        setFloatValue(key, (float) value);
    }

    public ContentType getContentType() {
        // valueOf throws IllegalArgumentException when the stored text names no ContentType
        // constant; with nothing stored, DEFAULT is used.
        return ContentType.valueOf(getStringValue("CONTENT_TYPE", ContentType.DEFAULT.name()));
    }

    public void setContentType(ContentType contentType) {
        setStringValue("CONTENT_TYPE", contentType.name());
    }

    private JSONObject getJson(String key) {
        try {
            // A missing key parses as an empty object, and malformed text also yields one, so the
            // getters below always have a JSONObject to read.
            return new JSONObject(getStringValue(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public Category getSelectedCategory() {
        JSONObject json = getJson("SELECTED_CATEGORY");
        Category category = new Category();
        category.ID = Utils.getLongFromJson(json, Category.ColumnNames.ID);
        category.TITLE = Utils.getStringFromJson(json, Category.ColumnNames.TITLE);
        category.ICON = Utils.getStringFromJson(json, Category.ColumnNames.ICON);
        category.PARENT_ID = Utils.getLongFromJson(json, Category.ColumnNames.PARENT_ID);
        category.SORT_WEIGHT = Utils.getLongFromJson(json, Category.ColumnNames.SORT_WEIGHT);
        return category;
    }

    public void setSelectedCategory(Category category) {
        try {
            // Null fields are left out, since JSONObject.put with a null value removes the key; on
            // a JSONException nothing is written and the previous selection stays.
            setStringValue("SELECTED_CATEGORY", new JSONObject()
                    .put(Category.ColumnNames.ID, category.ID)
                    .put(Category.ColumnNames.TITLE, category.TITLE)
                    .put(Category.ColumnNames.ICON, category.ICON)
                    .put(Category.ColumnNames.PARENT_ID, category.PARENT_ID)
                    .put(Category.ColumnNames.SORT_WEIGHT, category.SORT_WEIGHT).toString());
        } catch (JSONException e) {
        }
    }

    public Collection getSelectedCollection() {
        JSONObject json = getJson("SELECTED_COLLECTION");
        Collection collection = new Collection();
        collection.ID = Utils.getLongFromJson(json, Collection.ColumnNames.ID);
        collection.CATEGORY_ID = Utils.getLongFromJson(json, Collection.ColumnNames.CATEGORY_ID);
        collection.DESCR = Utils.getStringFromJson(json, Collection.ColumnNames.DESCR);
        collection.ANSWER = Utils.getStringFromJson(json, Collection.ColumnNames.ANSWER);
        collection.USER_VOTED = Utils.getStringFromJson(json, Collection.ColumnNames.USER_VOTED);
        collection.USER_FAV = Utils.getStringFromJson(json, Collection.ColumnNames.USER_FAV);
        collection.TOTAL_UP_VOTE = Utils.getLongFromJson(json, Collection.ColumnNames.TOTAL_UP_VOTE);
        collection.TOTAL_DOWN_VOTE = Utils.getLongFromJson(json, Collection.ColumnNames.TOTAL_DOWN_VOTE);
        // POS is stored under its own key, since it is not a table column, and cast to int on
        // read.
        collection.POS = (int) Utils.getIntFromJson(json, "POS");
        return collection;
    }

    public void setSelectedCollection(Collection collection) {
        try {
            setStringValue("SELECTED_COLLECTION", new JSONObject()
                    .put(Collection.ColumnNames.ID, collection.ID)
                    .put(Collection.ColumnNames.CATEGORY_ID, collection.CATEGORY_ID)
                    .put(Collection.ColumnNames.DESCR, collection.DESCR)
                    .put(Collection.ColumnNames.ANSWER, collection.ANSWER)
                    .put(Collection.ColumnNames.USER_VOTED, collection.USER_VOTED)
                    .put(Collection.ColumnNames.USER_FAV, collection.USER_FAV)
                    .put(Collection.ColumnNames.TOTAL_UP_VOTE, collection.TOTAL_UP_VOTE)
                    .put(Collection.ColumnNames.TOTAL_DOWN_VOTE, collection.TOTAL_DOWN_VOTE)
                    .put("POS", collection.POS).toString());
        } catch (JSONException e) {
        }
    }
}
