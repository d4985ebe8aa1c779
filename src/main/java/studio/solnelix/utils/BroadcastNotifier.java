/*
 * Wraps LocalBroadcastManager so sync code can announce a status code as one broadcast that only
 * receivers in this process can get.
 */
package studio.solnelix.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends the sync states to MainActivity's receiver, inside the app only.
 */
public class BroadcastNotifier {

    private final LocalBroadcastManager mBroadcaster;

    public BroadcastNotifier(Context context) {
        mBroadcaster = LocalBroadcastManager.getInstance(context);
    }

    public void broadcastIntentWithState(int status) {
        // A receiver must filter on BROADCAST_ACTION and read the int under EXTENDED_DATA_STATUS.
        Intent localIntent = new Intent(KPConstants.BROADCAST_ACTION);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra(KPConstants.EXTENDED_DATA_STATUS, status);
        mBroadcaster.sendBroadcast(localIntent);
    }
}
