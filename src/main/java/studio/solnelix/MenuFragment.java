/*
 * Builds the main menu screen: buttons open the category list, share the app text, start a content
 * sync, open the publisher and rating store pages, and show a social dialog, most of them logging
 * an analytics event first. The fragment writes itself into MainActivity.mCurrentTopFragment when
 * made through newInstance and again on every resume. That lets the activity's sync receiver call
 * onPerformAction(0) to update the new-content badge. A banner ad view loaded with the layout is
 * paused, resumed and destroyed along with the fragment.
 */
package studio.solnelix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.banglafruits.fruitsbenefit.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;

import studio.solnelix.utils.ActionCompletionListener;
import studio.solnelix.utils.DialogHelper;
import studio.solnelix.utils.KPClipboardManager;
import studio.solnelix.utils.KPConstants;
import studio.solnelix.utils.KPSettings;
import studio.solnelix.utils.Utils;

public class MenuFragment extends NestedFragment {

    private AdView mAdView;
    private Button badgebtn;
    /**
     * Takes the static top-fragment slot before any view exists; a completion broadcast arriving
     * before onCreateView reaches onPerformAction while badgebtn is still null and is ignored.
     */
    static MenuFragment newInstance() {
        MenuFragment f = new MenuFragment();
        MainActivity.mCurrentTopFragment = f;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_screen, container, false);

