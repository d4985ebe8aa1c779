/*
 * Shows a list of collection rows from the content provider, either those of the selected category
 * or the most up-voted ones, optionally narrowed and highlighted by a search term.
 * onActivityCreated attaches the adapter and starts loader 2. onCreateLoader builds the query from
 * KPSettings and mSearchTerm, and onLoadFinished passes the cursor to CollectionCursorAdapter,
 * which also feeds its AlphabetIndexer. Each bound row tags its buttons with a Collection read
 * from the cursor, so the click handlers open or share that item, send an up-vote through
 * ApiManager, or toggle its favourite flag. Vote and favourite changes end in reloadList, which
 * restarts the loader.
 */
package studio.solnelix;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.banglafruits.fruitsbenefit.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import java.util.Locale;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.SSTContentProvider;
import studio.solnelix.db.models.Collection;
import studio.solnelix.utils.ApiManager;
import studio.solnelix.utils.KPClipboardManager;
import studio.solnelix.utils.KPConstants;
import studio.solnelix.utils.KPSettings;
import studio.solnelix.utils.Utils;

public class CollectionFragment extends NestedFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Tag for the log calls in onDetach and reloadList.
     */
    private static final String TAG = "CollectionFragment";

    /**
     * Bundle key for the list's checked position, which onSaveInstanceState writes only together
     * with a non-empty search term.
     */
    private static final String STATE_PREVIOUSLY_SELECTED_KEY = "com.banglafruits.fruitsbenefit.CollectionFragment";
    /**
     * Request code passed to PlusOneButton.initialize in onResume.
     */
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    private PlusOneButton mPlusOneButton;
    /**
     * Created in onCreate, before any view exists, and only attached to mListView in
     * onActivityCreated.
     */
    CollectionCursorAdapter mAdapter;
    private ListView mListView;
    /**
     * Whatever Utils.loadBannerAds returns; it may be null, so each lifecycle call on it is
     * guarded.
     */
    private AdView mAdView;
    /**
     * Null or a non-empty query. onCreateLoader reads it to filter rows and the adapter reads it
     * to highlight matches.
     */
    private String mSearchTerm;

    /**
     * Registers the new fragment as MainActivity's current top fragment as soon as it is built;
     * onResume registers it again each time it comes back.
     */
    public static CollectionFragment newInstance() {
        CollectionFragment fragment = new CollectionFragment();
        MainActivity.mCurrentTopFragment = fragment;
        return fragment;
    }


    /**
     * Maps null or "" to null, so every later isEmpty check agrees. It does not restart the
     * loader: the filter only takes effect the next time onCreateLoader runs, for example through
     * reloadList.
     */
    public void setSearchQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            mSearchTerm = null;
        } else {
            mSearchTerm = query;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter starts with no cursor until onLoadFinished. bindView sets every view itself
        // without calling super, so these eight column-to-view pairs do not decide what a row
        // shows.
        mAdapter = new CollectionCursorAdapter(getActivity(),
                R.layout.chapter_detail_item,
                null,
                new String[]{"_id",
                        "category_id",
                        "descr",
                        "answer", "total_up_vote", "total_down_vote", "user_voted", "user_fav"},
                new int[]{R.id.iqtextview, R.id.iqtextview, R.id.iqtextview, R.id.iqtextview, R.id.iqtextview, R.id.iqtextview, R.id.iqtextview, R.id.iqtextview}, 0);


        // Check for previously saved state
        if (savedInstanceState != null) {
            // Restores the term saved by onSaveInstanceState, so the first load after recreation
            // uses the same filter.
            mSearchTerm = savedInstanceState.getString(SearchManager.QUERY);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad view is destroyed only if onCreateView produced one.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass call, while the fragment is still resumed.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Initializes the +1 button on every resume with the app's store page, built from the
        // package name. mPlusOneButton is set in onCreateView, which runs before onResume.
        mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="
                + getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);

        // Marks this fragment as the current top one again whenever it becomes visible.
        MainActivity.mCurrentTopFragment = this;

        if (mAdView != null) {
            mAdView.resume();
        }


    }

    @Override
    public void onDetach() {
        Log.e(TAG, "onDetach");
        super.onDetach();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflated without attaching; the container adds the returned view.
        final View view = inflater.inflate(R.layout.chapterdetail_screen, container, false);


        mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);
        mListView = (ListView) view.findViewById(R.id.detail_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Item list click listener
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            }
        });

        // The back button forwards to the activity's activeFragment, and does nothing when that is
        // null.
        view.findViewById(R.id.backbtn).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (((MainActivity) getActivity()).activeFragment != null) {
                            ((MainActivity) getActivity()).activeFragment.onBackPressed();
                        }
                    }
                });

        // The returned AdView is kept so onPause, onResume and onDestroy can drive it.
        mAdView = Utils.loadBannerAds(view, getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is set here because mListView only exists after onCreateView. Loader id 2 is
        // the same id that reloadList restarts and that onLoaderReset checks.
        mListView.setAdapter(mAdapter);

        // Initializes the CursorLoader; the id is passed to onCreateLoader().
        getLoaderManager().initLoader(2, null, this);

    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved without a search term, so onCreate then restores no query.
        if (!TextUtils.isEmpty(mSearchTerm)) {
            outState.putString(SearchManager.QUERY, mSearchTerm);
            outState.putInt(STATE_PREVIOUSLY_SELECTED_KEY, mListView.getCheckedItemPosition());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Sets the provider's static INTABLES field to "collections" before the query is built.
        SSTContentProvider.INTABLES = "collections";

        CursorLoader mCursorLoader = null;
        String selection = null;
        String orderby = null;


        // For TOP_LIST there is no category filter, and "LIMIT 50" is appended to the sort clause,
        // so the list holds at most 50 rows, highest total_up_vote first. Every other content type
        // filters on the selected category and keeps the provider's default order.
        if (KPSettings.getInstance(getActivity()).getContentType() == ContentType.TOP_LIST) {
            selection = null;
            orderby = "total_up_vote" + " DESC" + " LIMIT 50";
        } else {
            // The category ID is written into the selection as a quoted literal. For example, ID 7
            // gives category_id = '7'.
            selection = "category_id" + " = '" + KPSettings.getInstance(getActivity()).getSelectedCategory().ID + "'";
        }


        // A search term keeps the items whose text contains it.
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(mSearchTerm)) {
            // For example, category 7 with the term "apple" gives "category_id = '7' AND descr
            // LIKE ?" with the argument "%apple%", while TOP_LIST gives just "descr LIKE ?". Any %
            // or _ inside the term also act as LIKE wildcards.
            selection = (selection == null ? "" : selection + " AND ") + "descr LIKE ?";
            selectionArgs = new String[]{"%" + mSearchTerm + "%"};
        }
        Uri contentUri = SSTContentProvider.COLLECTION_URI;

        // The projection is the same eight columns that bindView reads by name.
        mCursorLoader = new CursorLoader(
                getActivity(),
                contentUri,
                new String[]{"_id",
                        "category_id",
                        "descr",
                        "answer", "total_up_vote", "total_down_vote", "user_voted", "user_fav"},
                selection,
                selectionArgs,
                orderby);


        return mCursorLoader;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Goes through the adapter's swapCursor override, so the AlphabetIndexer gets the new
        // cursor too.
        mAdapter.swapCursor(cursor);
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only loader 2 clears the adapter; the null cursor makes getCount return 0.
        if (loader.getId() == 2) {
            mAdapter.swapCursor(null);
        }
    }


    /**
     * Reads each row into a Collection, shows its text with the search match highlighted, and
     * wires the open/share, like and favourite buttons to that item. It also acts as a
     * SectionIndexer over column 2 of the current cursor.
     */
    public class CollectionCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

        private AlphabetIndexer mAlphabetIndexer;
        private Context context;
        private LayoutInflater mLayoutInflater;
        /**
         * A single span shared by every row that shows a match.
         */
        private TextAppearanceSpan highlightTextSpan;
        /**
         * The layout resource inflated by newView.
         */
        private int layout;


        public CollectionCursorAdapter(Context ctx, int layout, Cursor c,
                                       String[] from, int[] to, int flag) {
            super(ctx, layout, c, from, to, flag);
            this.context = ctx;
            this.layout = layout;
            mLayoutInflater = LayoutInflater.from(ctx);
            // The resource alphabet sets the sections that getSections returns.
            String alphabet = context.getString(R.string.alphabet);
            // The indexer starts with no cursor and indexes column 2, the text, once swapCursor
            // hands it one.
            mAlphabetIndexer = new AlphabetIndexer(null, 2, alphabet);
            // Calls getActivity(), so the adapter must be built while the fragment is attached, as
            // it is in onCreate.
            highlightTextSpan = new TextAppearanceSpan(getActivity(), R.style.searchTextHiglight);

        }

        /**
         * Case-insensitive search under the default locale. For example, "Green Apple" with the
         * term "apple" gives 6. It returns -1 when there is no term or no match.
         */
        private int indexOfSearchQuery(String value) {
            if (!TextUtils.isEmpty(mSearchTerm))
                return value.toLowerCase(Locale.getDefault()).indexOf(
                        mSearchTerm.toLowerCase(Locale.getDefault()));

            return -1;
        }

        /**
         * Each new row gets a ViewHolder tag, so bindView on a recycled row does not repeat the
         * findViewById lookups.
         */
        public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
            View vView = mLayoutInflater.inflate(layout, parent, false);
            vView.setTag(new ViewHolder(vView));
            return vView;
        }


        public void bindView(View view, Context ctx, Cursor c) {

            // A fresh Collection is built for each bind. Columns are looked up by name, so they
            // must be in the loader's projection.
            Collection itemCollection = new Collection();
            itemCollection.ID = c.getLong(c.getColumnIndex("_id"));
            itemCollection.CATEGORY_ID = c.getLong(c.getColumnIndex("category_id"));
            itemCollection.DESCR = c.getString(c.getColumnIndex("descr"));
            itemCollection.ANSWER = c.getString(c.getColumnIndex("answer"));
            itemCollection.TOTAL_UP_VOTE = c.getLong(c.getColumnIndex("total_up_vote"));
            itemCollection.TOTAL_DOWN_VOTE = c.getLong(c.getColumnIndex("total_down_vote"));
            itemCollection.USER_VOTED = c.getString(c.getColumnIndex("user_voted"));
            itemCollection.USER_FAV = c.getString(c.getColumnIndex("user_fav"));

            // Records the row's cursor position on the item.
            itemCollection.POS = c.getPosition();

            // -1 means the text is shown plain; any other value is where the highlight starts.
            int startIndex = indexOfSearchQuery(itemCollection.DESCR);
            final ViewHolder vholder = (ViewHolder) view.getTag();

            // In question-style app types the row text is limited to three lines, ending with an
            // ellipsis.
            if (KPConstants.APP_TYPE == KPConstants.TYPE_QANS || KPConstants.APP_TYPE == KPConstants.TYPE_Q) {
                vholder.iqtextview.setMaxLines(3);
                vholder.iqtextview.setEllipsize(TextUtils.TruncateAt.END);
            }

            if (startIndex == -1) {
                vholder.iqtextview.setText(itemCollection.DESCR);
            } else {
                SpannableString highlightedName = new SpannableString(itemCollection.DESCR);
                // The span covers the match only. For example, "apple" found at 6 in "Green Apple"
                // spans 6 to 11.
                highlightedName.setSpan(highlightTextSpan, startIndex, startIndex + mSearchTerm.length(), 0);
                vholder.iqtextview.setText(highlightedName);
            }

            // The text view and the send button carry the same item, so one listener serves both
            // and reads the item from whichever view was clicked.
            vholder.sendsmsbtn.setTag(itemCollection);
            vholder.iqtextview.setTag(itemCollection);

            // When the ALL_AD_ENABLE setting is on, this may show an interstitial. For QANS and Q
            // app types it stores the item in KPSettings and replaces the screen with QAFragment
            // or OnlyQFragment through parentFragment. For the SMS type it logs the event, copies
            // the text, shows a toast and opens a share chooser.
            final OnClickListener seeansbtnOnClickListener = new OnClickListener() {
                public void onClick(View v) {
                    final Collection item = (Collection) v.getTag();

                    if (KPSettings.getInstance(getActivity()).getBoolValue("ALL_AD_ENABLE")) {
                        Utils.onRequestToShowInterstitialAd(getActivity());
                    }

                    if (KPConstants.APP_TYPE == KPConstants.TYPE_QANS) {
                        KPSettings.getInstance(getActivity()).setSelectedCollection(item);
                        parentFragment.replaceFragment(QAFragment.newInstance());
                    } else if (KPConstants.APP_TYPE == KPConstants.TYPE_Q) {
                        KPSettings.getInstance(getActivity()).setSelectedCollection(item);
                        parentFragment.replaceFragment(OnlyQFragment.newInstance());
                    } else if (KPConstants.APP_TYPE == KPConstants.TYPE_SMS) {

                        Answers.getInstance().logCustom(new CustomEvent("SENDSMS")
                                .putCustomAttribute("ITEM", "" + item.ID));


                        // The clipboard copy comes first; the custom toast then shows the
                        // copy-and-share message.
                        KPClipboardManager.getInstance().copyToClipboard(getActivity(), item.DESCR);

                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View layout = inflater.inflate(R.layout.chapter_item, null);
                        TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
                        mTextView.setBackgroundColor(0xFF000000);

                        mTextView.setText(getActivity().getString(R.string.copyandshare_bntext));
                        Toast toast = new Toast(getActivity().getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();

                        //Sharing part
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, item.DESCR);
                        getActivity().startActivity(Intent.createChooser(sharingIntent, getActivity().getResources().getString(R.string.share_bntext)));
                    }


                }
            };
            vholder.sendsmsbtn.setOnClickListener(seeansbtnOnClickListener);
            vholder.iqtextview.setOnClickListener(seeansbtnOnClickListener);

            vholder.itemlikebtn.setTag(itemCollection);

            // A tap on an item already voted does nothing. Otherwise a progress dialog is shown
            // and ApiManager.onUpVote is given a Handler that finishes the work when the reply
            // arrives.
            final OnClickListener likebtnOnClickListener = new OnClickListener() {
                public void onClick(final View vButton) {
                    final Collection item = (Collection) vButton.getTag();

                    if (item.USER_VOTED.equalsIgnoreCase("true")) {


                    } else {


                        try {
                            // The Handler is built inside the click callback, so it runs on the
                            // main thread's looper and handleMessage may touch views.
                            final Handler mHandler = new Handler() {

                                public void handleMessage(Message msg) {

                                    // Message 0 means the vote was not recorded; message 1 means
                                    // it was. Both stop the progress dialog that was started
                                    // before the request. The reply may come after the user left
                                    // this screen, so the adapter's context stands for the
                                    // activity.
                                    switch (msg.what) {
                                        case 0:
                                            ((MainActivity) context).onStopProgressDiolog();

                                            LayoutInflater inflater = LayoutInflater.from(context);
                                            View layout = inflater.inflate(R.layout.chapter_item, null);

                                            TextView mTextView = (TextView) layout.findViewById(R.id.song_title);

                                            mTextView.setText(context.getResources().getString(R.string.votenotecollected_bntext));
                                            Toast toast = new Toast(context.getApplicationContext());
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.setView(layout);
                                            toast.show();


                                            break;

                                        case 1:

                                            ((MainActivity) context).onStopProgressDiolog();
                                            // The count and flag go to the item that was tapped,
                                            // even if the row was bound to another one meanwhile.
                                            item.TOTAL_UP_VOTE = item.TOTAL_UP_VOTE + 1;
                                            // After the button is updated, the local up-vote count
                                            // and flag are written through DatabaseHelper, and the
                                            // list is reloaded from the provider.
                                            item.USER_VOTED = "true";
                                            ((Button) vButton).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.thumbs_up_selected), null);
                                            ((Button) vButton).setEnabled(false);
                                            DatabaseHelper.getInstance(context).updateCollection(item);

                                            inflater = LayoutInflater.from(context);
                                            layout = inflater.inflate(R.layout.chapter_item, null);

                                            mTextView = (TextView) layout.findViewById(R.id.song_title);

                                            mTextView.setText(context.getResources().getString(R.string.votecollected_bntext));
                                            toast = new Toast(context.getApplicationContext());
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.setView(layout);
                                            toast.show();

                                            reloadList();
                                            break;


                                    }
                                    super.handleMessage(msg);
                                }
                            };


                            ((MainActivity) getActivity()).onStartProgressDialog("Updating your vote...", true);
                            // The category ID, the item ID and "true" are passed as strings, along
                            // with the adapter context and the Handler that gets the result.
                            ApiManager.getInstance(getActivity()).onUpVote(context, mHandler, KPSettings.getInstance(getActivity()).getSelectedCategory().ID + "", item.ID + "", "true");

                        } catch (Exception e) {
                            // If the request throws before it is sent, the progress dialog started
                            // above is closed here.
                            e.printStackTrace();
                            ((MainActivity) context).onStopProgressDiolog();
                        }


                    }


                }
            };
            vholder.itemlikebtn.setOnClickListener(likebtnOnClickListener);

            // Views are recycled, so the button's enabled state and icon are set on every bind
            // rather than only on the first.
            if (itemCollection.USER_VOTED.equalsIgnoreCase("true")) {
                vholder.itemlikebtn.setEnabled(false);
                vholder.itemlikebtn.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.thumbs_up_selected), null);
            } else {
                vholder.itemlikebtn.setEnabled(true);
                vholder.itemlikebtn.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.thumbs_up_normal), null);
            }

            // Shows the item's up-vote count as the button text.
            vholder.itemlikebtn.setText("" + itemCollection.TOTAL_UP_VOTE);
            vholder.itemfavbtn.setTag(itemCollection);
            // Flips USER_FAV between "true" and "false", swaps the button background, saves the
            // item, and shows a toast; only adding a favourite logs an event. Both branches then
            // reload the list so the rows match the database.
            final OnClickListener favbtnOnClickListener = new OnClickListener() {
                public void onClick(View v) {
                    Collection item = (Collection) v.getTag();
                    if (item.USER_FAV.equalsIgnoreCase("true")) {
                        item.USER_FAV = "false";
                        v.setBackgroundResource(R.drawable.fav_do_selector_button);
                        DatabaseHelper.getInstance(context).updateCollection(item);
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View layout = inflater.inflate(R.layout.chapter_item, null);

                        TextView mTextView = (TextView) layout.findViewById(R.id.song_title);

                        mTextView.setText(context.getResources().getString(R.string.favremoved_bntext));
                        Toast toast = new Toast(context.getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    } else {

                        item.USER_FAV = "true";
                        v.setBackgroundResource(R.drawable.fav_undo_selector_button);
                        DatabaseHelper.getInstance(context).updateCollection(item);

                        Answers.getInstance().logCustom(new CustomEvent("FAVSMS")
                                .putCustomAttribute("ITEM", item.ID));


                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View layout = inflater.inflate(R.layout.chapter_item, null);

                        TextView mTextView = (TextView) layout.findViewById(R.id.song_title);

                        mTextView.setText(context.getResources().getString(R.string.favadded_bntext));
                        Toast toast = new Toast(context.getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }

                    reloadList();
                }
            };

            vholder.itemfavbtn.setOnClickListener(favbtnOnClickListener);
            // Recycled rows get their favourite background reset from the item on every bind.
            if (itemCollection.USER_FAV.equalsIgnoreCase("true")) {
                vholder.itemfavbtn.setBackgroundResource(R.drawable.fav_undo_selector_button);
            } else {
                vholder.itemfavbtn.setBackgroundResource(R.drawable.fav_do_selector_button);
            }


        }


        /**
         * The indexer gets the new cursor before the superclass swaps it in, so sections and rows
         * refer to the same data.
         */
        public Cursor swapCursor(Cursor newCursor) {
            mAlphabetIndexer.setCursor(newCursor);
            return super.swapCursor(newCursor);
        }


        public int getCount() {
            //Guard from an NPE when the cursor is invalid. Required when swapping
            //cursors and calling notification based methods like notifyDataSetChanged().
            if (getCursor() == null || getCursor().isClosed()) {
                // A missing or closed cursor reports an empty list instead of letting the
                // superclass query it.
                return 0;
            }

            return super.getCount();
        }


        public Object[] getSections() {
            return mAlphabetIndexer.getSections();
        }


        public int getPositionForSection(int sectionIndex) {
            // With no cursor every section maps to position 0.
            if (getCursor() == null)
                return 0;
            return mAlphabetIndexer.getPositionForSection(sectionIndex);
        }


        public int getSectionForPosition(int position) {
            // With no cursor every position maps to section 0.
            if (getCursor() == null)
                return 0;
            return mAlphabetIndexer.getSectionForPosition(position);
        }

        /**
         * Holds the four row views found once in newView and reused in each bindView.
         */
        private class ViewHolder {
            TextView iqtextview;
            Button itemlikebtn;
            Button itemfavbtn;
            Button sendsmsbtn;


            ViewHolder(View view) {
                iqtextview = (TextView) view.findViewById(R.id.iqtextview);
                itemlikebtn = (Button) view.findViewById(R.id.itemlikebtn);
                itemfavbtn = (Button) view.findViewById(R.id.itemfavbtn);
                sendsmsbtn = (Button) view.findViewById(R.id.sendsmsbtn);

            }
        }
    }


    /**
     * Restarts loader 2, so onCreateLoader runs again with the current content type, category and
     * search term. The isAdded check skips the restart when the fragment is not attached, for
     * example when a vote reply arrives after the user has left the screen.
     */
    public void reloadList() {
        Log.e(TAG, "reloadList");
        if (isAdded()) {
            getLoaderManager().restartLoader(2, null, this);
        }

    }

    @Override
    public void onPerformAction(int action_type) {
        // Only RELOAD_LIST triggers a reload; every other action type is ignored.
        if (action_type == KPConstants.RELOAD_LIST) {
            reloadList();
        }
    }
}
