/*
 * Holds the app's shared constants: app type codes, broadcast action and extra names, progress
 * state codes, notification and loader ids, timeouts, preference keys and ad type names. Most are
 * compile-time constants. APP_TYPE, EventCount and mActivePromoItems are mutable statics and act
 * as process-wide shared state. USER_AGENT is computed once, when the class initializes.
 */
package studio.solnelix.utils;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KPConstants {
    //App Types
    public static final int TYPE_SMS = 1;
    public static final int TYPE_WEBVIEW = 2;
    public static final int TYPE_QANS = 3;
    public static final int TYPE_Q = 4;
    
    /**
     * Non-final, so it starts at TYPE_Q (4) and any assignment changes it for every reader in the
     * process.
     */
    public static int APP_TYPE = TYPE_Q;
    /**
     * Also non-final: it starts at 3 and then holds whatever value was last assigned.
     */
    public static int EventCount = 3;
    
    /**
     * A compile-time true, so checks on it cannot be turned off while the app runs.
     */
    public static final boolean LOGD = true;
    
    //BroadCast Constants
    public static final String BROADCAST_ACTION = "com.banglafruits.fruitsbenefit.BROADCAST";
    /**
     * Extra keys use the same package-style prefix as BROADCAST_ACTION.
     */
    public static final String EXTENDED_DATA_STATUS = "com.banglafruits.fruitsbenefit.STATUS";
    public static final String EXTENDED_STATUS_LOG = "com.banglafruits.fruitsbenefit.LOG";
    public static final String EXTENDED_FULLSCREEN = "com.banglafruits.fruitsbenefit.EXTENDED_FULLSCREEN";
    //Actions
    public static final int STATE_ACTION_STARTED = 0;
    /**
     * Progress codes run without gaps from STARTED = 0 to COMPLETE_BG = 5, with separate codes for
     * foreground and background completion.
     */
    public static final int STATE_ACTION_CONNECTING = 1;
    public static final int STATE_ACTION_PARSING = 2;
    public static final int STATE_ACTION_WRITING = 3;
    public static final int STATE_ACTION_COMPLETE_FG = 4;
    public static final int STATE_ACTION_COMPLETE_BG = 5;
    
    //Constants
    public static final int NOTIFICATION_ID = 100;
    /**
     * LOCAL and REMOTE ids differ (99 and 100). NOTIFICATION_ID above is also 100, so it has the
     * same value as REMOTE_NOTIFICATION_ID.
     */
    public static final int LOCAL_NOTIFICATION_ID=99;
    public static final int REMOTE_NOTIFICATION_ID=100;
    public static final String ACTION_VALUE = "ACTION_VALUE";
    public static final String ACTION_TEXT = "ACTION_TEXT";
    public static final String ACTION_VIEW_IMAGE = "com.banglafruits.fruitsbenefit.ACTION_VIEW_IMAGE";
    public static final String ACTION_ZOOM_IMAGE = "com.banglafruits.fruitsbenefit.ACTION_ZOOM_IMAGE";
    public static final int SYNC_DATA = 3;
    /**
     * All three timeouts are 3000 ms, which is three seconds each.
     */
    public static final int GETSTETTINGS_TIMEOUT = 3000; // ms
    public static final int GETDATA_TIMEOUT = 3000; // ms
    public static final int INSTALL_TIMEOUT = 3000; // ms
    //Action types
    public static final int SYNC_ALL = 1;
    /**
     * Action type codes start at 1, so 0 is not one of them.
     */
    public static final int SYNC_SETTINGS = 2;
    //Preferences Keys
    public static final String APPTYPE_STR = "APPTYPE_STR";
    /**
     * Each preference key's string equals its constant's name, so a stored key can be matched back
     * to its constant by its text.
     */
    public static final String SYNC_DONE = "SYNC_DONE";
    public static final String SYNC_ACTION = "SYNC_ACTION";
    public static final String SYNC_BACKGROUND = "SYNC_BACKGROUND";
    /**
     * Unlike the keys around them, these two keys are lowercase in both name and value.
     */
    public static final String app_update_date_time = "app_update_date_time";
    public static final String new_content_count = "new_content_count";
    public static final String FIRST_RUN = "FIRST_RUN";
    public static final String PARSE_PUSH = "PARSE_PUSH";
    public static final String FB_DONE = "FB_DONE";
    public static final String GP_DONE = "GP_DONE";
    public static final String TWT_DONE = "TWT_DONE";
    public static final String RATE_DONE = "RATE_DONE";
    public static final String FB_AWARD = "FB_AWARD";
    public static final String GP_AWARD = "GP_AWARD";
    public static final String TWT_AWARD = "TWT_AWARD";
    public static final String RATE_AWARD = "RATE_AWARD";
    public static final String RATE_US_CLICKED = "RATE_US_CLICKED";
    
    public static final String CROSS_PROMO_COUNTER = "CROSS_PROMO_COUNTER";
    public static final String CROSS_PROMO_COUNT = "CROSS_PROMO_COUNT";
    public static final String CROSS_PROMO_VALUE = "CROSS_PROMO_VALUE";
    public static final int RELOAD_LIST = 11;
    
    
    public static final String UNLOCK_ON_FB = "UNLOCK_ON_FB";
    public static final String UNLOCK_ON_GP = "UNLOCK_ON_GP";
    public static final String UNLOCK_ON_TWT = "UNLOCK_ON_TWT";
    public static final String UNLOCK_ON_RATE = "UNLOCK_ON_RATE";
    public static final String I_DIALOG = "I_DIALOG";
    public static final String INFO_DIALOG = "INFO_DIALOG";
    public static final String TWITTER_URL = "TWITTER_URL";
    public static final String GPLUS_URL = "GPLUS_URL";
    public static final String GPLUS_TAG = "GPLUS_TAG";
    public static final String OTHER_URL = "OTHER_URL";
    public static final String INFO_TEXT = "INFO_TEXT";
    public static final String MORE_APP_LINK = "MORE_APP_LINK";
    public static final String PUSH_ID = "PUSH_ID";
    public static final String PUSH_MESSAGE = "PUSH_MESSAGE";
    public static final String PUSH_PREF = "PUSH_PREF";
    public static final String AD_TYPE = "AD_TYPE";
    /**
     * Loader ids 2 through 6 are all distinct, so each list has its own id.
     */
    public static final int CATEGORY_LOADERID = 2;
    public static final int PlAYERLIST_LOADERID = 3;
    public static final int MATCHLIST_LOADERID = 4;
    public static final int LBLIST_LOADERID = 5;
    public static final int PHOTOLIST_LOADERID = 6;
  	public static final String PHOTO_FRAGMENT_TAG = "com.banglafruits.fruitsbenefit.PHOTO_FRAGMENT_TAG";
  	public static final String THUMBNAIL_FRAGMENT_TAG = "com.banglafruits.fruitsbenefit.THUMBNAIL_FRAGMENT_TAG";
  	
  	
  	//Ad Type
  	public static interface ADTYPE{
  		/**
  		 * Interface fields are implicitly public static final. Each ad type's value is its own
  		 * name as a string.
  		 */
  		public static final String BANNER="BANNER";
        public static final String LARGE_BANNER="LARGE_BANNER";
        public static final String FULL_BANNER="FULL_BANNER";
        public static final String LEADERBOARD="LEADERBOARD";
        public static final String MEDIUM_RECTANGLE="MEDIUM_RECTANGLE";
        public static final String WIDE_SKYSCRAPER="WIDE_SKYSCRAPER";
        public static final String SMART_BANNER="SMART_BANNER";
        public static final String FLUID="FLUID";
         
  		
  	}
  	public static final String ALL_AD_ENABLE="ALL_AD_ENABLE";
  	public static final String SHOW_GUIDED_REVIEW="SHOW_GUIDED_REVIEW";
  	public static final String SHOW_TIME = "SHOW_TIME";
  	public static final String CROSS_TIME = "CROSS_TIME";
  	public static final String USER_UNIQUE_ID="USER_UNIQUE_ID";
  	
  	//Local notificaion#
  	public static final String LOCAL_NOT_TITLE="LOCAL_NOT_TITLE";
  	public static final String LOCAL_NOT_MSG="LOCAL_NOT_MSG";
  	public static  final String LOCAL_NOT_ENABLE="LOCAL_NOT_ENABLE";
  	
  	//user infomation
  	
  	  public static final String SHOW_PHONE="SHOW_PHONE";
  	  public static final String SHOW_EMAIL="SHOW_EMAIL";
  	  public static final String USER_PHONE_GIVEN="USER_PHONE_GIVEN";
  	  public static final String USER_EMAIL_GIVEN="USER_EMAIL_GIVEN";
  	  public static final String USER_EMAIL="USER_EMAIL";
  	  public static final String USER_PHONE="USER_PHONE";
  	  
  	  public static final String AD_BANNER="AD_BANNER";
  	  public static final String AD_INTERSTITIAL="AD_INTERSTITIAL";
  
  	  /**
  	   * One public list shared by the whole process. It starts empty, and because every reader
  	   * sees the same instance, additions made anywhere are visible everywhere.
  	   */
  	  public static List<PromoItem> mActivePromoItems = new ArrayList<PromoItem>();
  	  
  	  /**
  	   * Built once at class initialization from the release version, the default locale at that
  	   * moment, the device name and the build id. For example, release 10, locale en_US, device D
  	   * and id B give "Mozilla/5.0 (Linux; U; Android 10;en_US; D/B)". Note there is no space
  	   * before the locale, and later locale changes are not reflected.
  	   */
  	  public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + ";" +
                Locale.getDefault().toString() + "; " + Build.DEVICE + "/" + Build.ID + ")";
}
