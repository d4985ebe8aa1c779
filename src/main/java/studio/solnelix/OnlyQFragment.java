/*
 * Shows one question at a time from a list of collections picked by the saved content type: the
 * top list (getTopCollections with 50), the favorites, or the selected category. The starting
 * index comes from the saved selected collection's POS. Next and previous taps move
 * question_position by one and call loadQuestionView, which sets the button states and the shown
 * text. The vote button sends an up-vote through ApiManager and gives it a Handler that applies
 * the reply. The share button copies the text and opens a chooser, and the rate button opens the
 * store listing.
 */
package studio.solnelix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.banglafruits.fruitsbenefit.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import java.util.List;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.models.Collection;
import studio.solnelix.utils.ApiManager;
import studio.solnelix.utils.KPClipboardManager;
import studio.solnelix.utils.KPSettings;
import studio.solnelix.utils.Utils;

public class OnlyQFragment extends NestedFragment {
    /**
     * Passed to the +1 button's initialize on each resume.
     */
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    private PlusOneButton mPlusOneButton;
    /**
     * Index into colList of the question on screen, starting at the selected collection's POS.
     */
    int question_position;
    int chapter_position;
    private TextView questiontv,currentqtv;
    private Button iqlikeqbtn;
    Button nextbtn,prevbtn;
    /**
     * Filled once in onCreateView; the vote handler changes its items in place, so counts survive
     * paging back and forth.
     */
    private List<Collection> colList;
    private AdView mAdView;
    /**
     * Registers the instance as MainActivity.mCurrentTopFragment before it is attached; onResume
     * registers it again.
     */
    static OnlyQFragment newInstance() {
        OnlyQFragment f = new OnlyQFragment();
        MainActivity.mCurrentTopFragment = f;
        return f;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.only_question_screen, container, false);
        mPlusOneButton = (PlusOneButton)v.findViewById(R.id.plus_one_button);
        // Each branch reads the content type from KPSettings again, and the first match picks the
        // query that fills colList.
        if (KPSettings.getInstance(getActivity()).getContentType() == ContentType.TOP_LIST) {
            colList = DatabaseHelper.getInstance(getActivity()).getTopCollections(50);
        }
        else if (KPSettings.getInstance(getActivity()).getContentType() == ContentType.MY_FAVORITE) {
            colList = DatabaseHelper.getInstance(getActivity()).getFavoriteCollection();
        }
        else {
            // The category ID is turned into a string by joining it with an empty string.
            colList = DatabaseHelper.getInstance(getActivity()).getCollectionsByCategoryID("" + KPSettings.getInstance(getActivity()).getSelectedCategory().ID);
        }
        questiontv = (TextView)v.findViewById(R.id.questiontv);
        currentqtv = (TextView)v.findViewById(R.id.currentqtv);

        v.findViewById(R.id.share_q_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is copied to the clipboard before the chooser opens, and the toast
                // below tells the user this.
                KPClipboardManager.getInstance().copyToClipboard(getActivity(),questiontv.getText().toString());

                // The toast uses the chapter_item layout as its custom view, with song_title
                // holding the message; the vote handler builds its toasts the same way.
                View layout = getActivity().getLayoutInflater().inflate(R.layout.chapter_item, null);
                TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
                mTextView.setText(getActivity().getResources().getString(R.string.copyandshare_bntext));
                Toast toast = new Toast(getActivity().getApplicationContext());
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, Utils.getAppName(getActivity()));
                // The shared text is read from questiontv, so it matches what is on screen rather
                // than the list item.
                shareIntent.putExtra(Intent.EXTRA_TEXT,questiontv.getText().toString());

