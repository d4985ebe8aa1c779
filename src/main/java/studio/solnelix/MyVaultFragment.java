/*
 * Shows the user's saved vault items in a list backed by a cursor loader, optionally filtered and
 * highlighted by a search term. onActivityCreated attaches the adapter and starts loader 2.
 * onCreateLoader builds the query from mSearchTerm, and onLoadFinished hands the cursor to
 * VaultCursorAdapter, which binds each row with share and delete actions. Adding an item stores it
 * in the local database, reloads the list and submits it through ApiManager, with a Handler
 * reporting the result. reloadList restarts the same loader after any change, and onPerformAction
 * lets the host activity trigger that reload.
 */
package studio.solnelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.banglafruits.fruitsbenefit.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import java.util.Locale;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.SSTContentProvider;
import studio.solnelix.db.models.VaultItem;
import studio.solnelix.utils.ActionCompletionListener;
import studio.solnelix.utils.ApiManager;
import studio.solnelix.utils.DialogHelper;
import studio.solnelix.utils.KPClipboardManager;
import studio.solnelix.utils.KPConstants;
import studio.solnelix.utils.KPSettings;
import studio.solnelix.utils.Utils;

public class MyVaultFragment extends NestedFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "MyVaultFragment";
    /**
     * Bundle key under which the checked list position is saved alongside the search query.
     */
    private static final String STATE_PREVIOUSLY_SELECTED_KEY =
            "com.banglafruits.fruitsbenefit.MyVaultFragment";
    private ListView mListView;
    /**
     * Null means no search; setSearchQuery turns empty input into null.
     */
    private String mSearchTerm;

    private AdView mAdView;

    /**
     * Created in onCreate with no cursor; the loader supplies one later.
     */
    VaultCursorAdapter mAdapter;

    /* Request code passed to the +1 button. */
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    private PlusOneButton mPlusOneButton;

    public MyVaultFragment() {
    }

    /**
     * Returns a new instance of this fragment and registers it as the current top fragment.
     */
    public static MyVaultFragment newInstance() {
        MyVaultFragment fragment = new MyVaultFragment();
        // Stores the new instance in MainActivity's static mCurrentTopFragment before it is
        // attached; onResume sets it again, so the field points back here whenever this fragment
        // returns to the front.
        MainActivity.mCurrentTopFragment = fragment;
        return fragment;
    }


    /**
     * Changes only the field: onCreateLoader reads mSearchTerm, so a new term takes effect at the
     * next reloadList or loader creation. Empty or null input becomes null, which means no filter.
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
        // Every source column maps to the same text view, but bindView is overridden and sets the
        // row text itself rather than through this mapping. The cursor starts null and arrives
        // from onLoadFinished.
        mAdapter = new VaultCursorAdapter(getActivity(),
                R.layout.myvault_detail_item,
                null,
                new String[]{"_id", "descr", "answer", "user_fav", "didsent",
                        "isflaged", "created", "updated"
                },
                new int[]{R.id.iqtextview, R.id.iqtextview, R.id.iqtextview,
                        R.id.iqtextview, R.id.iqtextview, R.id.iqtextview,
                        R.id.iqtextview, R.id.iqtextview

                }, 0);

        // Restores a search term saved by onSaveInstanceState, so the loader created later filters
        // the same way after rotation.
        if (savedInstanceState != null) {
            mSearchTerm = savedInstanceState.getString("query");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) mAdView.destroy();
    }

    @Override
    public void onPause() {
        // The ad is paused before the fragment's own pause work runs.
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume and depends on onCreateView having already set mPlusOneButton; the
        // URL is built from the app's package name.
        mPlusOneButton.initialize(
                "https://play.google.com/store/apps/details?id=" +
                        getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
        MainActivity.mCurrentTopFragment = this;
        if (mAdView != null) mAdView.resume();
    }

    @Override
    public void onDetach() {
        Log.e(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view
        View rootView = inflater.inflate(R.layout.myvaultdetail_screen, container, false);
        mPlusOneButton = (PlusOneButton) rootView.findViewById(R.id.plus_one_button);
        mListView = (ListView) rootView.findViewById(R.id.detail_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        rootView.findViewById(R.id.addnewitembtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAddNewDialog(getActivity(), new ActionCompletionListener<String>() {
                    @Override
                    public void requestComplete(String usercontent, String... flag) {
                        // Null or empty text from the dialog does nothing: nothing is saved,
                        // reloaded or sent.
                        if (usercontent != null && usercontent.length() > 0) {
                            // The item is saved locally and the list reloaded before the submit,
                            // so it stays in the list whether or not the submit succeeds.
                            DatabaseHelper.getInstance(getActivity()).onAddContentInMyVault(usercontent);
                            reloadList();
                            try {
                                // The handler is created on the calling thread; what 0 reports a
                                // failed submit and what 1 a success, and both stop the progress
                                // dialog. The reply may come after the user left this screen, so
                                // it uses the activity of the tap.
                                final Activity activity = getActivity();
                                final Handler mHandler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        switch (msg.what) {
                                            case 0:
                                                ((MainActivity) activity).onStopProgressDiolog();
                                                Utils.showToastMessage(activity, activity.getResources().getString(R.string.notreceived_bntext), Toast.LENGTH_LONG);
                                                break;
                                            case 1:
                                                ((MainActivity) activity).onStopProgressDiolog();
                                                Utils.showToastMessage(activity, activity.getResources().getString(R.string.contentreceived_bntext), Toast.LENGTH_SHORT);
                                                break;
                                        }
                                        super.handleMessage(msg);
                                    }
                                };
                                ((MainActivity) getActivity()).onStartProgressDialog("Adding your sms...", true);
                                // flag must carry at least two values from the dialog; fewer throw
                                // here and are caught below, where the progress dialog is stopped.
                                ApiManager.getInstance(getActivity()).onSubmitContentFromUser(getActivity(), usercontent, flag[0], flag[1], mHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ((MainActivity) getActivity()).onStopProgressDiolog();
                            }
                        }
                    }
                });
            }
        });
        rootView.findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is forwarded to the activity's activeFragment; when that is null the tap
                // does nothing.
                if (((MainActivity) getActivity()).activeFragment != null)
                    ((MainActivity) getActivity()).activeFragment.onBackPressed();
            }
        });
        // The lifecycle methods check mAdView for null before pausing, resuming or destroying it.
        mAdView = Utils.loadBannerAds(rootView, getActivity());
        return rootView;
    }

    /**
     * After the view is created and added to the hierarchy, the view can be edited.
     */
    @Override
    public void onActivityCreated(Bundle state) {

        super.onActivityCreated(state);

        // Set up list view
        mListView.setAdapter(mAdapter);


        // Loader id 2 is shared with reloadList and onLoaderReset. initLoader reuses an existing
        // loader with that id, for example after a configuration change, while reloadList's
        // restartLoader discards it and queries again.
        getLoaderManager().initLoader(2, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only save the state of the list when in search mode, because that's
        // when the user could possibly rotate their device
        if (!TextUtils.isEmpty(mSearchTerm)) {
            // onCreate reads "query" back. With no search term nothing is saved, and the restored
            // fragment starts unfiltered.
            outState.putString("query", mSearchTerm);
            outState.putInt(STATE_PREVIOUSLY_SELECTED_KEY,
                    mListView.getCheckedItemPosition());
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Assigns a static field of the provider class before the loader is built; being static,
        // the value is shared by every caller in the process until another one assigns it.
        SSTContentProvider.INTABLES = "myvault";
        CursorLoader cursorLoader = null;
        // Most recently updated items come first.
        String sortby = "updated DESC";
        String selection = null;
        String[] selectionArgs = null;
        Uri uri;
        // A search term keeps the items whose text contains it.
        if (!TextUtils.isEmpty(mSearchTerm)) {
            // For the term "ab" the argument becomes "%ab%", so any descr containing "ab" anywhere
            // matches. The term is passed as a bound argument rather than joined into the SQL.
            selection = "descr LIKE ?";
            selectionArgs = new String[]{"%" + mSearchTerm + "%"};
        }
        uri = SSTContentProvider.VAULT_URI;
        // The projection order matters: the adapter's AlphabetIndexer reads column 1, which is
        // "descr" here.
        cursorLoader = new CursorLoader(getActivity(),
                uri,
                new String[]{"_id", "descr", "answer", "user_fav", "didsent",
                        "isflaged", "created", "updated"
                },
                selection,
                selectionArgs,
                sortby);

        return cursorLoader;
    }

    /**
     * swapCursor is overridden in VaultCursorAdapter, so the new cursor also reaches the
     * AlphabetIndexer.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        /*
         * Moves the query results into the adapter, causing the
		 * ListView fronting this adapter to re-display
		 */
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        /*
         * Clears out the adapter's reference to the Cursor.
		 * This prevents memory leaks.
		 */
        if (loader.getId() == 2) {
            mAdapter.swapCursor(null);
        }
    }

    public void reloadList() {
        Log.e(TAG, "reloadList");
        // Returns without reloading when the fragment is not attached, for example when a dialog
        // callback arrives after the fragment has left its activity.
        if (!isAdded()) return;
        // restartLoader drops the current loader with id 2 and runs onCreateLoader again, so the
        // query picks up the current mSearchTerm and any database changes.
        getLoaderManager().restartLoader(2, null, MyVaultFragment.this);
    }


    @Override
    public void onPerformAction(int action_type) {
        // RELOAD_LIST is the only action this fragment handles; it reloads the list.
        if (action_type == KPConstants.RELOAD_LIST) {
            reloadList();
        }
    }

    /**
     * Binds each vault row and highlights the search term inside descr. It also offers section
     * indexing over descr through an AlphabetIndexer that follows the adapter's cursor.
     */
    public class VaultCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
        private AlphabetIndexer mAlphabetIndexer;
        /**
         * Used by the delete listener to reach DatabaseHelper and string resources.
         */
        private Context context;
        private int layout;
        private LayoutInflater mLayoutInflater;
        /**
         * One span instance is shared by all rows; bindView sets it on a new SpannableString each
         * time.
         */
        private TextAppearanceSpan highlightTextSpan;

        public VaultCursorAdapter(Context ctx, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(ctx, layout, c, from, to, flags);
            this.context = ctx;
            this.layout = layout;
            mLayoutInflater = LayoutInflater.from(ctx);
            // Section letters come from a string resource. The indexer starts with no cursor and
            // receives one in swapCursor.
            String mAlphabet = context.getString(R.string.alphabet);
            // Indexes on the "descr" column
            mAlphabetIndexer = new AlphabetIndexer(null, 1, mAlphabet);
            highlightTextSpan = new TextAppearanceSpan(getActivity(), R.style.searchTextHiglight);
        }

        /**
         * Determine the starting position of the search term in the given value
         *
         * @param value the text to search within
         * @return starting position of the string if it was found, -1 if not
         */
        private int indexOfSearchQuery(String value) {
            // The match ignores case because both strings are lower-cased with the default locale.
            // For descr "Mango Juice" and term "juice", "mango juice".indexOf("juice") returns 6.
            // With no search term the result is -1, the same as no match.
            if (!TextUtils.isEmpty(mSearchTerm)) {
                return value.toLowerCase(Locale.getDefault()).indexOf(
                        mSearchTerm.toLowerCase(Locale.getDefault()));
            }
            return -1;
        }

        @Override
        public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
            View vView = mLayoutInflater.inflate(layout, parent, false);
            // The ViewHolder tag lets bindView reach the row's views without finding them again on
            // each bind.
            vView.setTag(new ViewHolder(vView));
            return vView;
        }

        @Override
        public void bindView(final View view, Context ctx, final Cursor cursor) {
            // Builds a fresh VaultItem from the row's columns by name. The share listener captures
            // it, so each listener keeps the text of the row it was bound to.
            final VaultItem vaultItem = new VaultItem();
            vaultItem.ID = cursor.getLong(cursor.getColumnIndex("_id"));
            vaultItem.DESCR = cursor.getString(cursor.getColumnIndex("descr"));
            vaultItem.ANSWER = cursor.getString(cursor.getColumnIndex("answer"));
            vaultItem.USER_FAV = cursor.getString(cursor.getColumnIndex("user_fav"));
            vaultItem.DIDSENT = cursor.getString(cursor.getColumnIndex("didsent"));
            vaultItem.ISFLAGED = cursor.getString(cursor.getColumnIndex("isflaged"));
            vaultItem.CREATED = cursor.getLong(cursor.getColumnIndex("created"));
            vaultItem.UPDATED = cursor.getLong(cursor.getColumnIndex("updated"));

            int startIndex = indexOfSearchQuery(vaultItem.DESCR);
            ViewHolder vholder = ((ViewHolder) view.getTag());
            if (startIndex == -1) {
                // If the user didn't do a search, or the search string didn't show up in the
                // text, just set the text
                vholder.iqtextview.setText(vaultItem.DESCR);
            } else {
                // Continuing the indexOfSearchQuery example, start 6 and term length 5 give a span
                // over characters 6 to 11, covering "Juice".
                SpannableString highlightedName = new SpannableString(vaultItem.DESCR);
                highlightedName.setSpan(highlightTextSpan, startIndex,
                        startIndex + mSearchTerm.length(), 0);
                vholder.iqtextview.setText(highlightedName);
            }
            // Rows are recycled, so tags and listeners are reset on every bind to point at the row
            // now shown.
            vholder.sendsmsbtn.setTag(vaultItem.ID);
            vholder.iqtextview.setTag(vaultItem.ID);
            View.OnClickListener sharebtnOnClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    // An interstitial ad is requested only when the ALL_AD_ENABLE setting is true;
                    // the copy and share below run either way.
                    if (KPSettings
                            .getInstance(getActivity())
                            .getBoolValue("ALL_AD_ENABLE"))
                        Utils.onRequestToShowInterstitialAd(getActivity());
                    KPClipboardManager.getInstance().copyToClipboard(getActivity(), vaultItem.DESCR);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    final View layout = inflater.inflate(R.layout.chapter_item, null);
                    TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
                    mTextView.setBackgroundColor(Color.BLACK);
                    mTextView.setText(getActivity().getString(R.string.copyandshare_bntext));
                    // A custom toast built from the chapter_item layout, with a black text
                    // background, tells the user the text was copied.
                    Toast toast = new Toast(getActivity().getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                    // Hands descr as plain text to a chooser, so the user picks the app to share
                    // with.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, vaultItem.DESCR);
                    getActivity().startActivity(Intent.createChooser(sharingIntent, getActivity().getResources().getString(R.string.share_bntext)));
                }
            };
            vholder.sendsmsbtn.setOnClickListener(sharebtnOnClickListener);
            vholder.iqtextview.setOnClickListener(sharebtnOnClickListener);

            // The resend button is hidden on every row.
            vholder.itemresendbtn.setVisibility(View.GONE);
            // The delete listener reads this VaultItem back from the button's tag, not from the
            // cursor.
            vholder.itemdelbtn.setTag(vaultItem);


            View.OnClickListener deletebtnOnClickListener = new View.OnClickListener() {
                public void onClick(View vButton) {
                    VaultItem item = (VaultItem) vButton.getTag();
                    // Deletes through DatabaseHelper, shows a confirmation toast, then reloads so
                    // the row disappears from the list.
                    DatabaseHelper.getInstance(context).deleteVaultItem(item);
                    Utils.showToastMessage(getActivity(), context.getResources().getString(R.string.contentremoved_bntext), Toast.LENGTH_SHORT);
                    reloadList();
                }
            };
            vholder.itemdelbtn.setOnClickListener(deletebtnOnClickListener);

        }

        /**
         * Keeps the indexer on the same cursor as the adapter; a null cursor, as passed by
         * onLoaderReset, goes to both.
         */
        public Cursor swapCursor(Cursor cursor) {
            mAlphabetIndexer.setCursor(cursor);
            return super.swapCursor(cursor);
        }

        @Override
        public int getCount() {
            // A null or closed cursor reports zero rows, so the ListView asks for none.
            if (this.getCursor() == null || this.getCursor().isClosed())
                return 0;
            return super.getCount();
        }

        public Object[] getSections() {
            return mAlphabetIndexer.getSections();
        }

        public int getPositionForSection(int i) {
            // With no cursor, every section maps to position 0.
            if (getCursor() == null)
                return 0;
            return mAlphabetIndexer.getPositionForSection(i);
        }

        public int getSectionForPosition(int i) {
            // With no cursor, every position maps to section 0.
            if (getCursor() == null)
                return 0;
            return mAlphabetIndexer.getSectionForPosition(i);
        }

        /**
         * Holds the four row views, found once in newView.
         */
        private class ViewHolder {
            TextView iqtextview;
            Button itemresendbtn;
            Button itemdelbtn;
            Button sendsmsbtn;

            ViewHolder(View view) {
                iqtextview = (TextView) view.findViewById(R.id.iqtextview);
                itemresendbtn = (Button) view.findViewById(R.id.itemresendbtn);
                itemdelbtn = (Button) view.findViewById(R.id.itemdelbtn);
                sendsmsbtn = (Button) view.findViewById(R.id.sendsmsbtn);
            }
        }
    }
}