        v.findViewById(R.id.chapterbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parentFragment is inherited from NestedFragment; the category screen is handed
                // to it to be shown in place of this menu.
                parentFragment.replaceFragment(CategoryFragment.newInstance());
            }
        });

        v.findViewById(R.id.sharebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole share flow sits in one try, so any exception at any step ends it with
                // no message and no chooser.
                try{
                    Answers.getInstance().logCustom(new CustomEvent("Menu_ShareEvent"));


                    String textShare = Utils.getShareAppText(getActivity());

                    // The share text goes to the clipboard before the chooser opens, and a long
                    // centred toast built from the chapter_item layout shows the copylink_bntext
                    // string.
                    KPClipboardManager.getInstance().copyToClipboard(getActivity(), textShare);

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.chapter_item, null);

                    TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
                    mTextView.setText(getActivity().getString(R.string.copylink_bntext));

                    Toast toast = new Toast(getActivity().getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();

                    // A plain-text send intent with the app name as subject goes through a
                    // chooser, so the user picks the target app every time.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, Utils.getAppName(getActivity()));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, textShare);
                    shareIntent.setType("text/plain");
                    getActivity().startActivity(Intent.createChooser(shareIntent, "Share using"));

                }catch (Exception e) {}
            }
        });


        badgebtn = (Button) v.findViewById(R.id.badgebtn);
        v.findViewById(R.id.newcontentbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Menu_NewContentEvent"));
                // Offline the button only logs its event; no ad and no sync.
                if(Utils.isNetworkPresent(getActivity())){
                    Utils.onRequestToShowInterstitialAd(getActivity());
                    try {
                        boolean showawarddialog = false;
                        // showawarddialog is true when at least one unlock task is enabled and
                        // new_content_count is above zero.
                        if (
                                KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_RATE") ||
                                        KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_GP") ||
                                        KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_FB") ||
                                        KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_TWT")
                                ) {
                            if (KPSettings.getInstance(getActivity()).getLongValue("new_content_count") > 0) {
                                showawarddialog = true;
                            }
                        }


                        boolean allawarded = false;


                        // allawarded is true only when all four tasks are done, whether or not
                        // each is enabled.
                        if (
                                (KPSettings.getInstance(getActivity()).getBoolValue("RATE_DONE") &&
                                        KPSettings.getInstance(getActivity()).getBoolValue("GP_DONE") &&
                                        KPSettings.getInstance(getActivity()).getBoolValue("FB_DONE") &&
                                        KPSettings.getInstance(getActivity()).getBoolValue("TWT_DONE")
                                )
                                ) {
                            allawarded = true;
                        }

                        boolean allnotcomplete = true;
                        // allnotcomplete becomes false when every task is either disabled or done.
                        // Example: UNLOCK_ON_FB true, FB_DONE false, the rest disabled; the FB
                        // term fails, so it stays true and an enabled task is still open.
                        if (
                                ((!KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_RATE")) ||
                                        (KPSettings.getInstance(getActivity()).getBoolValue("RATE_DONE") && KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_RATE"))) &&
                                        ((!KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_GP")) ||
                                                (KPSettings.getInstance(getActivity()).getBoolValue("GP_DONE") && KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_GP"))) &&
                                        ((!KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_FB")) ||
                                                (KPSettings.getInstance(getActivity()).getBoolValue("FB_DONE") && KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_FB"))) &&
                                        ((!KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_TWT")) ||
                                                (KPSettings.getInstance(getActivity()).getBoolValue("TWT_DONE") && KPSettings.getInstance(getActivity()).getBoolValue("UNLOCK_ON_TWT")))
                                ) {

                            allnotcomplete = false;
                        }


                        // The award dialog appears only with new content, some enabled task still
                        // open, and not all four done; a non-empty answer other than no then
                        // starts the full sync. In every other case the full sync starts at once.
                        if (showawarddialog && !allawarded && allnotcomplete) {
                            DialogHelper.showAwardDialog(getActivity(), new ActionCompletionListener<String>() {
                                @Override
                                public void requestComplete(String object, final String... additionalData) {
                                    if (object != null && object.length() > 0) {
                                        if (!object.equalsIgnoreCase("no")) {
                                            Utils.startSync(getActivity(), KPConstants.SYNC_ALL);
                                        }
                                    }
                                }
                            });
                        } else {
                            Utils.startSync(getActivity(), KPConstants.SYNC_ALL);
                        }
                    }catch (Exception e){}
                }

            }
        });

        // Opens the store link from getAppStoreCompanyLink; a failure such as no app handling the
        // link is swallowed.
        v.findViewById(R.id.morebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Menu_MoreEvent"));
                try{
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Utils.getAppStoreCompanyLink(getActivity()))));
                }catch (Exception e){}
            }
        });
        v.findViewById(R.id.rateusbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Menu_RateEvent"));
                // RATE_US_CLICKED is set to true on the first tap and not reset here.
                if(!KPSettings.getInstance(getActivity()).getBoolValue("RATE_US_CLICKED")){
                    KPSettings.getInstance(getActivity()).setBoolValue("RATE_US_CLICKED", true);
                }
                try{
                    // The store URL is the appirator_market_url string formatted with this package
                    // name.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format(getActivity().getString(R.string.appirator_market_url), getActivity().getApplicationContext().getPackageName()))));
                }catch(Exception e){}
            }
        });
        v.findViewById(R.id.likeusbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Menu_LikeEvent"));
                DialogHelper.showFBDialog(getActivity());
            }
        });

        // The returned ad view is kept for the lifecycle methods below, each of which checks it
        // for null.
        mAdView = Utils.loadBannerAds(v, getActivity());
        return v;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if(mAdView!=null){
            mAdView.destroy();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, matching the
        // fragment's lifecycle order.
        if(mAdView!=null){
            mAdView.pause();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the top-fragment slot back on every resume, so after another screen was on top the
        // menu again receives badge refreshes.
        MainActivity.mCurrentTopFragment = this;
        if(mAdView!=null)
            mAdView.resume();

    }

    @Override
    public void onPerformAction(int action_type) {
        // Only action 0, a badge refresh, is handled, and only once the view holds the badge;
        // other codes are ignored.
        if(action_type == 0 && badgebtn != null){
            // With a count above zero and a network, the badge shows the getBanglaNumbers text of
            // the count plus a fixed suffix and plays the shake animation; otherwise its animation
            // is cleared and it is hidden while keeping its layout space. Example: a count of 0 or
            // no network hides it.
            long icount = KPSettings.getInstance(getActivity()).getLongValue("new_content_count");
            if(icount>0 && Utils.isNetworkPresent(getActivity())) {
                badgebtn.setText(Utils.getBanglaNumbers(icount + "", false) + "টি");

                try{
                    badgebtn.setVisibility(View.VISIBLE);
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    badgebtn.startAnimation(shake);
                }catch(Exception e){}
            }else {
                try {
                    badgebtn.clearAnimation();
                }catch (Exception e){}
                badgebtn.setVisibility(View.INVISIBLE);
            }
        }
    }
}
