/*
 * Hosts the app's single fragment container and ties background content sync to the UI. onCreate
 * maps the stored app type into the shared KPConstants.APP_TYPE and registers a local broadcast
 * receiver. It then starts either a full sync or a background settings sync, and on a fresh start
 * installs a MenuFragment inside a ParentFragment. Sync progress arrives as broadcasts: the
 * started state opens a spinner. Either completion state re-reads the app type, closes the
 * spinner, asks a MenuFragment on top to refresh through onPerformAction(0), and may show the info
 * dialog. The static mCurrentTopFragment is the link MenuFragment writes and the receiver reads.
 */
package studio.solnelix;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;

import com.banglafruits.fruitsbenefit.R;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.parse.ParseInstallation;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.utils.ActionCompletionListener;
import studio.solnelix.utils.DialogHelper;
import studio.solnelix.utils.KPConstants;
import studio.solnelix.utils.KPSettings;
import studio.solnelix.utils.PromoItem;
import studio.solnelix.utils.Utils;

public class MainActivity extends FragmentActivity {

    /**
     * Registered in onCreate and unregistered and nulled in onDestroy; the null check there stops
     * a second unregister when onDestroy finds it already cleared.
     */
    DownloadStateReceiver mDownloadStateReceiver;

    private static final String CLASS_TAG = MainActivity.class
            .getSimpleName();

    /**
     * When non-null it takes every back press in place of the default behaviour; nothing in this
     * class assigns it.
     */
    public RootFragment activeFragment;

    /**
     * Static so a fragment can set it without holding the activity; MenuFragment writes it in
     * newInstance and onResume, and the receiver calls it only when it is a MenuFragment.
     */
    public static NestedFragment mCurrentTopFragment;

    /**
     * At most one spinner dialog exists at a time; null means none is showing.
     */
    private ProgressDialog _progressDialog = null;
    /**
     * App indexing client built in onCreate, connected in onStart and disconnected in onStop, so
     * it relies on onCreate having run before onStart.
     */
    private GoogleApiClient client;

    /**
     * An existing dialog is dismissed first, so repeated STARTED broadcasts replace the spinner
     * instead of stacking a second one. m_cancelable decides whether the user can dismiss it with
     * back or an outside touch.
     */
    public void onStartProgressDialog(String start_msg, boolean m_cancelable) {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }
        _progressDialog = new ProgressDialog(this);
        _progressDialog.setMessage(start_msg);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progressDialog.setCancelable(m_cancelable);
        _progressDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, which lets both completion states and onDestroy call
     * it without checking first.
     */
    public void onStopProgressDiolog() {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the rest of the setup, so failures later in onCreate
        // fall under it.
        Fabric.with(this, new Crashlytics());
        // The platform requires window features to be requested before setContentView; moving this
        // below it makes the call throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fragment_stack);

        // Compares the stored string without case and sets the shared APP_TYPE; an unmatched or
        // differently spelled string leaves APP_TYPE at whatever it already held. The receiver
        // repeats this mapping so the value is read again after every sync.
        String apptype = KPSettings.getInstance(MainActivity.this).getStringValue("APPTYPE_STR");
        if(apptype.equalsIgnoreCase("TYPE_SMS")){
            KPConstants.APP_TYPE = KPConstants.TYPE_SMS;
        }else if(apptype.equalsIgnoreCase("TYPE_WEBVIEW")){
            KPConstants.APP_TYPE = KPConstants.TYPE_WEBVIEW;
        }else if(apptype.equalsIgnoreCase("TYPE_QANS")){
            KPConstants.APP_TYPE = KPConstants.TYPE_QANS;
        }else if(apptype.equalsIgnoreCase("TYPE_Q")){
            KPConstants.APP_TYPE = KPConstants.TYPE_Q;
        }

        // Get Database Helper instance
        DatabaseHelper.getInstance(this);
        // Only broadcasts carrying BROADCAST_ACTION and the default category match this filter and
        // reach the receiver.
        IntentFilter statusIntentFilter = new IntentFilter(
                KPConstants.BROADCAST_ACTION);

        // Instantiate a new DownloadStateReceiver
        statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mDownloadStateReceiver =
                new DownloadStateReceiver();

        // Registered before any sync is started below, so the STARTED state of that sync is not
        // missed; local broadcasts stay inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mDownloadStateReceiver,
                statusIntentFilter);

