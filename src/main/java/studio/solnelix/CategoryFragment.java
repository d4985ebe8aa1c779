/*
 * Shows a list of categories loaded through a CursorLoader from the app's content provider,
 * optionally filtered by a search term that is also highlighted inside each row, and sends taps to
 * other screens through the parent fragment. onCreate builds the adapter with no cursor,
 * onCreateView wires the buttons and list, onActivityCreated attaches the adapter and starts the
 * loader, and onLoadFinished swaps the resulting cursor into the adapter. mSearchTerm is shared by
 * the loader query and the adapter's highlighting, so it must be set before the loader is
 * restarted. Each tap handler records a content type, and for rows the chosen Category, in
 * KPSettings before replacing the fragment.
 */
package studio.solnelix;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.banglafruits.fruitsbenefit.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import java.util.Locale;

import studio.solnelix.db.SSTContentProvider;
import studio.solnelix.db.models.Category;
import studio.solnelix.utils.KPConstants;
import studio.solnelix.utils.KPSettings;
import studio.solnelix.utils.Utils;


public class CategoryFragment extends NestedFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "CategoryFragment";
    private static final String STATE_PREVIOUSLY_SELECTED_KEY = "com.banglafruits.fruitsbenefit.CategoryFragment";

    /**
     * Created in onCreate without a cursor, so the list stays empty until onLoadFinished swaps one
     * in.
     */
    CategoryCursorAdapter mAdapter;

    private ListView mListView;
    /**
     * Null means no filter; setSearchQuery maps an empty string to null, so the loader and the
     * highlighting treat "" and null the same way.
     */
    private String mSearchTerm;


    /**
     * Request code handed to the +1 button's initialize call in onResume.
     */
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    private PlusOneButton mPlusOneButton;
    private AdView mAdView;

    /**
     * Registers the new fragment as MainActivity.mCurrentTopFragment at once; onResume sets it
     * again when the fragment comes back into view.
     */
    public static CategoryFragment newInstance() {
        CategoryFragment fragment = new CategoryFragment();
        MainActivity.mCurrentTopFragment = fragment;
        return fragment;
    }

    /**
     * Only stores the term; the list is not refiltered until reloadList restarts the loader.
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
        mAdapter = new CategoryCursorAdapter(getActivity(), R.layout.list_item, null, new String[]{"title"}, new int[]{R.id.song_title}, 0);
        if (savedInstanceState != null) {
            mSearchTerm = savedInstanceState.getString("query");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; mAdView is null when loadBannerAds returned no view.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass pause, the reverse of onResume where it
        // resumes after.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPlusOneButton comes from onCreateView, so this relies on the view having been created;
        // the URL is the store page built from this app's package name.
        mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="+ getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chapters_screen, container, false);
        mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);

        mListView = (ListView) view.findViewById(R.id.song_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The row's title view carries the Category that bindView attached as its tag.
                Category mCategory = (Category) view.findViewById(R.id.song_title).getTag();
                // The analytics event is named after the visible row title.
                Answers.getInstance().logCustom(new CustomEvent("" + ((TextView) view.findViewById(R.id.song_title)).getText()));


                // Content type DEFAULT together with the selected category describes a plain
                // category browse for the next screen.
                KPSettings.getInstance(getActivity()).setContentType(ContentType.DEFAULT);
                KPSettings.getInstance(CategoryFragment.this.getActivity()).setSelectedCategory(mCategory);

                // Every tap handler in this fragment checks EventCount the same way before showing
                // an interstitial.
                if (KPConstants.EventCount > 1) {
                    Utils.onShowInterstitialAd(getActivity());
                }


                // Webview apps open the detail page directly; the other app types open the
                // collection list for the category.
                if (KPConstants.APP_TYPE == KPConstants.TYPE_WEBVIEW) {
                    parentFragment.replaceFragment(WebViewDetailFragment.newInstance());
                } else {
                    parentFragment.replaceFragment(CollectionFragment.newInstance());
                }


            }
        });

        // Webview apps hide all three shortcut buttons, QANS and Q apps hide only the vault
        // button; click listeners are still attached to hidden buttons below.
        if (KPConstants.APP_TYPE == KPConstants.TYPE_WEBVIEW) {
            view.findViewById(R.id.toplist_btn).setVisibility(View.GONE);
            view.findViewById(R.id.myfav_btn).setVisibility(View.GONE);
            view.findViewById(R.id.myvault_btn).setVisibility(View.GONE);
        } else if (KPConstants.APP_TYPE == KPConstants.TYPE_QANS || KPConstants.APP_TYPE == KPConstants.TYPE_Q) {
            view.findViewById(R.id.myvault_btn).setVisibility(View.GONE);
        }


        view.findViewById(R.id.toplist_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Answers.getInstance().logCustom(new CustomEvent("TOP_LIST"));


                // TOP_LIST reuses CollectionFragment, which is distinguished only by this content
                // type.
                KPSettings.getInstance(getActivity()).setContentType(ContentType.TOP_LIST);

                if (KPConstants.EventCount > 1) {
                    Utils.onShowInterstitialAd(getActivity());
                }

                parentFragment.replaceFragment(CollectionFragment.newInstance());
            }
        });

        view.findViewById(R.id.myfav_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Answers.getInstance().logCustom(new CustomEvent("FAV_LIST"));

                if (KPConstants.EventCount > 1) {
                    Utils.onShowInterstitialAd(getActivity());
                }
                // Unlike the other handlers, the interstitial check runs before the content type
                // is stored.
                KPSettings.getInstance(getActivity()).setContentType(ContentType.MY_FAVORITE);

                parentFragment.replaceFragment(FavoriteItemsFragment.newInstance());

            }
        });

        view.findViewById(R.id.myvault_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Answers.getInstance().logCustom(new CustomEvent("MYVAULT"));

                if (KPConstants.EventCount > 1) {
                    Utils.onShowInterstitialAd(getActivity());
                }
                KPSettings.getInstance(getActivity()).setContentType(ContentType.MY_VAULT);

                parentFragment.replaceFragment(MyVaultFragment.newInstance());
            }
        });


        // May return null; the lifecycle methods check for that before using the banner.
        mAdView = Utils.loadBannerAds(view, getActivity());


        view.findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The cast assumes the host activity is MainActivity; back is forwarded only when
                // it has an active fragment.
                if (((MainActivity) getActivity()).activeFragment != null) {
                    ((MainActivity) getActivity()).activeFragment.onBackPressed();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list view only exists after onCreateView, so the adapter is attached here. The
        // loader id must match onLoaderReset and reloadList.
        mListView.setAdapter(mAdapter);
        getLoaderManager().initLoader(KPConstants.CATEGORY_LOADERID, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Query and checked position are saved only while a search term is active; with no term
        // nothing is stored, and onCreate leaves mSearchTerm null.
        if (!(TextUtils.isEmpty(mSearchTerm))) {
            outState.putString("query", mSearchTerm);
            outState.putInt(STATE_PREVIOUSLY_SELECTED_KEY, mListView.getCheckedItemPosition());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader mCursorLoader;
        // Sets a static field on the provider each time a loader is created, so it is shared by
        // every user of that provider.
        SSTContentProvider.INTABLES = "categories";
        Uri contentUri = SSTContentProvider.CATERGORY_URI;
        String orderby = "sort_weight";
        // A search matches titles containing the term anywhere, case handling left to SQL LIKE,
        // sorted by title; for example a term "an" gives the argument "%an%". Without a term every
        // category is loaded in sort_weight order.
        if (mSearchTerm != null && !TextUtils.isEmpty(mSearchTerm)) {
            contentUri = SSTContentProvider.CONTENT_SEARCH_URI;
            mCursorLoader = new CursorLoader(getActivity(), contentUri,
                    new String[]{"_id", "parent_id", "icon", "title", "sort_weight"},
                    "title LIKE ? ",
                    new String[]{"%" + mSearchTerm + "%"},
                    "title asc ");
        } else {
            mCursorLoader = new CursorLoader(getActivity(), contentUri,
                    new String[]{"_id", "parent_id", "icon", "title", "sort_weight"},
                    null,
                    null,
                    orderby);
        }
        return mCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Goes through the adapter's swapCursor override so the alphabet indexer follows the new
        // cursor too.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the category loader is handled; any other id leaves the adapter's cursor in place.
        switch (loader.getId()) {
            case KPConstants.CATEGORY_LOADERID:
                mAdapter.swapCursor(null);
                break;
        }
    }

    public void reloadList() {
        Log.e(TAG, "reloadList");
        // Guarded because getLoaderManager needs the fragment to be attached; when it is not, the
        // call is silently skipped.
        if (isAdded()) {
            getLoaderManager().restartLoader(KPConstants.CATEGORY_LOADERID, null, this);
        }
    }


    /**
     * Binds each cursor row to a title view, builds a Category from the row, highlights the search
     * match, and provides alphabet sections for fast scrolling.
     */
    public class CategoryCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
        private AlphabetIndexer mAlphabetIndexer;
        private TextAppearanceSpan highlightTextSpan;
        private int layout;
        private Context context;
        private LayoutInflater mLayoutInflater;

        public CategoryCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flag) {
            super(context, layout, c, from, to, flag);
            this.context = context;
            this.layout = layout;
            mLayoutInflater = LayoutInflater.from(context);
            // The characters of this string resource become the sections returned by getSections.
            String alphabet = context.getString(R.string.alphabet);
            // Sections are built from column 3 of the cursor, the title
            mAlphabetIndexer = new AlphabetIndexer(null, 3, alphabet);
            highlightTextSpan = new TextAppearanceSpan(getActivity(), R.style.searchTextHiglight);

        }

        /**
         * Compares lowercase in the default locale and returns the first match position, or -1
         * when there is no term or no match; for example title "Mango Juice" and term "juice" give
         * 6.
         */
        private int indexOfSearchQuery(String value) {
            return !TextUtils.isEmpty(mSearchTerm) ? value.toLowerCase(Locale.getDefault()).indexOf(mSearchTerm.toLowerCase(Locale.getDefault())) : -1;
        }

        @Override
        public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
            View vView = mLayoutInflater.inflate(layout, parent, false);
            vView.setTag(new ViewHolder(vView));
            return vView;
        }

        @Override
        public void bindView(View v, Context ctx, Cursor c) {
            Category mCategory = new Category();
            mCategory.ID = c.getLong(c.getColumnIndex("_id"));
            mCategory.PARENT_ID = c.getLong(c.getColumnIndex("parent_id"));
            mCategory.ICON = c.getString(c.getColumnIndex("icon"));
            mCategory.TITLE = c.getString(c.getColumnIndex("title"));
            mCategory.SORT_WEIGHT = c.getLong(c.getColumnIndex("sort_weight"));
            // Match positions are found on the lowercased title and then applied to the original
            // title.
            int startIndex = indexOfSearchQuery(mCategory.TITLE);
            ViewHolder vh = (ViewHolder) v.getTag();
            if (startIndex == -1) {
                vh.song_title.setText(mCategory.TITLE);
            } else {
                SpannableString highlightedName = new SpannableString(mCategory.TITLE);
                // The span covers the term's length from the match; with start 6 and term "juice"
                // it spans characters 6 to 11.
                highlightedName.setSpan(highlightTextSpan, startIndex, startIndex + mSearchTerm.length(), 0);
                vh.song_title.setText(highlightedName);

            }
            // Read back by the row click listener to know which category was tapped.
            vh.song_title.setTag(mCategory);
        }


        @Override
        public Cursor swapCursor(Cursor cursor) {
            // The indexer is switched before the adapter so both refer to the same cursor; null
            // clears it on reset.
            mAlphabetIndexer.setCursor(cursor);
            return super.swapCursor(cursor);
        }

        @Override
        public int getCount() {
            // A closed cursor reports zero rows instead of letting the superclass read from it.
            return (getCursor() == null || getCursor().isClosed()) ? 0 : super.getCount();
        }


        @Override
        public Object[] getSections() {
            return mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int i) {
            // Without a cursor every section maps to position 0, and every position to section 0
            // below.
            return ((getCursor() == null) ? 0 : mAlphabetIndexer.getPositionForSection(i));
        }

        @Override
        public int getSectionForPosition(int position) {
            return ((getCursor() == null) ? 0 : mAlphabetIndexer.getSectionForPosition(position));
        }

        /**
         * Caches the title view once per inflated row; newView stores it as the row's tag and
         * bindView reads it back.
         */
        private class ViewHolder {
            TextView song_title;

            ViewHolder(View v) {
                song_title = (TextView) v.findViewById(R.id.song_title);
            }
        }

    }

    @Override
    public void onPerformAction(int action_type) {
        switch (action_type) {
            // RELOAD_LIST re-runs the category query.
            case KPConstants.RELOAD_LIST:
                reloadList();
                break;
        }
    }
}
