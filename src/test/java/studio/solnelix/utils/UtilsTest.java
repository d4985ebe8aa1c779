/*
 * Checks the helpers in Utils and KPClipboardManager on a bare Robolectric Activity, built after
 * the statics are reset. The tests cover clipboard round trips and item coercion, Bangla digit
 * conversion, and the phone and email validators. They also cover device ids, the fallbacks of the
 * JSON getters, share intents when the social apps are absent, and the countdown that decides when
 * an interstitial shows.
 */
package studio.solnelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.banglafruits.fruitsbenefit.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import studio.solnelix.TestSupport;

/**
 * Helper rules: clipboard, Utils, the interstitial's EventCount.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // A plain Activity gives the helpers a context, and its shadow records the intents they
        // start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void clipboardCopiesReadsAndCoercesItems() {
        KPClipboardManager clipboard = KPClipboardManager.getInstance();
        // An empty clipboard reads as empty text, not null.
        assertEquals("", clipboard.readFromClipboard(activity));
        assertTrue(clipboard.copyToClipboard(activity, "কপি 12"));
        assertEquals("কপি 12", clipboard.readFromClipboard(activity));

        // Text items give their text, intent items give the intent's URI form, and a content URI
        // with no matching provider falls back to the URI string.
        assertEquals("text", clipboard.coerceToText(activity, new ClipData.Item("text")).toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"));
        assertEquals(intent.toUri(Intent.URI_INTENT_SCHEME),
                clipboard.coerceToText(activity, new ClipData.Item(intent)).toString());
        Uri missing = Uri.parse("content://no.such.provider/item/1");
        assertEquals(missing.toString(), clipboard.coerceToText(activity, new ClipData.Item(missing)).toString());
    }

    @Test
    public void banglaNumbers() {
        // Digits are mapped one for one and other characters are kept. With true, an all-zero
        // fraction such as .00 is dropped, while .50 stays.
        assertEquals("২০২৪ সাল", Utils.getBanglaNumbers("2024 সাল", false));
        assertEquals("১২.০০", Utils.getBanglaNumbers("12.00", false));
        assertEquals("১২", Utils.getBanglaNumbers("12.00", true));
        assertEquals("১২.৫০", Utils.getBanglaNumbers("12.50", true));
    }

    @Test
    public void phoneAndEmailChecks() {
        assertTrue(Utils.isPhoneNumberValid("+8801711000000"));
        assertFalse(Utils.isPhoneNumberValid("call me"));
        // The two email checks differ: isEmailValid rejects a one-letter suffix that isValidEmail
        // accepts. isValidEmail still rejects a domain with no suffix and empty text.
        assertTrue(Utils.isEmailValid("a.b@example.com"));
        assertFalse(Utils.isEmailValid("a@example.c"));
        assertTrue(Utils.isValidEmail("a@example.c"));
        assertFalse(Utils.isValidEmail("a@example"));
        assertFalse(Utils.isValidEmail(""));
    }

    @Test
    public void deviceUidIsUniqueAndNotEmpty() {
        String first = Utils.getDeviceUID();
        assertFalse(first.isEmpty());
        // Each call returns a different value.
        assertNotEquals(first, Utils.getDeviceUID());
    }

    @Test
    public void jsonGettersFallBackOnMissingNullAndWrongType() throws Exception {
        JSONObject json = new JSONObject("{\"s\":\"v\",\"n\":42,\"b\":true,\"nul\":null,\"word\":\"abc\"}");
        assertEquals("v", Utils.getStringFromJson(json, "s"));
        assertEquals(42, Utils.getLongFromJson(json, "n"));
        assertEquals(42, Utils.getIntFromJson(json, "n"));
        assertTrue(Utils.getBoolFromJson(json, "b"));
        // A missing key and a JSON null fall back the same way: empty text, zero or false.
        for (String key : new String[] {"missing", "nul"}) {
            assertEquals("", Utils.getStringFromJson(json, key));
            assertEquals(0, Utils.getLongFromJson(json, key));
            assertEquals(0, Utils.getIntFromJson(json, key));
            assertFalse(Utils.getBoolFromJson(json, key));
        }
        // A non-numeric string also gives zero or false rather than throwing.
        assertEquals(0, Utils.getLongFromJson(json, "word"));
        assertEquals(0, Utils.getIntFromJson(json, "word"));
        assertFalse(Utils.getBoolFromJson(json, "word"));
    }

    @Test
    public void shareIntentsWithoutTheSocialApps() {
        ShadowActivity shadow = shadowOf(activity);
        // With no social apps installed, this share opens a web sharer URL ending in the app link.
        Utils.onFBShare(activity, null);
        Intent fb = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + activity.getString(R.string.app_url_fb),
                fb.getDataString());

        Utils.onTwitterShare(activity, null);
        // The second share starts nothing and only shows a toast.
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Twitter app isn't found", ShadowToast.getTextOfLatestToast());

        TestSupport.settings().setStringValue("GPLUS_URL", "https://example.com/app");
        // The third share targets its package by name, starts for result with request code 0, and
        // sends the share text built from GPLUS_URL followed by the default tag.
        Utils.onGplusShare(activity, null);
        ShadowActivity.IntentForResult plus = shadow.getNextStartedActivityForResult();
        assertEquals(0, plus.requestCode);
        assertEquals(Intent.ACTION_SEND, plus.intent.getAction());
        assertEquals("com.google.android.apps.plus", plus.intent.getPackage());
        assertEquals(activity.getString(R.string.shareapptext, "https://example.com/app")
                + activity.getString(R.string.defaulttag), plus.intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void interstitialCountsDownAndResetsFromSetting() {
        // Each request counts down, so 2 becomes 1. At 1 the next request resets the count: to 2
        // while no EventCount setting is stored, and to the stored value, 5, once it is set.
        KPConstants.EventCount = 2;
        Utils.onRequestToShowInterstitialAd(activity);
        assertEquals(1, KPConstants.EventCount);
        Utils.onRequestToShowInterstitialAd(activity);
        assertEquals(2, KPConstants.EventCount);
        TestSupport.settings().setIntValue("EventCount", 5);
        KPConstants.EventCount = 1;
        Utils.onRequestToShowInterstitialAd(activity);
        assertEquals(5, KPConstants.EventCount);
    }
}
