/*
 * Checks the menu's buttons by clicking them on a freshly launched MainActivity and reading the
 * activity that Robolectric records as started next, along with the clipboard, toast and banner
 * holder they touch. setUp drains the queue of started activities after launch, so each click's
 * intent is the next one read. No content server runs in these tests.
 */
package studio.solnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banglafruits.fruitsbenefit.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import studio.solnelix.utils.KPClipboardManager;

/**
 * The menu, MainActivity's first screen: share, more apps and rate us, the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        activity = TestSupport.launch().get();
        TestSupport.idle();
        // The loop body is empty on purpose: each call removes one entry, which drops whatever the
        // launch started.
        while (shadowOf(TestSupport.app()).getNextStartedActivity() != null) {
        }
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    @Test
    public void shareCopiesTextShowsToastAndOpensChooser() {
        TestSupport.settings().setStringValue("GPLUS_URL", "https://example.com/app");
        // The share text is the shareapptext string with GPLUS_URL filled in; the same text must
        // reach the clipboard and the send intent.
        String text = activity.getString(R.string.shareapptext, "https://example.com/app");

        Intent chooser = click(R.id.sharebtn);

        assertEquals(text, KPClipboardManager.getInstance().readFromClipboard(activity));
        TextView toastText = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.song_title);
        assertEquals(activity.getString(R.string.copylink_bntext), toastText.getText().toString());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpensCompanyLinkAndRateUsOpensStore() {
        // With MORE_APP_LINK unset, the more button falls back to the appstore_companylink string.
        assertEquals(activity.getString(R.string.appstore_companylink), click(R.id.morebtn).getDataString());
        TestSupport.settings().setStringValue("MORE_APP_LINK", "https://example.com/more");
        Intent more = click(R.id.morebtn);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://example.com/more", more.getDataString());

        Intent rate = click(R.id.rateusbtn);
        // Rate us also records RATE_US_CLICKED, and opens the store page of the app's own package.
        assertTrue(TestSupport.settings().getBoolValue("RATE_US_CLICKED"));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.banglafruits.fruitsbenefit", rate.getDataString());
    }

    @Test
    public void menuHoldsOneBanner() {
        ViewGroup adHolder = (ViewGroup) activity.findViewById(R.id.adHolder);
        assertEquals(1, adHolder.getChildCount());
        assertTrue(adHolder.getChildAt(0) instanceof AdView);
    }
}
