/*
 * Shows the single collection of the selected category in a WebView. Its DESCR is loaded as a URL
 * when it starts with "http" and as inline HTML otherwise. The reading position is kept as a
 * fraction of content height under the key "<categoryID>_progress". onCreateView reads that
 * fraction, MyWebViewClient scrolls back to it 300 ms after the page finishes, and onDestroy
 * computes and saves the new one. Play Store links are handed to an external app, and a banner ad
 * follows the fragment lifecycle.
 */
package studio.solnelix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.banglafruits.fruitsbenefit.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.models.Collection;
import studio.solnelix.utils.KPSettings;
import studio.solnelix.utils.Utils;

public class WebViewDetailFragment extends NestedFragment {
    private TextView currentqtv;
    private WebView mWebView;
    /**
     * May be null when the category has no collection, in which case the WebView stays empty.
     */
    private Collection mCollection;
    /** Request code passed to the +1 button. */
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    private PlusOneButton mPlusOneButton;
    private AdView mAdView;

    static WebViewDetailFragment newInstance() {
        WebViewDetailFragment f = new WebViewDetailFragment();
        MainActivity.mCurrentTopFragment=f;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPerformAction(int action_type){


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.webdetail_screen,container,false);
        mPlusOneButton = (PlusOneButton) v.findViewById(R.id.plus_one_button);
        mCollection = DatabaseHelper.getInstance(getActivity()).getCollectionByCategoryId(
                KPSettings.getInstance(getActivity()).getSelectedCategory().ID+"");
        // Read before any page loads so that onPageFinished can restore it. The key is the
        // selected category's ID followed by "_progress".
        mProgressToRestore=KPSettings.getInstance(getActivity()).getFloatValue(
                KPSettings.getInstance(getActivity()).getSelectedCategory().ID+"_progress");
        mWebView=(WebView)v.findViewById(R.id.mWebView);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        // A null, missing or empty DESCR loads nothing.
        if(mCollection!=null && mCollection.DESCR!=null && mCollection.DESCR.length()>0) {
            // A prefix test only, so both http and https values are treated as URLs.
            if(mCollection.DESCR.startsWith("http")) {

                mWebView.loadUrl(mCollection.DESCR);
            }else {
                // An empty base URL and MIME type text/html, with the string given as UTF-8.
                mWebView.loadDataWithBaseURL("", mCollection.DESCR, "text/html", "UTF-8", "");
            }
        }
        currentqtv=(TextView)v.findViewById(R.id.currentqtv);
        currentqtv.setText(KPSettings.getInstance(getActivity()).getSelectedCategory().TITLE);
        final View backbtn = v.findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if(((MainActivity)getActivity()).activeFragment!=null) {
                    ((MainActivity) getActivity()).activeFragment.onBackPressed();
                }
            }
        });

        mAdView= Utils.loadBannerAds(v,getActivity());
        return v;
    }
    private float mProgressToRestore;

    /**
     * Fraction of the content scrolled past: (scrollY - top) / contentHeight. With top 0, content
     * height 2000 and scrollY 500, it returns 0.25. With a content height of 0, the float division
     * gives Infinity or NaN instead of throwing.
     */
    private float calculateProgression(WebView content) {
        float positionTopView = content.getTop();
        float contentHeight = content.getContentHeight();
        float currentScrollPosition = content.getScrollY();
        float percentWebview = (currentScrollPosition - positionTopView) / contentHeight;

        return percentWebview;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fraction is saved under the same key onCreateView reads, so the next visit to this
        // category restores it.
        KPSettings.getInstance(getActivity()).setFloatValue(
                KPSettings.getInstance(getActivity()).getSelectedCategory().ID+"_progress",calculateProgression(mWebView));
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="+getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
        MainActivity.mCurrentTopFragment=this;
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    /**
     * Sends Play Store links outside the WebView and restores the saved scroll position after each
     * page load.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean val;
            if (url.contains("play.google.com")) { // open Play Store links outside the WebView
                try {
                    Uri uri = Uri.parse(url);
                    Intent resultIntent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(resultIntent);
                    // Returning true tells the WebView not to load the URL itself.
                    val= true;
                } catch (ActivityNotFoundException ex) {
                    // When no app can open the link, the WebView loads it instead.
                    view.loadUrl(url);
                    val= super.shouldOverrideUrlLoading(view, url);
                }
            }else{
                val=super.shouldOverrideUrlLoading(view, url);
            }
            return val;
        }



        @Override
        public void onPageFinished(WebView view, String url) {
            // Restore the saved reading position once the page has rendered
            if(mProgressToRestore>0) {
                // The 300 ms delay gives layout time before scrolling. The position is top +
                // (contentHeight - top) × fraction, so with top 0, height 2000 and 0.25 it scrolls
                // to 500. A saved value of 0 or less leaves the page at the top.
                view.postDelayed(new Runnable() {
                    public void run() {
                        float webviewsize = mWebView.getContentHeight() - mWebView.getTop();
                        float positionInWV = webviewsize * mProgressToRestore;
                        int positionY = Math.round(mWebView.getTop() + positionInWV);
                        mWebView.scrollTo(0, positionY);
                    }
                }, 300);

            }
                super.onPageFinished(view, url);
        }
    }

}
