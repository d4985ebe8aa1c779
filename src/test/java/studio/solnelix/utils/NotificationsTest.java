/*
 * Drives the app's push and alarm receivers with Robolectric broadcasts and checks the
 * notifications they post, what those open, and the settings they write. push wraps a JSON payload
 * in the Parse receive intent. text inflates a notification's custom RemoteViews to read a field,
 * and opens returns the intent saved behind its PendingIntent. Pushes post under id 100 and the
 * local reminder under id 99. The last test resets Parse's plugins by reflection to check that the
 * Application initializes Parse and survives a second onCreate.
 */
package studio.solnelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static studio.solnelix.TestSupport.app;
import static studio.solnelix.TestSupport.idle;
import static studio.solnelix.TestSupport.settings;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.banglafruits.fruitsbenefit.R;
import com.parse.Parse;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import studio.solnelix.MainActivity;
import studio.solnelix.MainApplication;
import studio.solnelix.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The payload sits under a data key inside the com.parse.Data extra, and the broadcast is
     * limited to the app's own package. idle then lets the receiver's main-looper work finish
     * before the assertions run.
     */
    private static void push(String data) {
        app().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("com.parse.Data", "{\"data\":" + data + "}"));
        idle();
    }

    /**
     * Applies the RemoteViews to build real views, then reads the TextView with the given id.
     */
    private static String text(Notification notification, int id) {
        return ((TextView) notification.contentView.apply(app(), null).findViewById(id)).getText().toString();
    }

    /**
     * Notifications are checked through this saved intent, since a PendingIntent does not show its
     * target directly.
     */
    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static boolean opensMainActivity(Notification notification) {
        return MainActivity.class.getName().equals(opens(notification).getComponent().getClassName());
    }

    /** A push stores adjustdata, posts its notification and flags the in-app dialog. */
    @Test
    public void pushStoresSettingsNotifiesAndShowsDialogOnNextStart() {
        push("{\"adjustdata\": {\"K1\": 5, \"K2\": \"x\", \"K3\": true, \"K4\": 1.5},"
                + " \"title\": \"Hello\", \"message\": \"Fresh fruit\", \"inappdialog\": true}");

        // Each adjustdata entry is stored with its JSON type and read back through the matching
        // getter: int, string, boolean and float.
        assertEquals(5, settings().getIntValue("K1"));
        assertEquals("x", settings().getStringValue("K2"));
        assertTrue(settings().getBoolValue("K3"));
        assertEquals(1.5f, settings().getFloatValue("K4"), 0);
        Notification notification = shadowOf(manager()).getNotification(100);
        assertEquals("Hello", text(notification, R.id.notify_txt1));
        assertEquals("Fresh fruit", text(notification, R.id.notify_txt2));
        assertTrue(opensMainActivity(notification));

        // Starting MainActivity shows the flagged dialog titled with the pushed message. It then
        // clears PARSE_PUSH so the dialog does not return on the next start.
        TestSupport.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fresh fruit", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertFalse(settings().getBoolValue("PARSE_PUSH"));
    }

    /** The push parser's branches: background, two-line message, links to apps. */
    @Test
    public void pushParserBranches() {
        // message1 and message2 are joined with a newline in the second text field.
        push("{\"title\": \"T\", \"message1\": \"one\", \"message2\": \"two\"}");
        assertEquals("one\ntwo", text(shadowOf(manager()).getNotification(100), R.id.notify_txt2));
        // Cancelling everything removes id 100, so the next null check reflects only the next
        // push.
        manager().cancelAll();

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // If the linked package is installed, the push posts nothing. If it is not, the
        // notification opens the market link with ACTION_VIEW.
        shadowOf(app().getPackageManager()).installPackage(installed);
        push("{\"title\": \"T\", \"message\": \"M\", \"directlink\": \"market://details?id=com.example.installed\"}");
        assertNull(shadowOf(manager()).getNotification(100));

        push("{\"title\": \"T\", \"message\": \"M\", \"directlink\": \"market://details?id=com.example.other\"}");
        Intent link = opens(shadowOf(manager()).getNotification(100));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.other", link.getDataString());
        manager().cancelAll();

        // Last: the host keeps one receiver instance, and is_background stays set in it.
        push("{\"title\": \"T\", \"message\": \"M\", \"is_background\": true}");
        assertNull(shadowOf(manager()).getNotification(100));
    }

    private static void fire(Intent alarm) {
        app().sendBroadcast(alarm);
        idle();
    }

    /** The daily alarm MainActivity schedules posts the local reminder. */
    @Test
    public void dailyAlarmPostsLocalReminder() {
        // Launching MainActivity schedules a repeating alarm with a one-day interval, aimed at
        // AlarmReciever.
        TestSupport.launch();
        ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReciever.class.getName(), intent.getComponent().getClassName());

        // Broadcasting the alarm's saved intent runs the receiver as the alarm itself would.
        fire(intent);
        Notification notification = shadowOf(manager()).getNotification(99);
        assertEquals(app().getString(R.string.local_not_title), text(notification, R.id.notify_txt1));
        assertEquals(app().getString(R.string.local_not_msg), text(notification, R.id.notify_txt2));
        assertTrue(opensMainActivity(notification));
    }

    /** The alarm's rules: settings texts; the cross promotion only when enabled and a promo is set. */
    @Test
    public void alarmTextsAndCrossPromotion() {
        // An explicit intent reaches the receiver directly, without scheduling any alarm.
        Intent alarm = new Intent(app(), AlarmReciever.class);
        settings().setStringValue("LOCAL_NOT_TITLE", "Title");
        settings().setStringValue("LOCAL_NOT_MSG", "Message");
        // A count of 1 together with the promo_*_1 keys sets up a single cross promotion.
        settings().setIntValue("CROSS_PROMO_COUNT", 1);
        settings().setStringValue("promo_value_1", "http://127.0.0.1:1/app");
        settings().setStringValue("promo_title_1", "T");
        settings().setStringValue("promo_desc_1", "D");
        settings().setStringValue("promo_img_1", "http://127.0.0.1:1/img.png");

        // While LOCAL_NOT_ENABLE is unset, the promo is ignored and the reminder shows
        // LOCAL_NOT_TITLE and LOCAL_NOT_MSG.
        fire(alarm);
        Notification notification = shadowOf(manager()).getNotification(99);
        assertEquals("Title", text(notification, R.id.notify_txt1));
        assertEquals("Message", text(notification, R.id.notify_txt2));
        assertTrue(opensMainActivity(notification));

        // Once LOCAL_NOT_ENABLE is true, the same alarm shows the promo's title and description
        // and opens the promo_value URL instead of MainActivity.
        settings().setBoolValue("LOCAL_NOT_ENABLE", true);
        fire(alarm);
        notification = shadowOf(manager()).getNotification(99);
        assertEquals("T", text(notification, R.id.notify_txt1));
        assertEquals("D", text(notification, R.id.notify_txt2));
        assertEquals(Intent.ACTION_VIEW, opens(notification).getAction());
        assertEquals("http://127.0.0.1:1/app", opens(notification).getDataString());
    }

    /** Start: the Application registers Parse, and a second registration does not crash. */
    @Test
    public void applicationRegistersParse() throws Exception {
        assertTrue(app() instanceof MainApplication);
        // ParsePlugins.reset and Parse.isInitialized are not public, so they are reached by
        // reflection. Reset clears the initialization left by the runner's own start of the app.
        Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        Method initialized = Parse.class.getDeclaredMethod("isInitialized");
        reset.setAccessible(true);
        initialized.setAccessible(true);
        reset.invoke(null);
        assertFalse((Boolean) initialized.invoke(null));

        // Calling onCreate again re-runs the Application's start. The second call checks that
        // registering Parse twice does not throw.
        app().onCreate();
        assertTrue((Boolean) initialized.invoke(null));
        app().onCreate();
    }
}
