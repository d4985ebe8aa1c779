/*
 * Handles Parse push broadcasts by reading the JSON payload from the "com.parse.Data" extra and
 * turning its "data" object into settings writes and at most one custom notification of its own.
 * onPushReceive stores the incoming intent in a field and passes the JSON to parsePushJson. That
 * method resets and fills the title, message, inappdialog and promo fields, then calls
 * showNotificationMessage, which reads those fields and the stored intent, so parsing must come
 * first. A notification opens either a direct link or MainActivity, and an icon URL is loaded into
 * the notification after it is posted.
 */
package studio.solnelix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.banglafruits.fruitsbenefit.R;
import com.parse.ParsePushBroadcastReceiver;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import studio.solnelix.MainActivity;

public class STTParsePushReceiver extends ParsePushBroadcastReceiver {

    private final String TAG = STTParsePushReceiver.class.getSimpleName();
    /**
     * Holds the most recent push intent; showNotificationMessage copies its extras into the
     * notification's content intent.
     */
    private Intent parseIntent;
    private String title = "", message = "";
    /**
     * isBackground is not reset at the start of parsePushJson, so it keeps the previous push's
     * value when a payload has no is_background key.
     */
    boolean isBackground = false, inappdialog=false, promo = false;


    @Override
    protected int getSmallIconId(Context context, Intent intent) {
        return R.drawable.icon_not_small;
    }

