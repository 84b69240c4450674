/*
 * Shows a swipeable pager of articles from the app's active collection, filtered by the selected
 * category when one is set, after that collection has been loaded off the main thread.
 * onCreateView returns only a white waiting layout and keeps the container. onActivityCreated or
 * onResume starts AssemblyOfScreenTask, and its onPostExecute calls onFragmentLoaded to inflate
 * the real layout, set up the banner ad and pager, and add the result to the activity.
 * isAssembling, collArtFragmentTimeVersion and the category saved to preferences in onPause decide
 * whether onResume rebuilds the view. The host activity must be castable to both
 * BaseSherlockFragmentActivity and RandomQuotes.
 */
package com.syranix.quotes.shared.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.adapters.AsyncAdapter;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.screens.utils.AnalyticalEvent;
import com.syranix.quotes.shared.screens.utils.ScreenUtils;
import com.syranix.quotes.shared.themes.ThemeFactory;
import com.syranix.quotes.shared.utils.UserTask;
import com.mopub.mobileads.MoPubView;

import java.util.List;

public class ArticleFragment extends SherlockFragment {
	private static final String TAG = "ArticleFragment";
    
    private AssemblyOfScreenTask mAssemblyOfScreenTask;
	/**
	 * True from the moment a load task is started until that task's onPostExecute runs; while it
	 * is true, onResume neither starts a load nor rebuilds.
	 */
	private boolean isAssembling = false;
	/**
	 * The container passed to onCreateView; onFragmentLoaded removes its first child, which is
	 * normally the waiting layout.
	 */
	protected ViewGroup myViewGroup;
	protected View vQuote;
	protected MoPubView mAdView;
	private ViewPager viewPager;
	/**
	 * Index of the last selected page, starting at -1 so that the first selection of page 0 or
	 * higher counts as a forward move.
	 */
	private int antPosition = -1;
	/**
	 * Active time version of the collection when it was last loaded or shown; onResume rebuilds
	 * only when the collection reports a larger value.
	 */
	private long collArtFragmentTimeVersion;
	private String showingCategory = "";
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Drops at most one existing child, so a view left from an earlier pass is not kept behind
    	// the new waiting layout.
    	if (container.getChildCount() > 0) {
    		container.removeViewAt(0);
  		}
    	// Not attached here; the framework adds the returned view to the container itself.
    	ViewGroup wv = (ViewGroup)inflater.inflate(R.layout.empty_waiting, container, false);
		wv.setBackgroundColor(Color.WHITE);
		myViewGroup = container;
        return wv;
    }
    
    @Override
    public void onActivityCreated(Bundle mSavedInstanceState) {
        super.onActivityCreated(mSavedInstanceState);
        // If a load is already marked in progress, a new task starts only when no task object
        // exists or the current one is not RUNNING, which keeps two loads from overlapping.
        if (isAssembling) {
    		if (mAssemblyOfScreenTask == null || mAssemblyOfScreenTask.getStatus() != UserTask.Status.RUNNING) {
    			mAssemblyOfScreenTask = (AssemblyOfScreenTask) new AssemblyOfScreenTask().execute();
    		}
        } else {
        	mAssemblyOfScreenTask = (AssemblyOfScreenTask) new AssemblyOfScreenTask().execute();
        }
        isAssembling = true;
    }
    
    @SuppressLint("InlinedApi")
	protected void onFragmentLoaded() {
		if (myViewGroup.getChildCount() > 0) {
	  		myViewGroup.removeViewAt(0);
		}
		
		// On a rebuild, the previous banner is destroyed before its replacement is inflated.
		if (vQuote != null) {
			vQuote = null;
			if (mAdView!=null) mAdView.destroy();
		}
		
		LayoutInflater lf = getActivity().getLayoutInflater();
		vQuote = lf.inflate(R.layout.article_fragment, myViewGroup, false);
		if (ThemeFactory.getActiveThemeProperties()!=null) {
			vQuote.setBackgroundColor(ThemeFactory.getActiveThemeProperties().getColor("container_backgroundColor"));
		} 
		else {
			vQuote.setBackgroundColor(Color.WHITE);
		}
		
		mAdView = (MoPubView) vQuote.findViewById(R.id.banner_adview);
		initializeAds();

		viewPager = (ViewPager) vQuote.findViewById(R.id.viewpager);
		// Keeps one page built on each side of the visible page.
		viewPager.setOffscreenPageLimit(1);

        QuotesApp app = ((BaseSherlockFragmentActivity) getActivity()).getApplicationClass();
        List<Article> articles;
        // A null or empty category means the whole collection is shown.
        if ((app.getCategorySelected() == null || app.getCategorySelected().equals(""))) {
            articles = app.getActiveCollection().getArticles();
        }
        else {
            articles = app.getActiveCollection().getArticlesWithCategory(app.getCategorySelected());
        }
		AsyncAdapter adapter = new AsyncAdapter(getActivity(), articles);
		viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {}
            
            @Override
            public void onPageScrolled(int i, float v, int j) {}

            @Override
            public void onPageSelected(int position) {
                QuotesApp app = ((BaseSherlockFragmentActivity) getActivity()).getApplicationClass();

                // Compares against the previous index. For example, going from -1 to 0 sends a
                // next event, 0 to 1 sends another, and 1 back to 0 sends a previous event.
                // Re-selecting the same index sends nothing, but the interstitial chance is still
                // offered.
                if(position > antPosition) {
                    AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent(((RandomQuotes)getActivity()).getTracker(), app.getAnalyticsLabel());
                    mAnalyticalEvent.sendNextEvent();
                    antPosition = position;
                } 
                else if (position < antPosition) {
                    AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent(((RandomQuotes)getActivity()).getTracker(), app.getAnalyticsLabel());
                    mAnalyticalEvent.sendPreviousEvent();
                    antPosition = position;
                }

                ((RandomQuotes)getActivity()).showInterstitialChance();
            }
        });
		
		FrameLayout.LayoutParams contentParams;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		} else {
			contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		// The pager view is added to the activity's content, not to myViewGroup.
		getActivity().addContentView(vQuote, contentParams);

        ((RandomQuotes)getActivity()).onSetTitle();
	}

	@SuppressLint("InlinedApi")
	private void initializeAds() {
		int screenWidthDips = (ScreenUtils.getScreenWidth(getActivity()));
		final float scale = getActivity().getResources().getDisplayMetrics().density;

		// The threshold scales with density. At density 2.0 it is 1456, so a width of 1080 takes
		// the phone branch and 1600 takes the tablet branch.
		if ( !(screenWidthDips >= (728.0F * scale) ) ) {
			mAdView.setAdUnitId( ((BaseSherlockFragmentActivity) getActivity()).getAdUnitId() );
            ((RandomQuotes)getActivity()).initInterstitialsForPhone();

		} else {
			mAdView.setAdUnitId( ((BaseSherlockFragmentActivity) getActivity()).getAdUnitIdTablet() );
			FrameLayout.LayoutParams params;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				 params = new FrameLayout.LayoutParams( 
		    		(FrameLayout.LayoutParams.MATCH_PARENT), 
			    		(int) getResources().getDimension(R.dimen.tablet_ad_height) );
		    } else {
		    	params = new FrameLayout.LayoutParams( 
	    			(FrameLayout.LayoutParams.MATCH_PARENT), 
		    			(int) getResources().getDimension(R.dimen.tablet_ad_height) );
		    }
			// Only the tablet branch overrides the banner height, using the tablet_ad_height
			// dimension.
			mAdView.setLayoutParams(params);
            ((RandomQuotes)getActivity()).initInterstitialsForTablet();
		}
		// Both branches set an ad unit id before loading.
		mAdView.loadAd();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		QuotesApp app = ((BaseSherlockFragmentActivity) getActivity()).getApplicationClass();
		// Reads the category that onPause saved last time, with "" as the default when none has
		// been saved.
		showingCategory = ((BaseSherlockFragmentActivity) getActivity()).getPreferences(Context.MODE_PRIVATE).getString("SHOWING_CATEGORY", "");
		if (!isAssembling) {
		    // With no collection yet, a load is started. Otherwise the view is rebuilt when the
		    // selected category differs from the saved one, or when the collection's time version
		    // has grown since the last load.
		    if (app.getActiveCollection() == null) {
		        mAssemblyOfScreenTask = (AssemblyOfScreenTask) new AssemblyOfScreenTask().execute();
	            isAssembling = true;
		    }
            else if (app.getCategorySelected() != null && !showingCategory.equals(app.getCategorySelected())) {
                onFragmentLoaded();
            }
		    else if(app.getActiveCollection().getActiveTimeVersion() > collArtFragmentTimeVersion) {
                // The version is recorded before rebuilding, so the next resume does not rebuild
                // again for the same version.
                collArtFragmentTimeVersion = app.getActiveCollection().getActiveTimeVersion();
                onFragmentLoaded();
            }
		}
	}

    @Override
    public void onPause() {
        super.onPause();

        QuotesApp app = ((BaseSherlockFragmentActivity) getActivity()).getApplicationClass();
        ((BaseSherlockFragmentActivity) getActivity()).getPreferences(Context.MODE_PRIVATE).edit().putString("SHOWING_CATEGORY", app.getCategorySelected()).commit();
    }
	    
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Destroys the banner and drops view references so they are not held after the fragment
        // ends.
        if(mAdView!=null) mAdView.destroy();
		mAssemblyOfScreenTask = null;
		vQuote = null;
		myViewGroup = null;
		viewPager = null;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i(TAG, "onLowMemory()");
		// Force a garbage collection.
		System.gc();
		Runtime.getRuntime().gc();
	}
	
	private class AssemblyOfScreenTask extends UserTask<Void, Void, Boolean> {
		public Boolean doInBackground(Void... voids) {
			// Runs on the background thread and reports whether a collection was loaded.
			return loadActiveCollection();
		}

        private boolean loadActiveCollection() {
			boolean returnValue = false;
			// A fragment that is detached has no activity, so nothing is loaded and false is
			// returned.
			if (getActivity() != null) {
				QuotesApp app = ((BaseSherlockFragmentActivity) getActivity()).getApplicationClass();
				app.loadActiveCollection();
				// Set from the background thread before onPostExecute runs, so onResume compares
				// against the version that was just loaded.
				collArtFragmentTimeVersion = app.getActiveCollection().getActiveTimeVersion();
				returnValue = true;
			}
			return returnValue;
		}
		
		public void onPostExecute(Boolean result) {
			if (getActivity() != null) {
				if ((!isCancelled())) {
					// The real view is built only when the load succeeded and the activity is in
					// front. Otherwise onResume handles it later, because isAssembling is cleared
					// in every case.
					if(((RandomQuotes) getActivity()).isInFront() && result) {
						onFragmentLoaded();
					}
				} 
			}
			isAssembling = false;
		}
	}
}
