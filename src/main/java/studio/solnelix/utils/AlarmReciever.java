/*
 * Broadcast receiver that posts one local notification each time it fires. createNotification
 * refreshes the cross-promotion list and picks a random active promo item. If the LOCAL_NOT_ENABLE
 * setting is on and the item has a dialog title, it builds a view intent for the item's link;
 * otherwise it uses title and message texts from settings and opens MainActivity.
 * showNotificationMessage reads the shared cross_promo flag to choose the icon and dismissal
 * behaviour, posts the notification, and then loads any remote icon.
 */
package studio.solnelix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.banglafruits.fruitsbenefit.R;
import com.squareup.picasso.Picasso;

import java.util.Random;

import studio.solnelix.MainActivity;

public class AlarmReciever extends BroadcastReceiver {
	/**
	 * createNotification sets this before calling showNotificationMessage, which reads it, so the
	 * field carries the chosen branch between the two calls.
	 */
	boolean cross_promo = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		createNotification(context);
	}
	/**
	 * Returns a value in the inclusive range min to max; for example, min 0 and max 2 gives
	 * nextInt(3) + 0, so 0, 1 or 2. If max is below min, nextInt gets a bound of zero or less and
	 * throws.
	 */
	public static int randInt(int min, int max) {
		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;
	}

	private void createNotification(Context mContext) {
		cross_promo = false;
		String title = "";
		String message = "";
		String iconurl = "";
		Utils.onLoadCrossPromotion(mContext);
		PromoItem mPromoItem = null;
		try {
			// Any exception here leaves mPromoItem null, which sends control to the default
			// notification branch below.
			mPromoItem =  KPConstants.mActivePromoItems.get(Utils.randInt(0,KPConstants.mActivePromoItems.size()-1));
		} catch (Exception e) {
		}
		boolean  local_notcross_enable =  KPSettings.getInstance(mContext).getBoolValue("LOCAL_NOT_ENABLE") ;
		Intent resultIntent =null;

		try {
			// The promo path needs the setting enabled and a non-empty dialog title. The
			// description is optional, and without it the message stays empty.
			if(local_notcross_enable &&  mPromoItem!=null&& mPromoItem.getTitledialog()!=null && mPromoItem.getTitledialog().length()>0){
				cross_promo = true;
				 Uri uri = Uri.parse(mPromoItem.getItemvalue());
					resultIntent  = new Intent(Intent.ACTION_VIEW, uri);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					title = mPromoItem.getTitledialog();
					message = "";
					if(mPromoItem.getDesc_text() !=null && mPromoItem.getDesc_text().length()>0)
						message = mPromoItem.getDesc_text();
					iconurl = mPromoItem.getImglink();
					showNotificationMessage(mContext,title,message,iconurl, resultIntent) ;


			}else{
				cross_promo = false;
				// Saved settings override these texts; the string resources are used only as
				// fallbacks.
				title =  KPSettings.getInstance(mContext).getStringValue("LOCAL_NOT_TITLE",mContext.getResources().getString(R.string.local_not_title)) ;
				message = KPSettings.getInstance(mContext).getStringValue("LOCAL_NOT_MSG",mContext.getResources().getString(R.string.local_not_msg)) ;
				resultIntent = new Intent(mContext, MainActivity.class);
				showNotificationMessage(mContext,title,message,iconurl, resultIntent) ;

			}
		} catch (Exception e) {
		}



	}


	private void showNotificationMessage(Context context, String title, String message,String iconurl,Intent mIntent)
	{
		int smallicon = R.drawable.ic_stat_file_cloud_circle;
		if(cross_promo){
			// Promo notifications use the download icon and are posted as ongoing, with
			// FLAG_AUTO_CANCEL added later. Default ones use builder auto-cancel.
			smallicon  =R.drawable.ic_stat_file_cloud_download;
		}
		RemoteViews remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notification_view);
		remoteViews.setTextViewText(R.id.notify_txt1, title);
		remoteViews.setTextViewText(R.id.notify_txt2, message);


		// The flags are set again here, so the default MainActivity intent also starts in a new,
		// cleared task.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(smallicon).
				setContentIntent(PendingIntent.getActivity(context, -1, mIntent, 0)).setContent(remoteViews);
		if (cross_promo) { builder.setOngoing(true);}
		else{builder.setAutoCancel(true);}

		// Without a remote icon, fall back to the bundled large icon
		if (iconurl == null || iconurl.length()<=0){
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_not_large));

		}

		final Notification notification = builder.getNotification();

		// On API 10 and below, the custom layout is attached directly to contentView.
		if(Build.VERSION.SDK_INT<= Build.VERSION_CODES.GINGERBREAD_MR1){
			notification.contentView = remoteViews;
		}
		if(cross_promo)notification.flags |= Notification.FLAG_AUTO_CANCEL;


		final NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed LOCAL_NOTIFICATION_ID replaces any earlier notification from this receiver.
		// Picasso reposts under the same id once the icon has loaded.
		manager.notify(KPConstants.LOCAL_NOTIFICATION_ID, notification);
		if (iconurl != null && iconurl.length()>0){   
			Picasso.with(context)
			.load(iconurl)
			.resizeDimen(R.dimen.notification_icon_width_height, R.dimen.notification_icon_width_height) 
			.into(remoteViews, R.id.photo, KPConstants.LOCAL_NOTIFICATION_ID, notification); 
		}
	}
}