    @Override
    protected Bitmap getLargeIcon(Context context, Intent intent) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_not_large);
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // Parse's own handling runs first, before this class does its own parsing.
        super.onPushReceive(context, intent);

        if (intent == null)
            return;

        try {
            // The payload arrives as a JSON string under com.parse.Data; a malformed string is
            // logged and nothing is shown.
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
            // Set before parsing so that showNotificationMessage copies this push's extras and not
            // an older one's.
            parseIntent = intent;
            Log.e(TAG, "Push message json: " + json);
            parsePushJson(context, json);
        } catch (JSONException e) {
            Log.e(TAG, "Push message json exception: " + e.getMessage());
        }
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        super.onPushDismiss(context, intent);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);
    }

    /**
     * Parses the push notification json
     */
    private void parsePushJson(Context context, JSONObject json) {
        try {
            // A payload without a "data" object throws here, is logged in the outer catch, and
            // shows nothing.
            JSONObject data = json.getJSONObject("data");

            if (json.has("is_background")) {
                isBackground = json.getBoolean("is_background");
            }

            // A value inside "data" overrides the top-level is_background read just above.
            if (data.has("is_background")) {
                isBackground = data.getBoolean("is_background");
            }

            // Reset for each push so that flags and text from the previous push do not carry over.
            inappdialog = false;
            promo = false;

            title="";
            message="";

            // Adjust features
            try {
                // Each key is written to KPSettings under its own name, using its JSON runtime
                // type. For example, {"x":3,"y":"a"} calls setIntValue("x",3) and
                // setStringValue("y","a"). Nested objects, arrays and nulls are skipped. Any
                // exception drops the remaining keys silently, and parsing goes on.
                if (data.has("adjustdata")) {
                    JSONObject adjustdataObject = data.getJSONObject("adjustdata");
                    // Iterate through key set
                    Iterator<String> iterator = adjustdataObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        Object itemObject = adjustdataObject.get(key);
                        if (itemObject instanceof Integer) {
                            KPSettings.getInstance(context).setIntValue(key, adjustdataObject.getInt(key));
                        } else if (itemObject instanceof String) {
                            KPSettings.getInstance(context).setStringValue(key, adjustdataObject.getString(key));
                        } else if (itemObject instanceof Boolean) {
                            KPSettings.getInstance(context).setBoolValue(key, adjustdataObject.getBoolean(key));
                        } else if (itemObject instanceof Long) {
                            KPSettings.getInstance(context).setLongValue(key, adjustdataObject.getLong(key));
                        } else if (itemObject instanceof Double) {
                            KPSettings.getInstance(context).setDoubleValue(key, adjustdataObject.getDouble(key));
                        }
                    }
                }
            } catch (Exception e) {}


            // InApp Dialog
            if (data.has("inappdialog")) {
                inappdialog = data.getBoolean("inappdialog");
            }

            if (data.has("title")) {
                title = data.getString("title");
            }
            if (data.has("message")) {
                message = data.getString("message");
            }

            // message1 replaces any plain message. message2 is appended only when message1 exists,
            // so "Hi" and "There" become "Hi\nThere".
            if (data.has("message1")) {
                message = data.getString("message1");

                if (data.has("message2")) {
                    message += ("\n" + data.getString("message2"));
                }
            }

            if (data.has("promo")) {
                promo = data.getBoolean("promo");
            }


            // image
            try {
                // These returns leave parsePushJson entirely. A background push or an empty title
                // with an icon URL shows nothing and never reaches the text-only path below.
                if (data.has("iconurl")) {
                    String imageurl = data.getString("iconurl");

                    if (isBackground)
                        return;
                    if (title.length() <= 0)
                        return;

                    try {
                        if (data.has("directlink")) {
                            String directapplink = data.getString("directlink");


                            if (directapplink.contains("market:")) {
                                int index = directapplink.indexOf("?id=");
                                String pname = directapplink.substring(index+4, directapplink.length()).split("&")[0];
                                if (!pname.equalsIgnoreCase(context.getApplicationContext().getPackageName())) {

                                    List<String> insApps = Utils.getPkgAppsList(context, true);
                                    if (insApps.contains(pname))
                                        return;
                                }
                            }


                            Uri uri = Uri.parse(directapplink);
                            Intent resultIntent = new Intent(Intent.ACTION_VIEW, uri);
                            showNotificationMessage(context, title, message, imageurl, resultIntent);
                            return;
                        } else {
                            Intent resultIntent = new Intent(context, MainActivity.class);
                            showNotificationMessage(context, title, message, imageurl, resultIntent);
                            return;
                        }
                    } catch (Exception e) {
                        // Any failure while building the linked notification ends the method
                        // silently without a notification.
                        return;
                    }
                }
            } catch (Exception e) {
            }



            // Text Only


            try {
                // This text-only link path applies the same market check. It passes an empty icon
                // URL, so the bundled large icon is used. With an empty title or a background push
                // it falls through to the returns below.
                if (data.has("directlink")) {
                    if (title.length() > 0 && !isBackground) {
                        String directapplink = data.getString("directlink");


                        if (directapplink.contains("market:")) {
                            int index = directapplink.indexOf("?id=");
                            String pname = directapplink.substring(index+4, directapplink.length()).split("&")[0];
                            if (!pname.equalsIgnoreCase(context.getApplicationContext().getPackageName())) {

                                List<String> insApps = Utils.getPkgAppsList(context, true);
                                if (insApps.contains(pname))
                                        return;
                            }
                        }

                        Uri uri = Uri.parse(directapplink);
                        Intent resultIntent = new Intent(Intent.ACTION_VIEW, uri);
                        showNotificationMessage(context, title, message, "", resultIntent);
                        return;
                    }
                }
            } catch (Exception e) {
            }

            if (isBackground)
                    return;
            
            if (title.length() <= 0)
                return;

                
            // The default target when there is no direct link is MainActivity.
            Intent resultIntent = new Intent(context, MainActivity.class);
            showNotificationMessage(context, title, message, "", resultIntent);
        } catch (JSONException e) {
            Log.e(TAG, "Push message json exception: " + e.getMessage());
        }
    }

    /**
     * Shows one notification with a custom layout holding title and message; promo switches the
     * small icon and makes the notification ongoing.
     */
    private void showNotificationMessage(Context context, String title,
                                         String message, String iconurl, Intent mIntent) {

        int smallicon = R.drawable.ic_stat_file_cloud_circle;
        if (promo)
            smallicon = R.drawable.ic_stat_file_cloud_download;
        
        RemoteViews remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notification_view);
        remoteViews.setTextViewText(R.id.notify_txt1, title);
        remoteViews.setTextViewText(R.id.notify_txt2, message);

        // The opened activity receives the original Parse extras. This needs parseIntent to be
        // set, which onPushReceive does before parsing.
        mIntent.putExtras(parseIntent.getExtras());

        // For in-app dialogs the flag and message are kept in KPSettings under PARSE_PUSH and
        // PUSH_MESSAGE.
        if (inappdialog) {
            KPSettings.getInstance(context).setBoolValue("PARSE_PUSH", true);
            KPSettings.getInstance(context).setStringValue("PUSH_MESSAGE", message);
        }

        // NEW_TASK is needed to start an activity from outside one, and CLEAR_TASK clears any task
        // the activity already has.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code -1 with FLAG_UPDATE_CURRENT means that when a later push uses a matching
        // intent, the existing PendingIntent's extras are replaced rather than a new one being
        // made.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallicon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(context, -1,
                        mIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContent(remoteViews);

        
        
        // Non-promo notifications are dismissed on tap; promo ones are ongoing but also get
        // FLAG_AUTO_CANCEL after building.
        if (promo)
            builder.setOngoing(true);
        else
            builder.setAutoCancel(true);

        // The bundled large icon is used only when no remote icon URL is given.
        if (iconurl == null || iconurl.length() <= 0) {
            final Bitmap remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_not_large);
            builder.setLargeIcon(remote_picture);
        }

        Notification notification = builder.getNotification();
        
        // On API 10 and earlier the custom view is also assigned directly to the notification's
        // contentView.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            notification.contentView = remoteViews;
        }
        
        if (promo)
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

        
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new push replaces the previously shown notification.
        mNotificationManager.notify(KPConstants.REMOTE_NOTIFICATION_ID, notification);

        if (iconurl != null && iconurl.length() > 0) {
            // Picasso loads the image asynchronously, resizes it to the notification icon
            // dimension and puts it into the photo view of the notification already posted under
            // the same id; until then the notification shows without it.
            Picasso.with(context)
                    .load(iconurl)
                    .resizeDimen(R.dimen.notification_icon_width_height, R.dimen.notification_icon_width_height)
                    .into(remoteViews, R.id.photo, KPConstants.REMOTE_NOTIFICATION_ID, notification);
        }
    }
}
