/*
 * Static helpers shared across the app: they place and load AdMob banner and interstitial ads,
 * build cross-promotion items from KPSettings, start SyncService, schedule a daily alarm, read
 * typed JSON values with defaults, launch share and store intents, set up Parse, and turn ASCII
 * digits into the bn_ digit strings. Most configurable values are read from KPSettings, with a
 * string resource as fallback. Interstitial state lives in one static field that
 * onRequestToLoadInterstitialAd rebuilds and whose close listener reloads. getPkgAppsList caches
 * installed package names in a static list, and onLoadCrossPromotion reads that list.
 */
package studio.solnelix.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.banglafruits.fruitsbenefit.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusShare;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import studio.solnelix.SyncService;

public class Utils {

    /**
     * Creates a smart-banner AdView, appends it to the LinearLayout with id adHolder inside v, and
     * starts loading it. v must contain that view, or the cast or addView fails.
     */
    public static AdView loadSmartBannerAds(View v, Context _mContext) {
        LinearLayout adholder = (LinearLayout) v.findViewById(R.id.adHolder);
        AdView adView = new AdView(_mContext);
        adView.setAdSize(AdSize.SMART_BANNER);
        // Each callback only forwards to the base AdListener, so attaching this listener changes
        // no ad behaviour.
        AdListener adlistenr = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };
        adView.setAdListener(adlistenr);
        // The ad unit id must be set before loadAd. The KPSettings value under AD_BANNER overrides
        // the admob_banner_id resource.
        adView.setAdUnitId(KPSettings.getInstance(_mContext).getStringValue("AD_BANNER", _mContext.getString(R.string.admob_banner_id)));
        adholder.addView(adView);
        // Requests from the emulator are marked as test requests, so only real devices get live
        // ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
        return adView;
    }

    /**
     * Digit strings used by getBanglaNumbers: the ASCII character '0' through '9' is swapped for
     * the constant with the same suffix.
     */
    public static final String bn_0 = "০";
    public static final String bn_1 = "১";
    public static final String bn_2 = "২";
    public static final String bn_3 = "৩";
    public static final String bn_4 = "৪";
    public static final String bn_5 = "৫";
    public static final String bn_6 = "৬";
    public static final String bn_7 = "৭";
    public static final String bn_8 = "৮";
    public static final String bn_9 = "৯";
    /**
     * Log tag, used by the Parse subscribe callback.
     */
    private static String TAG = Utils.class.getSimpleName();
    /**
     * Created once per class load and shared by every getRandomSessionString call.
     */
    private static SecureRandom random = new SecureRandom();

    /**
     * Works like loadSmartBannerAds, except the size comes from the KPSettings key AD_TYPE. That
     * value is compared case-insensitively with the AdSize constant names, and any unmatched value
     * falls back to SMART_BANNER. Example: "large_banner" gives AdSize.LARGE_BANNER. Each branch
     * fetches the setting again through KPSettings.getInstance.
     */
    public static AdView loadBannerAds(View v, Context _mContext) {
        LinearLayout adholder = (LinearLayout) v.findViewById(R.id.adHolder);
        AdView adView = new AdView(_mContext);
        if (KPSettings.getInstance(_mContext).getStringValue("AD_TYPE").equalsIgnoreCase("BANNER"))
            adView.setAdSize(AdSize.BANNER);
        else if (KPSettings.getInstance(_mContext).getStringValue("AD_TYPE").equalsIgnoreCase("FULL_BANNER"))
            adView.setAdSize(AdSize.FULL_BANNER);
        else if (KPSettings.getInstance(_mContext).getStringValue("AD_TYPE").equalsIgnoreCase("LARGE_BANNER"))
            adView.setAdSize(AdSize.LARGE_BANNER);
        else if (KPSettings.getInstance(_mContext).getStringValue("AD_TYPE").equalsIgnoreCase("LEADERBOARD"))
            adView.setAdSize(AdSize.LEADERBOARD);
        else if (KPSettings.getInstance(_mContext).getStringValue("AD_TYPE").equalsIgnoreCase("MEDIUM_RECTANGLE"))
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        else if (KPSettings.getInstance(_mContext).getStringValue("AD_TYPE").equalsIgnoreCase("WIDE_SKYSCRAPER"))
            adView.setAdSize(AdSize.WIDE_SKYSCRAPER);
        else if (KPSettings.getInstance(_mContext).getStringValue("AD_TYPE").equalsIgnoreCase("SMART_BANNER"))
            adView.setAdSize(AdSize.SMART_BANNER);
        else if (KPSettings.getInstance(_mContext).getStringValue("AD_TYPE").equalsIgnoreCase("FLUID"))
            adView.setAdSize(AdSize.FLUID);
        else adView.setAdSize(AdSize.SMART_BANNER);
        AdListener adlistenr = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };
        adView.setAdListener(adlistenr);
        adView.setAdUnitId(KPSettings.getInstance(_mContext).getStringValue("AD_BANNER", _mContext.getString(R.string.admob_banner_id)));
        adholder.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
        return adView;
    }

    /**
     * Rebuilds KPConstants.mActivePromoItems from CROSS_PROMO_COUNT numbered groups of settings
     * keys. With a count of 0 the method returns before clearing, so the existing list stays as it
     * is.
     */
    public static void onLoadCrossPromotion(Context _mContext) {
        int crosscount = KPSettings.getInstance(_mContext).getIntValue("CROSS_PROMO_COUNT");
        if (crosscount != 0) {
            KPConstants.mActivePromoItems.clear();
            for (int i = 0; i < crosscount; i++) {
                // The key suffix is i + 1, so the first pass reads promo_value_1, promo_img_1 and
                // the rest of that group.
                String promo_value = "promo_value_" + (i + 1);
                String img_tag = "promo_img_" + (i + 1);
                String title_tag = "promo_title_" + (i + 1);
                String action_tag = "promo_action_" + (i + 1);
                String download_tag = "promo_download_" + (i + 1);
                String desc_tag = "promo_desc_" + (i + 1);

                //a value with http is a direct link, otherwise it is a package id that is skipped when installed
                if (KPSettings.getInstance(_mContext).getStringValue(promo_value).contains("http")) {
                    // PromoItem arguments are, in order: title, action, link, image URL, download
                    // text and description.
                    KPConstants.mActivePromoItems.add(new PromoItem(KPSettings.getInstance(_mContext).getStringValue(title_tag), KPSettings.getInstance(_mContext).getStringValue(action_tag), KPSettings.getInstance(_mContext).getStringValue(promo_value),
                            KPSettings.getInstance(_mContext).getStringValue(img_tag), KPSettings.getInstance(_mContext).getStringValue(download_tag), KPSettings.getInstance(_mContext).getStringValue(desc_tag)));
                    // Picasso fetch loads the image into its cache with no target, so the promo
                    // image can later be shown from cache.
                    Picasso.with(_mContext).load(KPSettings.getInstance(_mContext).getStringValue(img_tag)).fetch();
                } else if (!getPkgAppsList(_mContext, false).contains(KPSettings.getInstance(_mContext).getStringValue(promo_value))) {
                    KPConstants.mActivePromoItems.add(new PromoItem(KPSettings.getInstance(_mContext).getStringValue(title_tag), KPSettings.getInstance(_mContext).getStringValue(action_tag), "market://details?id=" + KPSettings.getInstance(_mContext).getStringValue(promo_value),
                            KPSettings.getInstance(_mContext).getStringValue(img_tag), KPSettings.getInstance(_mContext).getStringValue(download_tag), KPSettings.getInstance(_mContext).getStringValue(desc_tag)));
                    Picasso.with(_mContext).load(KPSettings.getInstance(_mContext).getStringValue(img_tag)).fetch();
                }
            }
        }
    }

    //AdMob interstitial
    private static InterstitialAd mInterstitialAd = null;

    /**
     * Replaces mInterstitialAd with a new, unloaded instance on every call and drops any previous
     * one. The listener keeps mActivity so that, once an ad is closed, it can request the next
     * one. As a result, a new ad starts loading after each shown interstitial.
     */
    private static void initInterstitialAd(final Context mActivity) {

        // Create the interstitial ad
        mInterstitialAd = new InterstitialAd(mActivity);
        // Set the ad unit ID for the interstitial ad
        mInterstitialAd.setAdUnitId(KPSettings.getInstance(mActivity).getStringValue("AD_INTERSTITIAL", mActivity.getString(R.string.admob_interstitial_id)));
        // Set the AdListener for the interstitial ad
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.d("Interstitial Ad Info ", "The interstitial is loaded");
            }

            @Override
            public void onAdClosed() {
                Log.d("Interstitial Ad Info ", "The interstitial is Closed");
                // Request for next interstitial ad
                onRequestToLoadInterstitialAd(mActivity);
            }
        });
    }

    /**
     * Shows an interstitial only on every Nth call, where N is the KPSettings EventCount value
     * (default 2). KPConstants.EventCount counts down on each call; when it reaches zero or below
     * it is reset to N and a loaded ad is shown. Example with N = 2 and the count at 2: the first
     * call drops it to 1 and shows nothing, the next drops it to 0, resets it to 2 and shows. If
     * there is no ad, or none is loading, a load starts instead and nothing is shown on that turn.
     */
    public static void onRequestToShowInterstitialAd(Context mActivity) {
        try {
            KPConstants.EventCount--;
            if (KPConstants.EventCount <= 0) {
                KPConstants.EventCount = KPSettings.getInstance(mActivity).getIntValue("EventCount", 2);
                // An ad that is still loading is left alone, so no second request replaces it; it
                // can be shown on a later turn.
                if (mInterstitialAd != null && (mInterstitialAd.isLoaded() || mInterstitialAd.isLoading())) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                } else {
                    onRequestToLoadInterstitialAd(mActivity);
                }
            }
        } catch (Exception e) {
            onRequestToLoadInterstitialAd(mActivity);
        }
    }

    /**
     * Same show logic as onRequestToShowInterstitialAd but without the counter. A loaded ad is
     * shown at once, nothing happens while one is loading, and otherwise a load is requested.
     */
    public static void onShowInterstitialAd(Context mActivity) {
        try {
            if (mInterstitialAd != null && (mInterstitialAd.isLoaded() || mInterstitialAd.isLoading())) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } else {
                onRequestToLoadInterstitialAd(mActivity);
            }
        } catch (Exception e) {
            onRequestToLoadInterstitialAd(mActivity);
        }
    }

    /**
     * Builds a new InterstitialAd through initInterstitialAd first, since mInterstitialAd starts
     * null. Each load therefore goes to a new instance, and that instance is the one the show
     * methods later check.
     */
    private static void onRequestToLoadInterstitialAd(Context mActivity) {
        initInterstitialAd(mActivity);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        mInterstitialAd.loadAd(adRequestBuilder.build());
    }

    //sync data service
    public static void startSync(Context mContext, int sync_type) {
        // Starts SyncService with SYNC_ACTION set to sync_type and SYNC_BACKGROUND set to false.
        // Without a network, only a toast is shown and no service starts.
        if (Utils.isNetworkPresent(mContext)) {
            Intent mServiceIntent = new Intent(mContext, SyncService.class);
            mServiceIntent.putExtra("SYNC_ACTION", sync_type);
            mServiceIntent.putExtra("SYNC_BACKGROUND", false);
            mContext.startService(mServiceIntent);
        } else {
            Toast.makeText(mContext, "Data connection not available, please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as startSync but with SYNC_BACKGROUND set to true. Without a network it returns
     * silently, with no toast.
     */
    public static void startSyncBackground(Context mContext, int sync_type) {
        if (Utils.isNetworkPresent(mContext)) {
            Intent mServiceIntent = new Intent(mContext, SyncService.class);
            mServiceIntent.putExtra("SYNC_ACTION", sync_type);
            mServiceIntent.putExtra("SYNC_BACKGROUND", true);
            mContext.startService(mServiceIntent);
        }
    }

    /**
     * 130 random bits written in base 32 give at most 26 characters, since each base-32 digit
     * holds 5 bits (130 / 5 = 26). Leading zero bits make the string shorter.
     */
    public static String getRandomSessionString() {
        return new BigInteger(130, random).toString(32);
    }

    /**
     * First asks ConnectivityManager whether the active network is connected or connecting. If
     * that says no, it falls back to checking that Wi-Fi is enabled and that the Wi-Fi NetworkInfo
     * state reads CONNECTED. If no ConnectivityManager is available, it returns false.
     */
    public static boolean isNetworkPresent(Context context) {
        boolean isNetworkAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            try {
                NetworkInfo netInfo = cm
                        .getActiveNetworkInfo();
                if (netInfo != null) {
                    isNetworkAvailable = netInfo.isConnectedOrConnecting();
                }
            } catch (Exception e) {
                Log.e("Network Avail Error", e.getMessage());
            }
        }
        // The fallback only runs when the first check gave false, and its result replaces that
        // answer.
        if (!isNetworkAvailable && cm != null) {
            WifiManager connec = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Devices without Wi-Fi have no Wi-Fi manager and no Wi-Fi network info.
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (connec != null && wifiInfo != null && connec.isWifiEnabled()
                    && wifiInfo.getState().toString().equalsIgnoreCase("CONNECTED")) {
                isNetworkAvailable = true;
            } else {
                isNetworkAvailable = false;
            }
        }
        return isNetworkAvailable;
    }

    /**
     * Null or empty input returns false before any matching. Otherwise the whole sequence must
     * match the platform EMAIL_ADDRESS pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Example: min 3 and max 5 call nextInt(3), which gives 0 to 2; adding 3 gives 3 to 5. If max
     * is below min, the bound is not positive and nextInt throws IllegalArgumentException.
     */
    public static int randInt(int min, int max) {
        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();
        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Cancels the alarm set by scheduleAlarm. The PendingIntent must match the scheduled one (same
     * receiver class and request code 0) for cancel to find that alarm.
     */
    public static void deScheduleAlarm(Context mContext) {
        Log.e("deScheduleAlarm", "deScheduleAlarm");
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent iAlarm = new Intent(mContext, AlarmReciever.class);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, iAlarm, 0);
        try {
            am.cancel(pi);
        } catch (Exception e1) {
            Log.e("scheduleAlarm", "AlarmManager update was not canceled. " + e1.toString());
        }
    }

    /**
     * Sets a repeating wake-up alarm that sends a broadcast to AlarmReciever at hour:min every
     * day. The first firing is always tomorrow, even if that time is still ahead today. Example: a
     * call at 09:00 with 20 and 30 first fires tomorrow at 20:30.
     */
    public static void scheduleAlarm(Context mContext, int hour, int min) {
        deScheduleAlarm(mContext);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent iAlarm = new Intent(mContext, AlarmReciever.class);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, iAlarm, 0);
        // Cancel alarms
        try {
            am.cancel(pi);
        } catch (Exception e) {
            Log.e("scheduleAlarm", "AlarmManager update was not canceled. " + e.toString());
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so adding 1 to DATE rolls over into the next month or
        // year; for example, 31 January becomes 1 February.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi); // repeat once a day
    }

    /**
     * Returns "" when the key is absent or holds JSON null, and also when getString throws.
     * Android's getString turns numbers and booleans into their text form.
     */
    public static String getStringFromJson(JSONObject mJSONObject, String key) {
        String value = "";
        if (mJSONObject.isNull(key)) {
            value = "";
        } else {
            try {
                value = mJSONObject.getString(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Returns 0 when the key is absent, holds null, or cannot be converted. Android's getLong also
     * parses numeric strings; for example, "42" gives 42.
     */
    public static long getLongFromJson(JSONObject mJSONObject, String key) {
        long value = 0l;
        if (mJSONObject.isNull(key)) {
            value = 0l;
        } else {
            try {
                value = mJSONObject.getLong(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Reads an int and widens it to the declared long return type. Returns 0 when the key is
     * absent, holds null, or cannot be converted.
     */
    public static long getIntFromJson(JSONObject mJSONObject, String key) {
        int value = 0;
        if (mJSONObject.isNull(key)) {
            value = 0;
        } else {
            try {
                value = mJSONObject.getInt(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Returns false when the key is absent, holds null, or cannot be converted. Android's
     * getBoolean also accepts the strings "true" and "false", ignoring case.
     */
    public static boolean getBoolFromJson(JSONObject mJSONObject, String key) {
        boolean value = false;
        if (mJSONObject.isNull(key)) {
            value = false;
        } else {
            try {
                value = mJSONObject.getBoolean(key);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Builds a send intent: with a file, the image goes in as a stream; without one, plain text is
     * sent. Both carry the app_url_fb text. The intent is pinned to the first resolver whose
     * package starts with com.facebook.katana. If none matches, it is replaced by a browser view
     * of the sharer URL, which drops the image.
     */
    public static void onFBShare(Activity activity, File outfile) {
        Intent fbintent;
        if (outfile != null) {
            fbintent = new Intent(Intent.ACTION_SEND);
            fbintent.setType("image/*");
            fbintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outfile));
            fbintent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_url_fb));
        } else {
            fbintent = new Intent(Intent.ACTION_SEND);
            fbintent.setType("text/plain");
            fbintent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_url_fb));
        }
        final String appName = "com.facebook.katana";
        boolean facebookAppFound = false;
        List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(fbintent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith(appName)) {
                fbintent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }
        if (!facebookAppFound) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + activity.getResources().getString(R.string.app_url_fb);
            fbintent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }
        activity.startActivity(fbintent);
    }

    public static int getNotifiSmallIcon(Context mContext) {
        return R.drawable.icon_not_small;
    }

    /**
     * With a file, the text comes from sharehelptxt and the image goes in as a stream; without
     * one, the text comes from shareapptext. Both are formatted with the TWITTER_URL setting or
     * the app_url_twt resource. Only MATCH_DEFAULT_ONLY resolvers are checked. The first one whose
     * package starts with com.twitter.android is set as the explicit component; if there is none,
     * a toast is shown and nothing launches.
     */
    public static void onTwitterShare(Activity activity, File outfile) {
        Intent tweetIntent;
        if (outfile != null) {
            tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getResources().getString(R.string.sharehelptxt), KPSettings.getInstance(activity).getStringValue("TWITTER_URL", activity.getResources().getString(R.string.app_url_twt))));
            tweetIntent.setType("image/*");
            tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outfile));
        } else {
            tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getResources().getString(R.string.shareapptext), KPSettings.getInstance(activity).getStringValue("TWITTER_URL", activity.getResources().getString(R.string.app_url_twt))));
            tweetIntent.setType("text/plain");
        }
        PackageManager packManager = activity.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            activity.startActivity(tweetIntent);
        } else {
            Toast.makeText(activity, "Twitter app isn't found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the share intent with PlusShare.Builder. With a file, it sends an image stream and
     * sharegplushelptxt text. Without one, it sends a text post with a PLAY call-to-action, a
     * content URL, and the GPLUS_TAG setting (or the defaulttag resource) appended to the text.
     * Any exception ends in a toast instead of propagating.
     */
    public static void onGplusShare(Activity activity, File outfile) {
        try {
            Intent shareIntent;
            if (outfile != null) {
                shareIntent = new PlusShare.Builder(activity)
                        .setText(String.format(activity.getResources().getString(R.string.sharegplushelptxt), KPSettings.getInstance(activity).getStringValue("GPLUS_URL", activity.getResources().getString(R.string.app_url_gplus))))
                        .addStream(Uri.fromFile(outfile))
                        .setType("image/*")
                        .getIntent();
            } else {
                shareIntent = new PlusShare.Builder(activity)
                        .setType("text/plain")
                        .addCallToAction("PLAY", Uri.parse(KPSettings.getInstance(activity).getStringValue("GPLUS_URL", activity.getResources().getString(R.string.app_url_gplus))), "")
                        .setText(String.format(activity.getResources().getString(R.string.shareapptext), KPSettings.getInstance(activity).getStringValue("GPLUS_URL", activity.getResources().getString(R.string.app_url_gplus))) + KPSettings.getInstance(activity).getStringValue("GPLUS_TAG", activity.getResources().getString(R.string.defaulttag)))
                        .setContentUrl(Uri.parse(KPSettings.getInstance(activity).getStringValue("GPLUS_URL", activity.getResources().getString(R.string.app_url_gplus))))
                        .getIntent();
            }
            // Started for result with request code 0, which the calling activity receives in
            // onActivityResult.
            activity.startActivityForResult(shareIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Google+ app isn't found", Toast.LENGTH_SHORT).show();
        }
    }

    public static int getAppIconId() {
        return cn.pedant.SweetAlert.R.drawable.ic_launcher;
    }

    /**
     * Decodes the launcher icon and writes it as PNG to quizicon.png in the external storage root,
     * overwriting any earlier copy. If writing fails, the error is printed and the same File is
     * still returned, so it may be missing or incomplete.
     */
    public static File getIconFile(Activity activity) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), getAppIconId());
        File cacheDir = Environment.getExternalStorageDirectory();
        String fileName = "quizicon.png";
        File outPutFile = new File(cacheDir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outPutFile);
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This close covers the exception paths; on success the stream was already closed in
            // the try block.
            try {
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
        return outPutFile;
    }

    /**
     * Copies mFile into the app-specific external files directory under filename, deleting any
     * existing file there first. Returns null if opening mFile fails, because the destination has
     * not been named yet. After a later IOException it returns the destination, which may hold a
     * partial copy.
     */
    public static File copyScreenShot(Activity activity, String filename, File mFile) {
        InputStream in = null;
        OutputStream out = null;
        File outPutFile = null;
        try {
            in = new FileInputStream(mFile);
            outPutFile = new File(activity.getExternalFilesDir(null), filename);
            try {
                if (outPutFile.exists())
                    outPutFile.delete();
            } catch (Exception e) {
            }
            outPutFile.createNewFile();
            out = new FileOutputStream(outPutFile);
            copyFile(in, out);
            // Each stream is set to null after closing, so the finally block skips closing it
            // again.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }

        return outPutFile;
    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read, so the
     * last short chunk is not padded. Neither stream is closed here; the caller owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static String getAppName(Context mContext) {
        return mContext.getResources().getString(cn.pedant.SweetAlert.R.string.app_name);
    }

    public static CharSequence getNotifiContentTitle(Context mContext) {
        return mContext.getResources().getString(cn.pedant.SweetAlert.R.string.app_name);
    }

    /**
     * The Parse keys come from string resources, and verifyParseConfiguration treats an empty
     * value as not configured.
     */
    public static String getParseAppId(Context mContext) {
        return mContext.getResources().getString(R.string.parse_app_id);
    }

    public static String getParseClientKey(Context mContext) {
        return mContext.getResources().getString(R.string.parse_client_key);
    }

    /**
     * Joins a random UUID (or a getRandomSessionString value if the UUID fails) with the current
     * time in milliseconds. It then replaces every occurrence of the text of one random number
     * from 0 to 10 with the text of one from 10 to 19. Example: rnd1 "3" and rnd2 "14" turn each
     * "3" into "14", so the result can be longer than its parts.
     */
    public static String getDeviceUID() {
        String rnd1 = "" + (int) ((Math.random() * 11));
        String rnd2 = "" + ((int) (Math.random() * 10) + 10);
        String uuid = "";
        try {
            uuid = UUID.randomUUID().toString();
            if (uuid.length() <= 0)
                uuid = getRandomSessionString();
        } catch (Exception e) {
            uuid = getRandomSessionString();
        }
        uuid += System.currentTimeMillis() + "";
        uuid = uuid.replace(rnd1, rnd2);
        return uuid;
    }

    /**
     * Delegates to PhoneNumberUtils.isGlobalPhoneNumber and returns false on any exception.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        try {
            isValid = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
        } catch (Exception e) {
        }
        return isValid;
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;
        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(EMAIL_STRING);
        Matcher m = p.matcher(email);
        isValid = m.matches();
        return isValid;
    }

    /**
     * Process-wide cache of installed package names, filled by getPkgAppsList and emptied when
     * reload is true.
     */
    private static List<String> installedPackages = new ArrayList<String>();

    /**
     * Returns the cached list when it holds more than one entry. Otherwise it asks PackageManager
     * for installed applications and appends each package name. The shared cache itself is
     * returned, so callers see later reloads and should not change it. Exceptions are swallowed,
     * and whatever was collected so far is returned.
     */
    public static List<String> getPkgAppsList(Context _mContext, boolean reload) {
        try {
            if (reload)
                installedPackages.clear();
            if (installedPackages.size() > 1)
                return installedPackages;
            PackageManager pm = _mContext.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                installedPackages.add(packageInfo.packageName);
            }
        } catch (Exception e) {
        }
        return installedPackages;
    }

    public static void onRateTheApp(Context _mContext) {
        final String appPackageName = _mContext.getApplicationContext().getPackageName();
        try {
            _mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            _mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * True on API level 11 and above.
     */
    public static boolean hasHoneycomb() {
        // Can use static final constants like HONEYCOMB, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Replaces each ASCII digit with the matching bn_ constant and copies every other character
     * unchanged. When processnumber is true and the text after the first '.' parses to zero,
     * everything from that '.' on is dropped. Example: "12.00" gives only the converted 1 and 2,
     * while "12.50" keeps the point and converts 5 and 0. A fraction that is not all digits, or
     * empty as in "12.", makes Integer.parseInt throw NumberFormatException.
     */
    public static String getBanglaNumbers(String engvaluestring, boolean processnumber) {
        //drop the decimal part of a number when it is all zeros
        boolean removedecimal = false;
        int posofdecimal = engvaluestring.indexOf(".");
        if (processnumber && engvaluestring.contains(".")) {
            // Takes the text after the first point: "3.05" gives "05", which parses to 5, so the
            // decimal part is kept.
            String digitwithoutdecimal = engvaluestring.substring(engvaluestring.indexOf("."), engvaluestring.length()).replace(".", "");
            if (Integer.parseInt(digitwithoutdecimal) <= 0)
                removedecimal = true;
        }
        String bngvaluestring = "";
        for (int i = 0; i < engvaluestring.length(); i++) {
            // Characters before posofdecimal are always converted; the rest are converted only
            // when the decimal part is kept.
            if (!processnumber || !removedecimal || i < posofdecimal) {
                switch (engvaluestring.charAt(i)) {
                    case '0': {
                        bngvaluestring += bn_0;
                        break;
                    }
                    case '1': {
                        bngvaluestring += bn_1;
                        break;
                    }
                    case '2': {
                        bngvaluestring += bn_2;
                        break;
                    }
                    case '3': {
                        bngvaluestring += bn_3;
                        break;
                    }
                    case '4': {
                        bngvaluestring += bn_4;
                        break;
                    }
                    case '5': {
                        bngvaluestring += bn_5;
                        break;
                    }
                    case '6': {
                        bngvaluestring += bn_6;
                        break;
                    }
                    case '7': {
                        bngvaluestring += bn_7;
                        break;
                    }
                    case '8': {
                        bngvaluestring += bn_8;
                        break;
                    }
                    case '9': {
                        bngvaluestring += bn_9;
                        break;
                    }
                    default: {
                        bngvaluestring += engvaluestring.charAt(i);
                        break;

                    }

                }
            }
        }
        // An empty result is replaced by the input. For example, ".0" with processnumber true
        // drops everything and so returns ".0" unchanged.
        if (bngvaluestring.length() <= 0)
            bngvaluestring = engvaluestring;
        return bngvaluestring;
    }

    /**
     * Parse SDK helpers: check the configured keys, initialise Parse and subscribe to push, and
     * store values on the current installation.
     */
    public static class ParseUtils {
        /**
         * If either Parse key resource is empty, it shows a long toast and finishes the context as
         * an Activity. The toast is queued before the cast, so a non-Activity context still gets
         * the toast; the cast exception is swallowed.
         */
        public static void verifyParseConfiguration(Context context) {
            try {
                if (TextUtils.isEmpty(Utils.getParseAppId(context)) || TextUtils.isEmpty(Utils.getParseClientKey(context))) {
                    Toast.makeText(context, "Please configure your Parse Application ID and Client Key in AppConfig.java", Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Parse.initialize has to run before the installation and push calls that follow. The
         * installation is saved in the background, and any setup exception is swallowed.
         */
        public static void registerParse(final Context context) {
            try {
                Parse.initialize(context, Utils.getParseAppId(context), Utils.getParseClientKey(context));
                ParseInstallation.getCurrentInstallation().saveInBackground();

                ParsePush.subscribeInBackground("", new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        Log.e(TAG, "Successfully subscribed to Parse!");
                    }
                });
            } catch (Exception e) {
            }
        }

        /**
         * Puts key on the current installation and saves it in the background. Parse must already
         * be initialised by registerParse, and any failure is swallowed.
         */
        public static void onSaveDataWithParse(String key, String data) {
            try {
                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                installation.put(key, data);
                installation.saveInBackground();
            } catch (Exception e) {
            }
        }

        /**
         * Same as the String overload, but stores an int value.
         */
        public static void onSaveDataWithParse(String key, int data) {
            try {
                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                installation.put(key, data);
                installation.saveInBackground();
            } catch (Exception e) {
            }
        }
    }

    public static Intent getOpenFacebookPageIntent(Context context) {
        Intent intent;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String FACEBOOK_PAGE_ID = "1000000000000001";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + FACEBOOK_PAGE_ID));
        } catch (Exception e) {
            String FACEBOOK_URL = "https://www.facebook.com/sampledevpage";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
        }
        return intent;
    }

    /**
     * Same check as getOpenFacebookPageIntent, with a different fixed id and a group page URL as
     * the fallback.
     */
    public static Intent getOpenFacebookGroupIntent(Context context) {
        Intent intent;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String FACEBOOK_PAGE_ID = "1000000000000002";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + FACEBOOK_PAGE_ID));
        } catch (Exception e) {
            String FACEBOOK_URL = "https://www.facebook.com/groups/samplegroup";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
        }
        return intent;
    }

    /**
     * Passing -1 as gravity makes the four-argument overload use its default bottom-centre
     * placement.
     */
    public static void showToastMessage(Context mContext, String message, int duration) {
        showToastMessage(mContext, message, duration, -1);
    }

    /**
     * Inflates chapter_item, puts message into its song_title TextView, and shows that layout as a
     * custom toast view. A gravity above -1 is used as given, with no offset; -1 or below means
     * bottom and horizontally centred. duration goes to setDuration unchanged, so
     * Toast.LENGTH_SHORT or LENGTH_LONG is expected.
     */
    public static void showToastMessage(Context mContext, String message, int duration, int gravity) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.chapter_item, null);
        TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
        mTextView.setText(message);
        Toast toast = new Toast(mContext.getApplicationContext());
        if (gravity > -1)
            toast.setGravity(gravity, 0, 0);
        else
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The MORE_APP_LINK setting overrides the appstore_companylink resource.
     */
    public static String getAppStoreCompanyLink(Activity activity) {
        return KPSettings.getInstance(activity).getStringValue("MORE_APP_LINK", activity.getResources().getString(R.string.appstore_companylink));
    }

    /**
     * Formats shareapptext with the GPLUS_URL setting or the app_url_gplus resource. This is the
     * same text onGplusShare uses without a file, minus its tag suffix.
     */
    public static String getShareAppText(Activity mFragmentActivity) {
        return String.format(mFragmentActivity.getResources().getString(R.string.shareapptext), KPSettings.getInstance(mFragmentActivity).getStringValue("GPLUS_URL", mFragmentActivity.getResources().getString(R.string.app_url_gplus)));
    }
}