        // A full sync runs only with a network and while SYNC_DONE is false; offline, or once
        // SYNC_DONE is true, only settings are synced in the background.
        if(Utils.isNetworkPresent(MainActivity.this) && !KPSettings.getInstance(MainActivity.this).getBoolValue("SYNC_DONE")){
            Utils.startSync(MainActivity.this, KPConstants.SYNC_ALL);
        }else {
            Utils.startSyncBackground(MainActivity.this, KPConstants.SYNC_SETTINGS);
        }

        // A pending push message is shown once: the flag is cleared before the dialog opens, so a
        // recreate won't show it again, and the stored text is cleared when the dialog reports
        // back.
        if(KPSettings.getInstance(MainActivity.this).getBoolValue("PARSE_PUSH", false)){
            KPSettings.getInstance(MainActivity.this).setBoolValue("PARSE_PUSH", false);
            DialogHelper.showRateShareDialog(MainActivity.this, KPSettings.getInstance(MainActivity.this).getStringValue("PUSH_MESSAGE", ""), new ActionCompletionListener<String>() {
                @Override
                public void requestComplete(String object, String... additionalData) {
                    KPSettings.getInstance(MainActivity.this).setStringValue("PUSH_MESSAGE", "");
                    // The dialog reports the choice as a string: fb, twt and google start the
                    // matching share, rate opens the store page; null, empty or any other value
                    // does nothing.
                    if(object!=null && object.length()>0){
                        if(object.equalsIgnoreCase("fb")){
                            Utils.onFBShare(MainActivity.this, null);
                        }else if(object.equalsIgnoreCase("twt")){
                            Utils.onTwitterShare(MainActivity.this, null);
                        }else if(object.equalsIgnoreCase("google")){
                            Utils.onGplusShare(MainActivity.this, null);
                        }else if (object.equalsIgnoreCase("rate")) {
                            final String appPackageName = getApplicationContext().getPackageName();
                            // The market scheme needs a store app to handle it; when none does,
                            // ActivityNotFoundException switches to the web page for the same
                            // package name.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }
                }
            });
        }
        // Only on a fresh start: after a recreate the fragment manager restores the existing
        // ParentFragment itself, and switching here would replace it with a new menu.
        if (savedInstanceState == null) {
            NestedFragment newFragment = MenuFragment.newInstance();
            switchFragment(newFragment);
        }
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        Utils.onRequestToShowInterstitialAd(this);
        // Passes the current local hour (0 to 23) and minute to scheduleAlarm; opening the app at
        // 14:05 passes 14 and 5.
        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        int currentMinute = cal.get(Calendar.MINUTE);
        Utils.scheduleAlarm(this, currentHour, currentMinute);
    }

    /**
     * Each call wraps the fragment in a new ParentFragment and replaces whatever sits in
     * simple_fragment, with no back stack entry. commitAllowingStateLoss lets this run after state
     * has been saved, and the change is then not kept if the activity is restored.
     */
    public void switchFragment(NestedFragment fragment){
        ParentFragment parentFragment = new ParentFragment();
        parentFragment.setNestedFragment(fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.simple_fragment, parentFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs; the new intent is not passed to setIntent, so getIntent still returns the one
        // that started the activity.
        Log.e(CLASS_TAG, "onNewIntent");
    }

    @Override
    protected void onStart() {
        super.onStart();
        client.connect();
        // The view action started here has to match the one ended in onStop, so both are built
        // from the same title and URIs.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://apps.example/home"),
                Uri.parse("android-app://com.banglafruits.fruitsbenefit/http/apps.example/home")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://apps.example/home"),
                Uri.parse("android-app://com.banglafruits.fruitsbenefit/http/apps.example/home")
        );
        // end is called while the client is still connected; disconnect follows it.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    /**
     * Shows an exit dialog and finishes only when the answer is yes. With a network and a picked
     * promo item the cross-promo dialog is used, otherwise the plain exit dialog, which can also
     * open the store page.
     */
    public void close(){
        Utils.onLoadCrossPromotion(this);
        PromoItem mPromoItem = null;
        try {
            // If the list is null or the random pick throws, the exception is swallowed and
            // mPromoItem stays null, which selects the plain exit dialog below.
            mPromoItem = KPConstants.mActivePromoItems.get(Utils.randInt(0, KPConstants.mActivePromoItems.size() - 1));
        }catch (Exception e){}
        if(Utils.isNetworkPresent(MainActivity.this) && mPromoItem!=null) {
            DialogHelper.showExitCrossPromoDialog(MainActivity.this, mPromoItem, new ActionCompletionListener<String>() {
                @Override
                public void requestComplete(String object, String... additionalData) {
                    if(object!=null && object.length()>0){
                        // Any answer other than yes, including null or empty, leaves the activity
                        // open.
                        if(object.equalsIgnoreCase("yes")){
                            finish();
                        }
                    }
                }
            });
        }else {
            DialogHelper.showExitDialog(MainActivity.this, new ActionCompletionListener<String>() {
                @Override
                public void requestComplete(String object, String... additionalData) {
                    if(object!=null && object.length()>0){
                        if(object.equalsIgnoreCase("yes")){
                            finish();
                        }else if(object.equalsIgnoreCase("rate")){
                            final String appPackageName = MainActivity.this.getApplicationContext().getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows INFO_TEXT when SHOW_TIME is set, or when INFO_DIALOG is non-empty, differs ignoring
     * case from the last shown id in I_DIALOG (default in1), and INFO_TEXT is non-empty. Example:
     * INFO_DIALOG is in2 and I_DIALOG unset, so in1 differs, the dialog shows and I_DIALOG becomes
     * in2; the next call finds them equal and shows nothing.
     */
    public void onShowInfoDialog(){
        if(KPSettings.getInstance(MainActivity.this).getBoolValue("SHOW_TIME") ||
                (KPSettings.getInstance(MainActivity.this).getStringValue("INFO_DIALOG").length()>0 && !KPSettings.getInstance(MainActivity.this).getStringValue("INFO_DIALOG").equalsIgnoreCase(KPSettings.getInstance(MainActivity.this).getStringValue("I_DIALOG", "in1")) && (KPSettings.getInstance(MainActivity.this).getStringValue("INFO_TEXT", "").length()>0))){
            // Under SHOW_TIME the id is not recorded, so the dialog comes back on every call while
            // that flag stays set.
            if(!KPSettings.getInstance(MainActivity.this).getBoolValue("SHOW_TIME")){
                KPSettings.getInstance(MainActivity.this).setStringValue("I_DIALOG", KPSettings.getInstance(MainActivity.this).getStringValue("INFO_DIALOG"));
            }
            DialogHelper.showInfoDialog(MainActivity.this, KPSettings.getInstance(MainActivity.this).getStringValue("INFO_TEXT", ""), new ActionCompletionListener<String>() {
                @Override
                public void requestComplete(String object, String... additionalData) {
                    if(object!=null && object.length()>0){
                        if(object.equalsIgnoreCase("fb")){
                            Utils.onFBShare(MainActivity.this, null);
                        }else if(object.equalsIgnoreCase("twt")){
                            Utils.onTwitterShare(MainActivity.this, null);
                        }else if(object.equalsIgnoreCase("google")){
                            Utils.onGplusShare(MainActivity.this, null);
                        }else if (object.equalsIgnoreCase("rate")) {
                            String appPackageName = MainActivity.this.getApplicationContext().getPackageName();
                            // Under SHOW_TIME or CROSS_TIME the rate choice opens the package
                            // named in ACTION_VALUE rather than this app.
                            if(KPSettings.getInstance(MainActivity.this).getBoolValue("SHOW_TIME") ||
                                    KPSettings.getInstance(MainActivity.this).getBoolValue("CROSS_TIME")) {
                                appPackageName = KPSettings.getInstance(MainActivity.this).getStringValue("ACTION_VALUE");
                            }
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // In this branch super.onBackPressed is not called, so the activity does not finish by
        // itself; leaving is up to the active fragment.
        if (activeFragment != null){
            activeFragment.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mDownloadStateReceiver != null) {

            // Unregister the DownloadStateReceiver when the Activity is destroyed
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mDownloadStateReceiver);
            // Sets the object to null
            mDownloadStateReceiver = null;
        }
        // A sync still running leaves its progress dialog open; it goes with the activity.
        onStopProgressDiolog();
        // Any failure while closing the database is ignored so that super.onDestroy still runs.
        try{
            DatabaseHelper.getInstance(this).closeConnecion();
        }catch (Exception e){}

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Utils.getPkgAppsList(this, true);
        Utils.onLoadCrossPromotion(this);
        // Logs the current installation's time zone as an analytics event; any exception here is
        // ignored so onResume always reaches super.onResume.
        try {
            String mTimeZone = ParseInstallation.getCurrentInstallation().getString("timeZone");
            Answers.getInstance().logCustom(new CustomEvent("TimeZone")
                    .putCustomAttribute("Zone", mTimeZone));
        }catch(Exception e){}
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so this receiver can open and close
     * dialogs and touch fragments directly.
     */
    private class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Gets status from the incoming Intent; a missing status counts as complete
            int state = intent.getIntExtra(KPConstants.EXTENDED_DATA_STATUS, KPConstants.STATE_ACTION_COMPLETE_FG);

            // CONNECTING, PARSING and WRITING only log; unknown states fall to default and do
            // nothing.
            switch (state) {

                case KPConstants.STATE_ACTION_STARTED:
                    Log.d(CLASS_TAG, "State: STARTED");
                    // Cancelable, so the user can dismiss the spinner; the completion states still
                    // call onStopProgressDiolog, which then finds nothing to close.
                    onStartProgressDialog(getResources().getString(R.string.checkingnew_bn), true);
                    break;
                case KPConstants.STATE_ACTION_CONNECTING:
                    Log.d("MainAc", "State: CONNECTING");
                    break;
                case KPConstants.STATE_ACTION_PARSING:
                    Log.d("Main", "State: PARSING");
                    break;
                case KPConstants.STATE_ACTION_WRITING:
                    Log.d("Main", "State: WRITING");
                    break;
                case KPConstants.STATE_ACTION_COMPLETE_FG:
                    Log.d("Main", "State: COMPLETE");

                    String apptype = KPSettings.getInstance(MainActivity.this).getStringValue("APPTYPE_STR");
                    if(apptype.equalsIgnoreCase("TYPE_SMS")){
                        KPConstants.APP_TYPE = KPConstants.TYPE_SMS;
                    }else if(apptype.equalsIgnoreCase("TYPE_WEBVIEW")){
                        KPConstants.APP_TYPE = KPConstants.TYPE_WEBVIEW;
                    }else if(apptype.equalsIgnoreCase("TYPE_QANS")){
                        KPConstants.APP_TYPE = KPConstants.TYPE_QANS;
                    }else if(apptype.equalsIgnoreCase("TYPE_Q")){
                        KPConstants.APP_TYPE = KPConstants.TYPE_Q;
                    }

                    // Order: close the spinner, refresh the menu if it is on top, then possibly
                    // show the info dialog over it.
                    onStopProgressDiolog();
                    // Only a MenuFragment gets action 0; any other top fragment is left alone.
                    if(mCurrentTopFragment !=null && mCurrentTopFragment instanceof MenuFragment){
                        mCurrentTopFragment.onPerformAction(0);
                    }
                    onShowInfoDialog();
                    break;
                // Same handling as STATE_ACTION_COMPLETE_FG.
                case KPConstants.STATE_ACTION_COMPLETE_BG:
                    Log.d("Main", "State: COMPLETE");

                    String apptypeext = KPSettings.getInstance(MainActivity.this).getStringValue("APPTYPE_STR");
                    if(apptypeext.equalsIgnoreCase("TYPE_SMS")){
                        KPConstants.APP_TYPE = KPConstants.TYPE_SMS;
                    }else if(apptypeext.equalsIgnoreCase("TYPE_WEBVIEW")){
                        KPConstants.APP_TYPE = KPConstants.TYPE_WEBVIEW;
                    }else if(apptypeext.equalsIgnoreCase("TYPE_QANS")){
                        KPConstants.APP_TYPE = KPConstants.TYPE_QANS;
                    }else if(apptypeext.equalsIgnoreCase("TYPE_Q")){
                        KPConstants.APP_TYPE = KPConstants.TYPE_Q;
                    }

                    onStopProgressDiolog();
                    if(mCurrentTopFragment !=null && mCurrentTopFragment instanceof MenuFragment){
                        mCurrentTopFragment.onPerformAction(0);
                    }
                    onShowInfoDialog();
                    break;
                default:
                    break;

            }

        }
    }
}
