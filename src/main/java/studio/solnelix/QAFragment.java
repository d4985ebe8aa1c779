/*
 * Shows one question at a time from a list read from the database, with previous and next
 * navigation, a delayed answer reveal, copy and share, an up-vote button, a store link and a
 * banner ad. onCreateView picks the list by the content-type setting, wires every button, then
 * starts at the selected collection's POS through loadQuestionView. Each call to loadQuestionView
 * restarts a 5-second timer whose finish sets ithought_enough, and the answer button reads that
 * flag to decide whether to ask before revealing. A vote goes through ApiManager and comes back on
 * a Handler, which updates the item in memory and in the database. newInstance and onResume both
 * register the fragment as MainActivity.mCurrentTopFragment.
 */
package studio.solnelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class QAFragment extends NestedFragment {
    /**
     * Vote button: its label is the current item's TOTAL_UP_VOTE, and it is disabled once that
     * item's USER_VOTED is "true".
     */
    private Button iqlikeqbtn;
    /**
     * Filled once in onCreateView and never reloaded, so a vote changes these same objects and
     * later views of an item show the change.
     */
    private List<Collection> colList;
    private TextView questiontv;
    private TextView answertv;
    private TextView currentqtv;
    /**
     * Index into colList of the shown question. The next and previous taps change it by one, and
     * loadQuestionView disables those buttons at the list ends, which keeps it in range.
     */
    int question_position;

    /**
     * One timer per shown question; loadQuestionView cancels the previous one before making a new
     * one.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * False until the current question's timer finishes. A true value lets the answer button
     * reveal the answer without the dialog.
     */
    private volatile boolean ithought_enough=false;

    /** Request code passed to the +1 button. */
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    /**
     * Set up in onResume with this app's store page URL.
     */
    private PlusOneButton mPlusOneButton;
    /**
     * Whatever Utils.loadBannerAds returns, possibly null, which is why each lifecycle call checks
     * it first.
     */
    private AdView mAdView;

    static QAFragment newInstance() {
        QAFragment f = new QAFragment();
        // The static reference is set before the fragment is attached, and onResume sets it again
        // when the fragment comes back.
        MainActivity.mCurrentTopFragment=f;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * No actions are handled by this screen.
     */
    @Override
    public void onPerformAction(int action_type){


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.question_ans_screen,container,false);

        // TOP_LIST reads the top 50 collections, MY_FAVORITE the favorites, and any other type the
        // collections of the selected category, with its numeric ID passed as a string.
        if(KPSettings.getInstance(getActivity()).getContentType() == ContentType.TOP_LIST) {
            colList =DatabaseHelper.getInstance(getActivity()).getTopCollections(50);
        }else  if(KPSettings.getInstance(getActivity()).getContentType() ==ContentType.MY_FAVORITE){
            colList=DatabaseHelper.getInstance(getActivity()).getFavoriteCollection();
        }
        else{
            colList=DatabaseHelper.getInstance(getActivity()).getCollectionsByCategoryID(KPSettings.getInstance(getActivity()).getSelectedCategory().ID+"");
        }


        mPlusOneButton = (PlusOneButton) v.findViewById(R.id.plus_one_button);
        questiontv=(TextView)v.findViewById(R.id.questiontv);
        answertv=(TextView)v.findViewById(R.id.answertv);
        currentqtv=(TextView)v.findViewById(R.id.currentqtv);
        final View answerbtn = v.findViewById(R.id.answerbtn);
        answerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Before the 5 seconds pass, a dialog asks the user to confirm. "See answer"
                // reveals it and "wait more" only closes the dialog.
                if(!ithought_enough){
                    LayoutInflater factory = getActivity().getLayoutInflater();

                    final View view = factory.inflate(R.layout.about_dialog, null);
                    // A new dialog is built on each tap, so its buttons close over this tap's
                    // dialog.
                    final Dialog alertDialog = new Dialog(getActivity());

                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setContentView(view);
                    final Button seeanswerbtn = (Button)view.findViewById(R.id.seeanswerbtn);
                    seeanswerbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The answer may already be visible if it was revealed earlier for
                            // this question; loadQuestionView hides it again on each load.
                            if(answertv.getVisibility()==View.INVISIBLE) {
                                answertv.setVisibility(View.VISIBLE);
                            }
                            alertDialog.dismiss();
                        }
                    });
                    final Button waitmorebtn = (Button)view.findViewById(R.id.waitmorebtn);
                    waitmorebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }else {
                    if (answertv.getVisibility() == View.INVISIBLE) {
                        answertv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        final View share_q_btn = v.findViewById(R.id.share_q_btn);
        share_q_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The question text goes to the clipboard first, and a custom long toast confirms
                // the copy before the share chooser opens.
                KPClipboardManager.getInstance().copyToClipboard(getActivity(),questiontv.getText().toString());

                LayoutInflater inflater = getActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.chapter_item, null);
                TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
                mTextView.setText(getActivity().getResources().getString(R.string.copydone_bntext));
                Toast toast = new Toast(getActivity().getApplicationContext());
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();

                // Plain-text send intent, with the app name as subject and the question as body,
                // shown through a chooser so the user picks the target.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, Utils.getAppName(getActivity()));
                shareIntent.putExtra(Intent.EXTRA_TEXT,questiontv.getText().toString());
                shareIntent.setType("text/plain");
                getActivity().startActivity(Intent.createChooser(shareIntent, "Share using"));


            }
        });
        iqlikeqbtn  = (Button)v.findViewById(R.id.iqlikeqbtn);
        iqlikeqbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // A tap with an index outside the list does nothing.
                if(colList.size()>question_position && question_position>=0) {
                    // If the item is already marked voted, the tap does nothing and no request is
                    // sent.
                    if (colList.get(question_position).USER_VOTED.equalsIgnoreCase("true")
                            || colList.get(question_position).USER_VOTED.equalsIgnoreCase("true")) {
                        return;
                    }
                    try {


                        // The vote request reports back through this handler. what 0 means the
                        // vote was not collected, and what 1 means it succeeded. Any other code is
                        // ignored, which leaves the progress dialog open. The reply may come after
                        // the user left this screen, so it uses the activity of the tap.
                        final Activity activity = getActivity();
                        final Collection votedItem = colList.get(question_position);
                        // Created without a Looper inside a click handler, so the Handler binds to
                        // the main thread's looper and its replies can touch views.
                        Handler mHandler = new Handler() {
                            public void handleMessage(Message msg) {

                                switch (msg.what) {
                                    case 0:
                                    {
                                        //Vote not collected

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

                                    }
                                    break;
                                    case 1:
                                    {

                                        ///Update the view
                                        ((MainActivity)activity).onStopProgressDiolog();
                                        // On success the count is increased locally and the item
                                        // is marked voted, and both are saved to the database.
                                        // This keeps the list, the button and stored data in step
                                        // without another fetch. The voted question is the one of
                                        // the tap; the button shows it only while it is on screen.
                                        votedItem.TOTAL_UP_VOTE = votedItem.TOTAL_UP_VOTE + 1;
                                        votedItem.USER_VOTED = "true";
                                        // Identity check: if the user moved to another question
                                        // before the reply, the button keeps showing that
                                        // question. Returning to the voted item then shows the new
                                        // count and a disabled button, because loadQuestionView
                                        // reads the same updated object.
                                        if (votedItem == colList.get(question_position)) {
                                            iqlikeqbtn.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.thumbs_up_selected), null);
                                            iqlikeqbtn.setEnabled(false);
                                            iqlikeqbtn.setText("" + votedItem.TOTAL_UP_VOTE);
                                        }
                                        DatabaseHelper.getInstance(activity).updateCollection(votedItem);

                                        LayoutInflater inflater = LayoutInflater.from(activity);
                                        View layout = inflater.inflate(R.layout.chapter_item, null);
                                        TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
                                        mTextView.setText(activity.getResources().getString(R.string.votecollected_bntext));
                                        Toast toast = new Toast(activity.getApplicationContext());
                                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(layout);
                                        toast.show();
                                    }
                                    break;

                                }
                                // The default Handler handling runs after the switch for every
                                // code, including the ignored ones.
                                super.handleMessage(msg);

                            }

                        };

                        ((MainActivity)getActivity()).onStartProgressDialog("Updating your vote...",true);
                        // The progress dialog opened just before this call is closed by the
                        // handler's case 0 or 1, or below if onUpVote throws.
                        ApiManager.getInstance(getActivity()).onUpVote(getActivity(),mHandler, votedItem.CATEGORY_ID + "", votedItem.ID + "", "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((MainActivity)getActivity()).onStopProgressDiolog();
                    }
                }
            }
        });

        final View rateus_q_btn = v.findViewById(R.id.rateus_q_btn);
        rateus_q_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opens this package's page through the market scheme. If no app handles it,
                // startActivity throws and the exception is swallowed, so the tap silently does
                // nothing.
                String marketurl="market://details?id=" + getActivity().getApplicationContext().getPackageName();
                Uri uri = Uri.parse(marketurl);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getActivity().startActivity(myAppLinkToMarket);
                } catch (Exception e) {

                }
            }
        });
        final View backbtn = v.findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Back is handed to MainActivity's active fragment; with none set, the tap is
                // ignored.
                if(((MainActivity)getActivity()).activeFragment!=null) {
                    ((MainActivity) getActivity()).activeFragment.onBackPressed();
                }
            }
        });
         // These fields must be set before loadQuestionView runs at the end of this method,
         // because it enables and disables them.
         nextbtn = (Button)v.findViewById(R.id.nextbtn);
         prevbtn = (Button)v.findViewById(R.id.prevbtn);

        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                question_position++;
                loadQuestionView(question_position);
            }
        });
        prevbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                question_position--;
                loadQuestionView(question_position);
            }
        });
        mAdView= Utils.loadBannerAds(v,getActivity());
        // The stored POS is used as an index into colList, so it has to match the list chosen
        // above for the same content type.
        question_position= KPSettings.getInstance(getActivity()).getSelectedCollection().POS;
        loadQuestionView(question_position);
        return v;
    }
    /**
     * Refreshes the timer, the navigation buttons and, when qpos is in range, the texts and vote
     * state for that index.
     */
    private void loadQuestionView(int qpos) {
        // The answer is shown without a prompt only after 5 seconds of thinking time
        try {
            // Without this cancel, an earlier question's timer could finish during the next one
            // and allow an instant reveal. For example, tapping next 3 s into question A would let
            // B's answer show without the dialog 2 s later.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            ithought_enough = false;
            // 5000 ms total with 1000 ms ticks; only onFinish does anything.
            mCountDownTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    ithought_enough = true;
                }
            };
            mCountDownTimer.start();
        } catch (Exception e) {
        }
        // At index 0 previous is disabled. Next is disabled at the last index, so for 10 items at
        // index 9 only previous stays enabled. With an empty list, size - 1 is -1, so next is
        // disabled too.
        if (question_position <= 0) {
            prevbtn.setEnabled(false);
        } else {
            prevbtn.setEnabled(true);
        }

        if (question_position >= colList.size() - 1) {
            nextbtn.setEnabled(false);
        } else {
            nextbtn.setEnabled(true);
        }
        // Outside the range nothing on screen is updated, which also covers an empty list.
        if (qpos >= 0 && qpos <= colList.size() - 1) {
            // The header shows a 1-based number, so index 0 is labelled 1, and the digits pass
            // through Utils.getBanglaNumbers.
            currentqtv.setText(getActivity().getResources().getString(R.string.question_bn) + " " + Utils.getBanglaNumbers((question_position + 1) + "", false));
            // The answer is hidden again for each newly loaded question.
            answertv.setVisibility(View.INVISIBLE);
            questiontv.setText(colList.get(qpos).DESCR);
            answertv.setText(colList.get(qpos).ANSWER);

            // The button's enabled state and icon follow the item's stored vote flag, compared
            // case-insensitively.
            if (colList.get(qpos).USER_VOTED.equalsIgnoreCase("true")) {
                iqlikeqbtn.setEnabled(false);
                iqlikeqbtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.thumbs_up_selected), null);
            } else {
                iqlikeqbtn.setEnabled(true);
                iqlikeqbtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(R.drawable.thumbs_up_normal), null);
            }
            iqlikeqbtn.setText("" + colList.get(qpos).TOTAL_UP_VOTE);
        }
    }
    @Override
    public void onPause() {
        // The ad is paused before the superclass pause and resumed after the superclass resume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Initialized on every resume, with the same request code each time.
        mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="+getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
        MainActivity.mCurrentTopFragment=this;
        if (mAdView != null) {
            mAdView.resume();
        }

    }
    /**
     * Navigation buttons, assigned in onCreateView and toggled by loadQuestionView.
     */
    Button nextbtn,prevbtn;
}