                shareIntent.setType("text/plain");
                getActivity().startActivity(Intent.createChooser(shareIntent, "Share using"));
            }
        });

        iqlikeqbtn = (Button)v.findViewById(R.id.iqlikeqbtn);
        iqlikeqbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vButton) {
                // Taps do nothing while question_position does not index colList.
                if ((colList.size() > question_position) && (question_position >= 0)) {
              // An item already voted sends no request, even if the button were enabled.
              if (!colList.get(question_position).USER_VOTED .equalsIgnoreCase( "true")) {
                // Handler for creating the message
                try {
                    // The handler gets the result of onUpVote: what 0 shows only a "not collected"
                    // toast, and what 1 applies the vote locally. The reply may come after the user
                    // left this screen, so it uses the activity of the tap.
                    final Activity activity = getActivity();
                    // The item is captured at tap time, so the reply updates that item even if the
                    // user pages to another question first.
                    final Collection votedItem = colList.get(question_position);
                    // A Handler built without a Looper binds to the creating thread, here the main
                    // thread, so handleMessage can touch views.
                    final Handler mHandler = new Handler() {
                        @ Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 0:
                                    ((MainActivity)activity).onStopProgressDiolog();
                                    LayoutInflater inflater = LayoutInflater.from(activity);
                                    View layout = inflater.inflate(R.layout.chapter_item, null);
                                    TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
                                    mTextView.setText(activity.getResources().getString(R.string.votenotecollected_bntext));
                                    Toast toast = new Toast(activity.getApplicationContext());
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();
                                    break;
                                case 1:
                                    ((MainActivity)activity).onStopProgressDiolog();
                                    // The count, the voted flag and the database row are updated
                                    // only after the server reports success. For example,
                                    // TOTAL_UP_VOTE 7 becomes 8, and the button shows "8".
                                    // The voted question is the one of the tap; the button
                                    // shows it only while it is on screen.
                                    votedItem.TOTAL_UP_VOTE=votedItem.TOTAL_UP_VOTE+1;
                                    votedItem.USER_VOTED="true";
                                    // Compared by reference with the item now at
                                    // question_position.
                                    if (votedItem == colList.get(question_position)) {
                                        iqlikeqbtn.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.thumbs_up_selected),null);
                                        iqlikeqbtn.setEnabled(false);
                                        iqlikeqbtn.setText(""+votedItem.TOTAL_UP_VOTE);
                                    }
                                    DatabaseHelper.getInstance(activity).updateCollection(votedItem);
                                    LayoutInflater inflater1 = LayoutInflater.from(activity);
                                    View layout1 = inflater1.inflate(R.layout.chapter_item, null);
                                    TextView mTextView1 = (TextView) layout1.findViewById(R.id.song_title);
                                    mTextView1.setText(activity.getResources().getString(R.string.votecollected_bntext));
                                    Toast toast1 = new Toast(activity.getApplicationContext());
                                    toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast1.setDuration(Toast.LENGTH_SHORT);
                                    toast1.setView(layout1);
                                    toast1.show();

                                    break;
                            }
                            // Runs after the switch for every message; values other than 0 and 1
                            // change nothing here.
                            super.handleMessage ( msg );
                        }

                    };
                    ((MainActivity)getActivity()).onStartProgressDialog("Updating your vote...",true);
                    // The category and item IDs are passed as strings, with "true" as the vote
                    // flag.
                    ApiManager.getInstance(getActivity()).onUpVote(getActivity(), mHandler,votedItem.CATEGORY_ID+"",votedItem.ID+"","true");

                }
                catch ( Exception e ) {
                    // If setup or sending throws, the progress dialog is stopped so it does not
                    // stay on screen.
                    e.printStackTrace();
                    ((MainActivity)getActivity()).onStopProgressDiolog();
                }
              }
            }}
        });

        v.findViewById(R.id.rateus_q_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market URI is built from the package name; if no app handles it,
                // startActivity throws and the empty catch turns the tap into a no-op.
                String marketurl = "market://details?id=" + getActivity().getApplicationContext().getPackageName();
                Uri uri = Uri.parse(marketurl);


                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getActivity().startActivity(myAppLinkToMarket);
                } catch (Exception e) {
                }

            }
        });
         nextbtn = (Button)v.findViewById(R.id.nextbtn);
         prevbtn = (Button)v.findViewById(R.id.prevbtn);
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is moved before loading, and loadQuestionView then disables next at
                // the last index: with 10 items, reaching index 9 disables it.
                question_position++;
                    loadQuestionView(question_position);
            }
        });
        prevbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                question_position--;
                    loadQuestionView(question_position);
            }
        });

        v.findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is passed to the activity's activeFragment, and nothing happens when there
                // is none.
                if (((MainActivity)getActivity()).activeFragment != null) {
                    ((MainActivity)getActivity()).activeFragment.onBackPressed();


                }
            }
        });

        // The banner is kept so pause, resume and destroy can reach it.
        mAdView= Utils.loadBannerAds(v, getActivity());
        // POS is used directly as the index into the list just loaded.
        question_position=KPSettings.getInstance(getActivity()).getSelectedCollection().POS;
        loadQuestionView(question_position);

        return v;
    }
    /**
     * The button states come from the field question_position, while the text comes from qpos;
     * both callers pass the field, so they agree. The buttons are set before the range check, so
     * an out-of-range index still refreshes them but leaves the old text. With 10 items, index 0
     * disables prev and index 9 disables next.
     */
    private void loadQuestionView(int qpos){
        if(question_position<=0)
            prevbtn.setEnabled(false);
        else
            prevbtn.setEnabled(true);

        if(question_position >= colList.size()-1)
            nextbtn.setEnabled(false);
        else
            nextbtn.setEnabled(true);
        if ((qpos < 0) || (qpos > colList.size() - 1)) {
            return;
        }
        // The label is one-based and converted by getBanglaNumbers: index 4 shows 5.
        currentqtv.setText(getActivity().getResources().getString(R.string.question_bn)+" "+ Utils.getBanglaNumbers(""+(question_position+1),false));
        questiontv.setText(colList.get(qpos).DESCR);
        // A voted item shows the selected thumb with the button disabled; otherwise the normal
        // thumb with the button enabled.
        if (colList.get(qpos).USER_VOTED.equalsIgnoreCase("true")) {
            iqlikeqbtn.setEnabled(false);
            iqlikeqbtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.thumbs_up_selected),null);
        } else {
            iqlikeqbtn.setEnabled(true);
            iqlikeqbtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.thumbs_up_normal),null);
        }
        // The vote count is the button's text.
        iqlikeqbtn.setText(""+colList.get(qpos).TOTAL_UP_VOTE);
    }
    @Override
    public void onPause() {
        // The stored banner reference is null-checked before each lifecycle call.
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
    }

     @ Override
    public void onResume() {
        super.onResume();
        // refresh the state of the +1 button each time the activity receives focus.
        mPlusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
         // Claims the top-fragment slot again each time the fragment comes back to the front.
         MainActivity.mCurrentTopFragment = this;
         if (mAdView != null)
         mAdView.resume();
     }
    /**
     * Empty: actions sent to this fragment have no effect.
     */
    public void onPerformAction(int action_type){
    }
}
