/*
 * Talks to the content server and folds its answers into local state. The sync calls fetch JSON,
 * write rows through DatabaseHelper.storeRows or values into KPSettings, and only then report
 * success to an optional listener. The server's last update time, kept in settings, is sent back
 * as since, so each data request asks only for newer content. Every call goes through request,
 * which reads the base URL from settings each time, so a changed value takes effect on the next
 * call.
 */
package studio.solnelix.utils;

import android.content.Context;
import android.os.Handler;

import com.banglafruits.fruitsbenefit.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.models.Category;
import studio.solnelix.db.models.Collection;

/**
 * The client of the app's content server: JSON over HTTP at the base URL in the setting API_URL.
 * The sync calls block and throw on failure, an error status included; the calls from screens run
 * on their own thread and send what 1 (done) or 0 (failed) to the caller's Handler.
 */
public class ApiManager {

    private static ApiManager instance;
    private final Context mContext;

    private ApiManager(Context context) {
        mContext = context;
    }

    /**
     * One instance per application context.
     */
    public static synchronized ApiManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new ApiManager(appContext);
        }
        return instance;
    }

    private KPSettings settings() {
        return KPSettings.getInstance(mContext);
    }

    /**
     * A body turns the request into a POST, as HttpURLConnection does once output is enabled;
     * without one it is a GET. The same timeout, in milliseconds, bounds both connecting and each
     * read.
     */
    private String request(String path, JSONObject body, int timeout) throws IOException {
        String baseUrl = settings().getStringValue("API_URL", mContext.getString(R.string.api_url));
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // An error status makes getInputStream throw IOException, which reaches the caller;
            // the reply is read whole and decoded as UTF-8.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Utils.copyFile(in, bytes);
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Before the first data sync the setting is missing, so the parameter is sent empty.
     */
    private String since() throws IOException {
        return URLEncoder.encode(settings().getStringValue(KPConstants.app_update_date_time), "UTF-8");
    }

    /**
     * Registers this install once, with a new USER_UNIQUE_ID.
     */
    public void onNewInstall() throws IOException, JSONException {
        if (settings().getStringValue(KPConstants.USER_UNIQUE_ID).length() > 0) {
            return;
        }
        String uid = Utils.getDeviceUID();
        request("install", new JSONObject().put("uid", uid), KPConstants.INSTALL_TIMEOUT);
        // The id is saved only after the server accepted the request, so a failure leaves the
        // setting empty and the next call registers again.
        settings().setStringValue(KPConstants.USER_UNIQUE_ID, uid);
    }

    /**
     * Stores how many items are newer than the last sync as new_content_count.
     */
    public void onCheckForUpdate() throws IOException, JSONException {
        JSONObject update = new JSONObject(request("update?since=" + since(), null, KPConstants.GETDATA_TIMEOUT));
        settings().setLongValue(KPConstants.new_content_count, Utils.getLongFromJson(update, "new_content_count"));
    }

    public void onCheckForVoteUpdate(Context context, RequestCompletionListener<Boolean> listener) throws IOException, JSONException {
        JSONArray votes = new JSONArray(request("votes", null, KPConstants.GETDATA_TIMEOUT));
        // With insertNew false only items already stored get the new totals; the user's own vote
        // and favourite flags stay as they were.
        DatabaseHelper.getInstance(context).storeRows(Collection._TABLE, votes, false);
        if (listener != null) {
            listener.requestComplete(true);
        }
    }

    public void onUpdateCategorySortWeight(Context context, RequestCompletionListener<Boolean> listener) throws IOException, JSONException {
        JSONArray weights = new JSONArray(request("sortweights", null, KPConstants.GETDATA_TIMEOUT));
        // Only categories already stored are updated.
        DatabaseHelper.getInstance(context).storeRows(Category._TABLE, weights, false);
        if (listener != null) {
            listener.requestComplete(true);
        }
    }

    /**
     * Stores each setting by its JSON type.
     */
    public void getAppSettings(RequestCompletionListener<Boolean> listener) throws IOException, JSONException {
        JSONObject appSettings = new JSONObject(request("settings", null, KPConstants.GETSTETTINGS_TIMEOUT));
        Iterator<String> keys = appSettings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = appSettings.get(key);
            // org.json parses whole numbers as Integer, or Long when too large for an int, and
            // decimals as Double, which is then kept as a float. Nested objects, arrays and nulls
            // match no branch and are not stored. Keys are written as they come, so one named
            // API_URL changes where later requests go.
            if (value instanceof Integer) {
                settings().setIntValue(key, (Integer) value);
            } else if (value instanceof String) {
                settings().setStringValue(key, (String) value);
            } else if (value instanceof Boolean) {
                settings().setBoolValue(key, (Boolean) value);
            } else if (value instanceof Long) {
                settings().setLongValue(key, (Long) value);
            } else if (value instanceof Double) {
                settings().setDoubleValue(key, (Double) value);
            }
        }
        if (listener != null) {
            listener.requestComplete(true);
        }
    }

    /**
     * Fetches the content changed since the last sync into the database, then keeps the server's
     * update time for the next one.
     */
    public void getAppData(RequestCompletionListener<Boolean> listener) throws IOException, JSONException {
        // Categories are stored before collections, each in its own transaction; if the second
        // step or the parsing throws, the stored categories stay but the update time is not
        // advanced, so the next sync asks again from the old time.
        JSONObject data = new JSONObject(request("data?since=" + since(), null, KPConstants.GETDATA_TIMEOUT));
        DatabaseHelper.getInstance(mContext).storeRows(Category._TABLE, data.getJSONArray("categories"), true);
        DatabaseHelper.getInstance(mContext).storeRows(Collection._TABLE, data.getJSONArray("collections"), true);
        settings().setStringValue(KPConstants.app_update_date_time, Utils.getStringFromJson(data, "update_date_time"));
        if (listener != null) {
            listener.requestComplete(true);
        }
    }

    /**
     * Runs the request on a new thread and reports to the handler with a message whose what is 1
     * on success or 0 on IOException; the reply body is discarded.
     */
    private void post(final String path, final JSONObject body, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request(path, body, KPConstants.GETDATA_TIMEOUT);
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    public void onUpVote(Context context, Handler handler, String categoryId, String itemId, String vote) throws JSONException {
        // The vote text is sent as given, with the two ids, in the JSON body of a POST to vote.
        post("vote", new JSONObject().put("category_id", categoryId).put("item_id", itemId).put("vote", vote), handler);
    }

    public void onSubmitContentFromUser(Context context, String content, String phone, String email, Handler handler) throws JSONException {
        post("submit", new JSONObject().put("content", content).put("phone", phone).put("email", email), handler);
    }
}
