/*
 * Runs one sync per received intent on the IntentService worker thread. It reads the sync type
 * (SYNC_ALL by default) and a background flag, and for foreground runs it broadcasts the progress
 * states up front. It then makes ApiManager's install, update, vote and sort-weight calls, and
 * fetches settings and data according to the type. Before the first sync it forces a full sync. It
 * marks SYNC_DONE once an update time and categories exist, and finishes with a completion
 * broadcast that differs for foreground and background runs.
 */
package studio.solnelix;

import android.app.IntentService;
import android.content.Intent;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.utils.ApiManager;
import studio.solnelix.utils.BroadcastNotifier;
import studio.solnelix.utils.KPConstants;
import studio.solnelix.utils.KPSettings;

public class SyncService extends IntentService {
    public static final String LOG_TAG = "SyncService";

    /**
     * Created in onCreate, before any intent is handled.
     */
    private BroadcastNotifier mBroadcaster;
    public SyncService() {
        super("SyncService");
    }

    @Override
    public void onCreate () {
        super.onCreate();
        mBroadcaster = new BroadcastNotifier(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
            int sync_type = workIntent.getIntExtra("SYNC_ACTION",KPConstants.SYNC_ALL);
            boolean sync_bg=workIntent.getBooleanExtra("SYNC_BACKGROUND",false);
            if(!sync_bg) {
                // For foreground runs, all four states are broadcast together before any network
                // work starts.
                mBroadcaster.broadcastIntentWithState(KPConstants.STATE_ACTION_STARTED);
                mBroadcaster.broadcastIntentWithState(KPConstants.STATE_ACTION_CONNECTING);
                mBroadcaster.broadcastIntentWithState(KPConstants.STATE_ACTION_PARSING);
                mBroadcaster.broadcastIntentWithState(KPConstants.STATE_ACTION_WRITING);

            }

        try {
            // Any exception here is swallowed, so the settings and data steps below still run.
            ApiManager.getInstance(this).onNewInstall();
            ApiManager.getInstance(this).onCheckForUpdate();
            ApiManager.getInstance(this).onCheckForVoteUpdate(this,null);
            ApiManager.getInstance(this).onUpdateCategorySortWeight(this,null);

        }catch (Exception e){}

            try{

                    // Types 1 and 2 fetch app settings, and types 1 and 3 fetch app data. Type 1
                    // therefore does both, and so does any type before the first sync.
                    if (sync_type == KPConstants.SYNC_SETTINGS || sync_type == KPConstants.SYNC_ALL
                            || KPSettings.getInstance(this).getStringValue("app_update_date_time").length()==0) {
                        ApiManager.getInstance(this).getAppSettings(null);
                    }
                // Never synced yet: force a full update
                if (KPSettings.getInstance(this).getStringValue("app_update_date_time").length()==0 && sync_type!=KPConstants.SYNC_ALL) {
                    sync_type = KPConstants.SYNC_ALL;


                    // A forced full sync in background mode announces its start here, because
                    // background runs skip the broadcasts above.
                    if(sync_bg) {
                      mBroadcaster.broadcastIntentWithState(KPConstants.STATE_ACTION_STARTED);
                    }

                }
                if ( sync_type== KPConstants.SYNC_DATA || sync_type== KPConstants.SYNC_ALL) {
                    ApiManager.getInstance(this).getAppData(null);
                    // After a data fetch, the new-content counter is reset to 0.
                    KPSettings.getInstance(this).setLongValue("new_content_count",0);

                }

                // SYNC_DONE is only ever set to true here, never cleared.
                if(KPSettings.getInstance(this).getStringValue("app_update_date_time").length()>0
                                    && DatabaseHelper.getInstance(this).countCategory()>0) {
                                KPSettings.getInstance(this).setBoolValue("SYNC_DONE",true);
                            }
            }catch (Exception e){
                e.printStackTrace();
            }


            // The completion state is broadcast even when the steps above threw.
            if(!sync_bg ) {
                mBroadcaster.broadcastIntentWithState(KPConstants.STATE_ACTION_COMPLETE_FG);
            }else {
                mBroadcaster.broadcastIntentWithState(KPConstants.STATE_ACTION_COMPLETE_BG);
            }
    }

}
