/*
 * Shows the items whose user_fav column is 'true' in a list, loaded from the collections content
 * provider by a CursorLoader with id 2 and drawn by the inner CollectionCursorAdapter. onCreate
 * builds the adapter with no cursor, onCreateView builds the ListView, and onActivityCreated
 * attaches the adapter and starts the loader; onLoadFinished and onLoaderReset then swap cursors
 * into it. Each row can open a detail screen or share its text, send an up-vote through
 * ApiManager, and toggle its favourite flag in DatabaseHelper. Vote and favourite changes call
 * reloadList, which restarts loader 2 so the list re-reads the table. mSearchTerm is shared by the
 * query, which filters on it, and by the adapter, which highlights it in each row.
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

/**
 * Acts as its own loader callback, so loader id 2 must match across initLoader, restartLoader and
 * onLoaderReset.
 */
public class FavoriteItemsFragment extends NestedFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	private static final String TAG = "FavoriteItemsFragment";
	/**
	 * Bundle key for the list's checked position; onSaveInstanceState writes it only while a
	 * search term is set.
	 */
	private static final String STATE_PREVIOUSLY_SELECTED_KEY =  "com.banglafruits.fruitsbenefit.FavoriteItemsFragment";
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private PlusOneButton mPlusOneButton;
	private ListView mListView;
	private AdView mAdView;
	private String mSearchTerm;// Stores the current search query term

	/**
	 * Registers the new instance as MainActivity's current top fragment before it is shown;
	 * onResume sets it again when the screen returns.
	 */
	public static FavoriteItemsFragment newInstance() {
		FavoriteItemsFragment fragment = new FavoriteItemsFragment();
		MainActivity.mCurrentTopFragment = fragment;
		return fragment;
	}

	/**
	 * An empty or null query becomes null, which makes onCreateLoader drop the LIKE clause and
	 * indexOfSearchQuery return -1. The new term is not applied until the loader is next created
	 * or restarted, because this method does not reload.
	 */
	public void setSearchQuery(String query) {
		// Sets the search query string
		if (TextUtils.isEmpty(query)) {
			mSearchTerm = null;
		} else {
			mSearchTerm = query;
		}
	}
	
	CollectionCursorAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter starts with no cursor, which arrives in onLoadFinished. bindView is
		// overridden and never calls super, so the from/to mapping of all eight columns onto one
		// view id plays no part in what rows show. Flag 0 passes no auto-requery or observer
		// flags.
		mAdapter = new CollectionCursorAdapter(
				getActivity(),
				R.layout.chapter_detail_item,
				null,
				new String[] {
						"_id",
			            "category_id",
			            "descr",
			            "answer",
			            "total_up_vote",
			            "total_down_vote",
			            "user_voted",
			            "user_fav"
						},
				new int[] { R.id.iqtextview,R.id.iqtextview,R.id.iqtextview,
						R.id.iqtextview,R.id.iqtextview,R.id.iqtextview,
						R.id.iqtextview,R.id.iqtextview }, 0);
		
		// onCreate runs before onCreateLoader, so a term restored here is already applied by the
		// first query.
		if (savedInstanceState != null) {
			// Restores the previous state. This is similar to onRestoreInstanceState() in an activity
			mSearchTerm = savedInstanceState.getString("query");
		}
	}

    /**
     * Called when this fragment is no longer in use. This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
	@Override
	public void onDestroy() {
		super.onDestroy();
        // mAdView stays null when Utils.loadBannerAds returned no banner, so each ad lifecycle
        // call is guarded.
        if (mAdView != null) {
            mAdView.destroy();
        }
	}

	@Override
	public void onPause() {
		// The banner is paused before super.onPause and resumed after super.onResume.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
    public void onResume() {
        super.onResume();
        // Re-initialised on every resume, with a target built from the app's package name.
        // mPlusOneButton is assigned in onCreateView, which runs before onResume.
        mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="+getActivity().getApplicationContext().getPackageName(), PLUS_ONE_REQUEST_CODE);
        MainActivity.mCurrentTopFragment = this;
        if (mAdView != null) {
            mAdView.resume();
        }
    }

	/**
	 * Called when the fragment is no longer attached to its activity.
	 */
	@Override
	public void onDetach() {
		Log.e(TAG,"onDetach");
		super.onDetach();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	    View view = inflater.inflate(R.layout.chapterdetail_screen, container, false);
        mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);

        mListView = (ListView) view.findViewById(R.id.detail_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
			}});
        
        // The back button forwards to the activity's activeFragment, and does nothing when none is
        // set.
        view.findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(((MainActivity)getActivity()).activeFragment != null){
					((MainActivity)getActivity()).activeFragment.onBackPressed();
				}
			}
		});
		
	    // The banner reference is kept so onPause, onResume and onDestroy can drive it.
	    mAdView = Utils.loadBannerAds(view, getActivity());
	    return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is attached before the loader starts, so onLoadFinished always has a list to
		// fill. initLoader reuses an existing loader 2 and only calls onCreateLoader when none
		// exists.
		mListView.setAdapter(mAdapter);
		getLoaderManager().initLoader(2, null, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Serialize and persist the activated item position.
		if (!TextUtils.isEmpty(mSearchTerm)) {
			// Saves the current search string
			outState.putString("query", mSearchTerm);
			outState.putInt(STATE_PREVIOUSLY_SELECTED_KEY,mListView.getCheckedItemPosition());
		}
	}

	/**
	 * An inner, non-static class, so it reads the fragment's mSearchTerm and calls getActivity and
	 * reloadList directly.
	 */
	public class CollectionCursorAdapter extends SimpleCursorAdapter implements SectionIndexer
	{
		/**
		 * The context given at construction. The vote handler casts it to MainActivity and uses it
		 * after the click returns.
		 */
		private Context context;
		private int layout;
		private LayoutInflater mLayoutInflater;
		private AlphabetIndexer mAlphabetIndexer;
		/**
		 * Highlights the part of an item that matches the search query
		 */
		private TextAppearanceSpan highlightTextSpan;
	    public CollectionCursorAdapter(Context ctx, int layout, Cursor c,String[] from, int[] to, int flag)
	    {
	         super(ctx, layout, c, from, to, flag);
	         this.context = ctx;
	         this.layout = layout;
	         this.mLayoutInflater = LayoutInflater.from(ctx);
	         // Defines a string containing the alphabet
	         final String alphabet = context.getString(R.string.alphabet);
	         // Instantiates a new AlphabetIndexer on column 2, the text.
	         // The cursor is left null, because it has not yet been retrieved.
	         mAlphabetIndexer = new AlphabetIndexer(null, 2, alphabet);
	         // One span object is reused for every row's highlight.
	         highlightTextSpan = new TextAppearanceSpan(getActivity(), R.style.searchTextHiglight);
	    }
	    
	    /**
	     * Case-insensitive search using the default locale. It returns the first match offset, or
	     * -1 when no term is set. For example, "Apple Juice" with the term "JUICE" gives 6.
	     */
	    private int indexOfSearchQuery(String value) {
			return !TextUtils.isEmpty(mSearchTerm) ?  value.toLowerCase(Locale.getDefault()).indexOf(mSearchTerm.toLowerCase(Locale.getDefault())) : -1;
		}
	    
	    /**
	     * Caches the four child views of a row. newView creates it once per inflated row and
	     * stores it as the tag, and bindView reads it back on each reuse.
	     */
	    private class ViewHolder
	    {
	    	TextView iqtextview;
	    	Button itemlikebtn;
	    	Button itemfavbtn;
	    	Button sendsmsbtn;
	    	
	    	ViewHolder(View view){
	    		iqtextview = (TextView)view.findViewById(R.id.iqtextview);
	    		itemlikebtn = (Button)view.findViewById(R.id.itemlikebtn);
	    		itemfavbtn = (Button)view.findViewById(R.id.itemfavbtn);
	    		sendsmsbtn = (Button)view.findViewById(R.id.sendsmsbtn);
	    	}
	    }

	    @Override
	    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
	         // Inflates the layout id passed to the constructor, which is chapter_detail_item.
	         View vView = mLayoutInflater.inflate(layout, parent, false);
	         vView.setTag(new ViewHolder(vView));
	         return vView;
	    }

	    @Override
	    public void bindView(View view, Context ctx, Cursor c)
	    {
            // A fresh Collection is built from the current cursor row on every bind. The same
            // object is set as the tag on the text, share, like and favourite views, so each
            // listener acts on the row currently shown even after the view is recycled.
            Collection itemCollection = new Collection();
            itemCollection.ID = c.getLong(c.getColumnIndex("_id"));
            itemCollection.CATEGORY_ID = c.getLong(c.getColumnIndex("category_id"));
            itemCollection.DESCR = c.getString(c.getColumnIndex("descr"));
            itemCollection.ANSWER = c.getString(c.getColumnIndex("answer"));
            itemCollection.TOTAL_UP_VOTE = c.getLong(c.getColumnIndex("total_up_vote"));
            itemCollection.TOTAL_DOWN_VOTE = c.getLong(c.getColumnIndex("total_down_vote"));
            itemCollection.USER_VOTED = c.getString(c.getColumnIndex("user_voted"));
            itemCollection.USER_FAV = c.getString(c.getColumnIndex("user_fav"));
            // Records the row's cursor position.
            itemCollection.POS = c.getPosition();

	        int startIndex = indexOfSearchQuery(itemCollection.DESCR);
	        
	        final ViewHolder vholder=(ViewHolder)view.getTag();

    		// Question-style app types cap the text at three lines and end it with an ellipsis.
    		if(KPConstants.APP_TYPE == KPConstants.TYPE_QANS || KPConstants.APP_TYPE == KPConstants.TYPE_Q) {
    			vholder.iqtextview.setMaxLines(3);
    			vholder.iqtextview.setEllipsize(TextUtils.TruncateAt.END);
    		}
    		
    		// Without a match the plain text is set. Otherwise, in the example above, the span
    		// covers offsets 6 to 6 + 5 = 11.
    		if (startIndex == -1) {
	        	vholder.iqtextview.setText(itemCollection.DESCR);
	        } else {
	            // If the search term is contained in the text, that part is highlighted
	        	final SpannableString highlightedName = new SpannableString(itemCollection.DESCR);
	            // Sets the span to start at the starting point of the match and end at "length" characters beyond the starting point
	            highlightedName.setSpan(highlightTextSpan, startIndex, startIndex + mSearchTerm.length(), 0);
	            // Binds the spanned string to the TextView
	            vholder.iqtextview.setText(highlightedName);
	        }
    		
	        vholder.sendsmsbtn.setTag(itemCollection);
	        vholder.iqtextview.setTag(itemCollection);
	        
	        // The text and the share button share this handler. It may first show an interstitial
	        // ad. In the two question types it stores the item as the selected collection and
	        // replaces the parent fragment's content with the detail screen. In every other type
	        // it logs a SENDSMS event, copies the text, shows a toast and opens a share chooser.
	        final View.OnClickListener seeansbtnOnClickListener = new View.OnClickListener(){
				public void onClick(View v) {
					if(KPSettings.getInstance(getActivity()).getBoolValue("ALL_AD_ENABLE")) {
						Utils.onRequestToShowInterstitialAd(getActivity());
					}
	             	Collection item = (Collection) v.getTag();
	             	if(KPConstants.APP_TYPE == KPConstants.TYPE_QANS) {
	             		KPSettings.getInstance(getActivity()).setSelectedCollection(item);
		             	parentFragment.replaceFragment(QAFragment.newInstance());
	             	}
	             	else if(KPConstants.APP_TYPE == KPConstants.TYPE_Q) {
	             		KPSettings.getInstance(getActivity()).setSelectedCollection(item);
	             		parentFragment.replaceFragment(OnlyQFragment.newInstance());
	             	} else {
	             		Answers.getInstance().logCustom(new CustomEvent("SENDSMS")
	 					.putCustomAttribute("ITEM", item.ID));
	             		KPClipboardManager.getInstance().copyToClipboard(getActivity(), item.DESCR);
	                 	View layout = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_item,null);
	    	    		TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
	    	    		mTextView.setBackgroundColor(Color.BLACK);
	    	    		mTextView.setText(getActivity().getString(R.string.copyandshare_bntext));
	    	    		
	    	    		Toast toast = new Toast(getActivity().getApplicationContext());
	    	    		toast.setGravity(Gravity.CENTER_VERTICAL,  0, 0);
	    	    		toast.setDuration(Toast.LENGTH_LONG);
	    	    		toast.setView(layout);
	    	    		toast.show();
	    	    		
	    	    		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	                    sharingIntent.setType("text/plain");
	                    sharingIntent.putExtra(Intent.EXTRA_TEXT, item.DESCR);
	                    getActivity().startActivity(Intent.createChooser(sharingIntent,getActivity().getResources().getString(R.string.share_bntext)));
	            	}
				}};
			
			vholder.sendsmsbtn.setOnClickListener(seeansbtnOnClickListener);
			vholder.iqtextview.setOnClickListener(seeansbtnOnClickListener);

            vholder.itemlikebtn.setTag(itemCollection);
            
            final View.OnClickListener likebtnOnClickListener = new View.OnClickListener(){
				public void onClick(final View vButton) {
					Collection item = (Collection) vButton.getTag();
					// A vote is sent only for items not yet voted on. Voted rows also have the
					// button disabled in bindView.
					if(!item.USER_VOTED.equalsIgnoreCase("true")) {
						try{
					   	   	// Created on the click's thread, which is the UI thread, so
					   	   	// handleMessage can touch views and show toasts. The reply may come
					   	   	// after the user left this screen, so the adapter's context stands
					   	   	// for the activity.
					   	   	Handler mHandler = new Handler() {
					    		@Override
					    		public void handleMessage(Message msg) {
					    			switch (msg.what) {
					    				case 0: // Vote was not collected
					    					((MainActivity)CollectionCursorAdapter.this.context).onStopProgressDiolog();
					    					View layout = LayoutInflater.from(CollectionCursorAdapter.this.context).inflate(R.layout.chapter_item,null);
					    		    		TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
					    		    		mTextView.setText(CollectionCursorAdapter.this.context.getResources().getString(R.string.votenotecollected_bntext));
					    		    		
					    		    		Toast toast = new Toast(CollectionCursorAdapter.this.context.getApplicationContext());
					    		    		toast.setGravity(Gravity.CENTER_VERTICAL,  0, 0);
					    		    		toast.setDuration(Toast.LENGTH_SHORT);
					    		    		toast.setView(layout);
					    		    		toast.show();
					    					break;
					    				case 1: // Vote collected
				        					((MainActivity)CollectionCursorAdapter.this.context).onStopProgressDiolog();
					    					// Updates the tapped Collection in memory so the count
					    					// and voted flag match what is then written to the
					    					// database, before the list reloads.
					    					item.TOTAL_UP_VOTE = item.TOTAL_UP_VOTE + 1;
					    					item.USER_VOTED = "true";
					    					((Button)vButton).setCompoundDrawablesWithIntrinsicBounds(null, null, CollectionCursorAdapter.this.context.getResources().getDrawable(R.drawable.thumbs_up_selected), null);
					    					((Button)vButton).setEnabled(false);
					    					
					    					DatabaseHelper.getInstance(CollectionCursorAdapter.this.context).updateCollection(item);
					    					
					    					layout = LayoutInflater.from(CollectionCursorAdapter.this.context).inflate(R.layout.chapter_item,null);
								    		mTextView = (TextView) layout.findViewById(R.id.song_title);
								    		mTextView.setText(CollectionCursorAdapter.this.context.getResources().getString(R.string.votecollected_bntext));
								    		
								    		toast = new Toast(CollectionCursorAdapter.this.context.getApplicationContext());
								    		toast.setGravity(Gravity.CENTER_VERTICAL,  0, 0);
								    		toast.setDuration(Toast.LENGTH_SHORT);
								    		toast.setView(layout);
								    		toast.show();
					    					
								    		reloadList();
				            				break;
					    				default:
					    					break;
					    				}
					    				super.handleMessage(msg);
					    			}
					    		};
					    		((MainActivity)getActivity()).onStartProgressDialog("Updating your vote...", true);
					    		// Sends the selected category's ID, the item's ID and "true", all
					    		// as strings. The reply arrives later on mHandler.
					    		ApiManager.getInstance(getActivity()).onUpVote(CollectionCursorAdapter.this.context,mHandler, KPSettings.getInstance(getActivity()).getSelectedCategory().ID+"", item.ID+"", "true");
						   	} catch (Exception e) {
						   		e.printStackTrace();
						   		((MainActivity)CollectionCursorAdapter.this.context).onStopProgressDiolog();
						   	}
					}
				}};
				
				vholder.itemlikebtn.setOnClickListener(likebtnOnClickListener);
				
				// Enabled state and icon are set on every bind because a recycled row may still
				// show the previous item's state.
				if(itemCollection.USER_VOTED.equalsIgnoreCase("true")) {
					vholder.itemlikebtn.setEnabled(false);
					vholder.itemlikebtn.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.thumbs_up_selected), null);
				} else {
					vholder.itemlikebtn.setEnabled(true);
					vholder.itemlikebtn.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.thumbs_up_normal), null);
				}
				// The up-vote count is shown as the button's text.
				vholder.itemlikebtn.setText(itemCollection.TOTAL_UP_VOTE+"");
		        vholder.itemfavbtn.setTag(itemCollection);
			
	            final View.OnClickListener favbtnOnClickListener = new View.OnClickListener(){
					public void onClick(View v) {
						Collection item = (Collection) v.getTag();
						// Toggles USER_FAV between "true" and "false", changes the background at
						// once, writes to the database, shows a toast and then reloads. Because
						// the query keeps only user_fav = 'true', an item unfavourited here leaves
						// the list after the reload.
						if(!item.USER_FAV.equalsIgnoreCase("true")) {
					    	item.USER_FAV = "true";
					    	v.setBackgroundResource(R.drawable.fav_undo_selector_button);
					    	
					    	DatabaseHelper.getInstance(CollectionCursorAdapter.this.context).updateCollection(item);

					    	View layout = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_item,null);
				    		TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
				    		mTextView.setText(CollectionCursorAdapter.this.context.getResources().getString(R.string.favadded_bntext));
				    		
				    		Toast toast = new Toast(CollectionCursorAdapter.this.context.getApplicationContext());
				    		toast.setGravity(Gravity.CENTER_VERTICAL,  0, 0);
				    		toast.setDuration(Toast.LENGTH_SHORT);
				    		toast.setView(layout);
				    		toast.show();
						} else {
					    	item.USER_FAV = "false";
					    	v.setBackgroundResource(R.drawable.fav_do_selector_button);
					    	DatabaseHelper.getInstance(CollectionCursorAdapter.this.context).updateCollection(item);
					    	
					    	View layout = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_item,null);
				    		TextView mTextView = (TextView) layout.findViewById(R.id.song_title);
				    		mTextView.setText(CollectionCursorAdapter.this.context.getResources().getString(R.string.favremoved_bntext));
				    		
				    		Toast toast = new Toast(CollectionCursorAdapter.this.context.getApplicationContext());
				    		toast.setGravity(Gravity.CENTER_VERTICAL,  0, 0);
				    		toast.setDuration(Toast.LENGTH_SHORT);
				    		toast.setView(layout);
				    		toast.show();
						}
						reloadList();
					}
				};
			
				vholder.itemfavbtn.setOnClickListener(favbtnOnClickListener);
				
		        // The background is reset on each bind so a recycled row shows this item's
		        // favourite state.
		        if(itemCollection.USER_FAV.equalsIgnoreCase("true")) {
		        	vholder.itemfavbtn.setBackgroundResource(R.drawable.fav_undo_selector_button);
		        } else {
		        	vholder.itemfavbtn.setBackgroundResource(R.drawable.fav_do_selector_button);
		        }
	    }


	    /**
	     * The indexer is handed the same cursor, including null on reset, so sections always
	     * follow the rows shown.
	     */
	    @Override
	    public Cursor swapCursor(Cursor newCursor) {
	         // Update the AlphabetIndexer with new cursor as well
	         mAlphabetIndexer.setCursor(newCursor);
	         return super.swapCursor(newCursor);
	    }
	     
	    @Override
	    public int getCount(){
	         // A null or closed cursor counts as empty, so the list never reads from it.
	         if(getCursor() == null || getCursor().isClosed())
	              return 0;
	                  return super.getCount();
	    }

	     @Override
	     public Object[] getSections() {
	         // Returns the entire sections array from AlphabetIndexer
	          return mAlphabetIndexer.getSections();
	    }

	    @Override
	     public int getPositionForSection(int i) {
	         // Uses the AlphabetIndexer
	         if (getCursor() == null) {
	              return 0;
	         }
	          return mAlphabetIndexer.getPositionForSection(i);
	     }

	    @Override
	    public int getSectionForPosition(int i) {
	          // Uses the AlphabetIndexer
	          if (getCursor() == null) {
	              return 0;
	          }
	          return mAlphabetIndexer.getSectionForPosition(i);
	    }
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Sets the provider's static table name before building the loader. This runs each time
		// loader 2 is created or restarted.
		SSTContentProvider.INTABLES = "collections";
			
		// Most up-voted first, and favourites only.
		String orderby = "total_up_vote" + " DESC "; 
		String where = "user_fav" + " = 'true'";

		CursorLoader mCursorLoader = null;
		// A search term keeps the favourites whose text contains it.
		String[] selectionArgs = null;
		// The term is passed as a bound argument and wrapped in % so it matches anywhere in descr.
		// For example, "app" becomes "%app%". A % or _ typed in the term also acts as a wildcard.
		if (!TextUtils.isEmpty(mSearchTerm)) {
			where += " AND descr LIKE ?";
			selectionArgs = new String[] {"%" + mSearchTerm + "%"};
		}
		Uri contentUri = SSTContentProvider.COLLECTION_URI;
		mCursorLoader = new CursorLoader(
				getActivity(),
				contentUri,
				new String[] {
                            "_id",
			            "category_id",
			            "descr",
			            "answer",
			            "total_up_vote",
			            "total_down_vote",
			            "user_voted",
			            "user_fav" },
				where,
				selectionArgs,
				orderby
				);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor does not close the old cursor; the CursorLoader that produced it owns and
		// closes it.
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Only loader 2 is released, leaving the adapter and its indexer with no cursor.
		if (loader.getId() == 2) {
			mAdapter.swapCursor(null);
		}    
	}
	
	/**
	 * Restarting discards loader 2 and calls onCreateLoader again, which picks up the current
	 * mSearchTerm.
	 */
	public void reloadList(){
		Log.e(TAG,"reloadList");
		// Listeners and the vote handler may call this after the fragment has been detached. The
		// isAdded check stops the LoaderManager from being used then.
		if (isAdded())
			getLoaderManager().restartLoader(2, null, this);
	}
	
	/**
	 * Reloads the favorites list when RELOAD_LIST is performed.
	 */
	@Override
	public void onPerformAction(int action_type) {
		// RELOAD_LIST triggers a reload of the favorites.
		if(action_type == KPConstants.RELOAD_LIST) {
			reloadList();
		}
	}
}
