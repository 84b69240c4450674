/*
 * Shows the categories of the active quote collection as a list, headed by an entry that stands
 * for every category, with a web link strip above it. On each resume a background task loads the
 * active collection through mQuotesApp. Its completion, on the UI thread, refills a static list,
 * sets the layout, builds the link strip and attaches an adapter over that list. Subclasses supply
 * mQuotesApp, a hook run after each build and the action for a tapped category, which is left in
 * categ with the all-categories entry turned into an empty string.
 */
package com.syranix.quotes.shared.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.utils.UserTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public abstract class Categories extends SherlockListActivity {

	// Log category
	private static final String TAG = "Categories";

	/**
	 * Pixel width put into the URL instead of the screen width on DONUT or older devices whose
	 * density is above 1.
	 */
	private static final int MDPI_WIDHT_WEBVIEW = 320;

	/**
	 * Labels whose rows get the special background, set in onSetVariables; being static, the last
	 * created screen decides them.
	 */
	private static String[] SPECIAL_TAGS = null;

	/**
	 * Static list that the adapter holds by reference. The task clears and refills this same list
	 * on the UI thread, right before a new adapter is set on it.
	 */
	private static ArrayList<String> categories = new ArrayList<String>();

	protected WebView webViewLinksApps;

	private CategoriesAdapter myCategAdapter;

	/**
	 * Label of the all-categories row; when the resource is empty, "All" is used in its place
	 * everywhere it is compared.
	 */
	private String categ_all = "";

	protected String app_id = "";

	private ListView lv;

	/**
	 * Template with "%" slots that subclasses fill in before the first build; after that build it
	 * holds the filled URL.
	 */
	protected String urlWebView = "";

	protected QuotesApp mQuotesApp;

	private ProgressDialog progressBarAssemblyOfScreen;

	/**
	 * Category from the last tap, for salidaClickCateg to read; an empty string means all
	 * categories.
	 */
	protected String categ = "";

	private AssemblyOfScreenTask mAssemblyOfScreenTask;

	/**
	 * Set in onResume and cleared in onPause; a finished load builds the views only while this is
	 * true.
	 */
	private boolean isInFront;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setApplicationClass, which comes next, has to assign mQuotesApp, because app_id and
		// every later load read it.
		super.onCreate(savedInstanceState);

		// Setting Application Class
		setApplicationClass();

		// Get app id
		app_id = mQuotesApp.getAppIdSelected();

		// Set title of screen
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.menu_categories_label);

		// Set variables
		onSetVariables();

	}

	/**
	 * Runs once per creation; the adapter's isSpecial and the tap handler both compare against the
	 * label chosen here.
	 */
	private void onSetVariables() {
		// Special tags for categories
		categ_all = getResources().getString(R.string.categ_all);
		if (categ_all.equals("")) {
			Categories.SPECIAL_TAGS = new String[] { "All" };
		} else {
			Categories.SPECIAL_TAGS = new String[] { categ_all };
		}
		this.categ = "";
	}

	private void onAssemblyOfScreen() {
		// A load still running from before the screen left the front builds it when done.
		if (mAssemblyOfScreenTask != null
				&& mAssemblyOfScreenTask.getStatus() == UserTask.Status.RUNNING) {
			return;
		}
		// After a recreation this returns the task the old instance handed over in
		// onRetainNonConfigurationInstance; if it is still running, only a progress dialog is
		// shown here and no second load starts.
		mAssemblyOfScreenTask = (AssemblyOfScreenTask) getLastNonConfigurationInstance();
		if (mAssemblyOfScreenTask != null
				&& mAssemblyOfScreenTask.getStatus() == UserTask.Status.RUNNING) {
			progressBarAssemblyOfScreen = ProgressDialog.show(this, "",
					getResources().getString(
							R.string.message_in_loading_dialog), true);
		} else {
			// Runs on every onResume with no load running, so the list is reloaded each time the
			// screen comes to the front.
			mAssemblyOfScreenTask = (AssemblyOfScreenTask) new AssemblyOfScreenTask()
					.execute();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the current task, finished or not, or null, to the instance created after a
		// configuration change.
		return mAssemblyOfScreenTask;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mQuotesApp.onActivityResumed(this);
		isInFront = true;
		onAssemblyOfScreen();
	}

	@Override
	public void onPause() {
		super.onPause();
		isInFront = false;
	}

	protected abstract void salidaClickCateg();

	protected abstract void onCompletedScreen();

	protected abstract void setApplicationClass();

	public SherlockListActivity getActivity() {
		return this;
	}

	protected void armarWebView() {
		webViewLinksApps = (WebView) findViewById(R.id.webview_links_apps);
		urlWebView = armarWebView(this, webViewLinksApps, urlWebView);
	}

	/**
	 * Fills the URL's "%" slots, loads it in the link strip and returns it. About builds its link
	 * strip with this too.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	static String armarWebView(final Activity activity, WebView webViewLinksApps, String urlTemplate) {
		DisplayMetrics dm = new DisplayMetrics();

		int widhtScreen = 0;
		int height = 0;

		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		widhtScreen = dm.widthPixels;

		// Strip height in pixels: density below 1 gives 68, exactly 1 gives 90, and above 1 it is
		// 70 times density, so 1.5 gives 105 and 2 gives 140.
		float densityScreen = activity.getResources().getDisplayMetrics().density;

		if (densityScreen < 1) {
			height = 68;
		} else if (densityScreen == 1) {
			height = 90;
		} else {
			height = (int) (70 * densityScreen);
		}

		int widhtUrl = widhtScreen;
		// Depend of version SDK
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			if (densityScreen > 1) {
				widhtUrl = MDPI_WIDHT_WEBVIEW;
			}
		}

		String locale = activity.getResources().getConfiguration().locale.getLanguage();

		// The first "%" becomes the width and every later "%" becomes the language, so ".../%/%"
		// with 480 and "en" gives ".../480/en". The callers keep the result in their field, so later
		// calls find no "%" left and load the same URL.
		urlTemplate = urlTemplate.replaceFirst("%", Integer.toString(widhtUrl));
		final String urlWebView = urlTemplate.replace("%", locale);

		Log.i(TAG, "Loading webView: " + urlWebView);

		// The strip spans the full screen width even when the URL was given the 320-pixel width;
		// the view must already have layout params.
		webViewLinksApps.getLayoutParams().width = widhtScreen;
		webViewLinksApps.getLayoutParams().height = height;
		webViewLinksApps.setVerticalScrollBarEnabled(false);
		webViewLinksApps.setHorizontalScrollBarEnabled(false);
		webViewLinksApps.setBackgroundColor(Color.BLACK);

		if (densityScreen > 1) {
			// Initial scale is a percentage, so density 2 asks for 140 percent, matching the
			// height scaling above.
			webViewLinksApps.setInitialScale((int) (70 * densityScreen));
		}

		webViewLinksApps.getSettings().setJavaScriptEnabled(true);

		webViewLinksApps.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = true;
				if (url != null) {
					if (url.startsWith("market://")
							|| !url.contains("webViewany")) {
						try {
							view.getContext().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri
											.parse(url)));
						} catch (ActivityNotFoundException e) {
							handled = false;
						}
					} else {
						if (url.startsWith("AppExpress://")) {
							Intent intentMarket = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							intentMarket
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							try {
								view.getContext().startActivity(intentMarket);
							} catch (ActivityNotFoundException e) {
								handled = false;
							}
						} else {
							handled = false;
						}

					}
				} else {
					handled = false;
				}
				return handled;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				if (activity != null && !activity.isFinishing()) {

					view.clearView();

					// A failing URL other than the filled one, such as a followed link, triggers
					// one reload of the filled URL; if the filled URL itself fails, the strip is
					// hidden instead of showing an error page.
					if (!failingUrl.equals(urlWebView)) {
						view.loadUrl(urlWebView);
					} else {
						// Hide Web
						view.setVisibility(View.GONE);
					}
				}
			}
		});

		webViewLinksApps.clearView();
		webViewLinksApps.loadUrl(urlWebView);
		return urlWebView;
	}

	/**
	 * onPreExecute shows a progress dialog, doInBackground loads the collection off the UI thread
	 * and onPostExecute builds the screen from it.
	 */
	private class AssemblyOfScreenTask extends UserTask<Void, Void, Boolean> {

		@Override
		public void onPreExecute() {
			progressBarAssemblyOfScreen = ProgressDialog.show(getActivity(),
					"",
					getResources()
							.getString(R.string.message_in_loading_dialog),
					true);
		}

		@Override
		public Boolean doInBackground(Void... params) {
			boolean performed = true;
			// The load runs on the worker thread; app_id is refreshed afterwards so a selection
			// changed by the load is seen.
			mQuotesApp.loadActiveCollection();

			// Get app id
			app_id = mQuotesApp.getAppIdSelected();

			return performed;
		}

		private void getCategories() {

			// The first row is always the all-categories label, then every category in the
			// TreeSet's iteration order, which keeps them sorted.
			categories.clear();

			// Add all default category
			if (categ_all.equals("")) {
				categories.add("All");
			} else {
				categories.add(categ_all);
			}

			TreeSet<String> categorySet = mQuotesApp
					.getActiveCollectionCategories();

			Iterator<String> setIterator = categorySet.iterator();

			while (setIterator.hasNext()) {
				categories.add(setIterator.next());
			}
		}

		@Override
		public void onCancelled() {
			if (progressBarAssemblyOfScreen != null
					&& progressBarAssemblyOfScreen.isShowing()) {
				try {
					// dismiss can throw IllegalArgumentException when the dialog's window is
					// already gone, so it is caught and logged rather than crashing.
					progressBarAssemblyOfScreen.dismiss();
					progressBarAssemblyOfScreen = null;
				} catch (IllegalArgumentException e) {
					Log.w(TAG,
							"onCancelled, IllegalArgumentException dismiss progressBarAssemblyOfScreen: "
									+ e.getMessage());
				}
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (progressBarAssemblyOfScreen != null
					&& progressBarAssemblyOfScreen.isShowing()) {
				try {
					progressBarAssemblyOfScreen.dismiss();
				} catch (IllegalArgumentException e) {
					Log.w(TAG,
							"onPostExecute, IllegalArgumentException dismiss progressBarAssemblyOfScreen: "
									+ e.getMessage());
				}
			}
			// Nothing is built if the task was cancelled or the screen has left the front; the
			// next onResume starts a fresh load, because this one has ended.
			if (getActivity() != null && !isCancelled() && isInFront) {

				// The list the adapter reads changes here, on the UI thread
				getCategories();

				onSetView();

				// Set all views
				setupViews();

				// Execute code after completed working session
				onCompletedScreen();
			}
		}

		private void onSetView() {
			// Release any fixed orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

			// The whole layout is replaced on every load, so setupViews looks every view up again.
			setContentView(R.layout.categories);
		}

		private void setupViews() {

			// Assembly WebView
			armarWebView();

			// Adapter for the category list
			myCategAdapter = new CategoriesAdapter(categories);
			// A new adapter is made on every load, but each one reads the same static list
			// refilled just before.
			setListAdapter(myCategAdapter);

			lv = getListView();
			lv.setSelector(R.drawable.categ_list);
			lv.setDrawSelectorOnTop(true);
			lv.invalidateViews();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {

					// Each row is the TextView that getView returns, so its text is the category
					// label.
					categ = (String) ((TextView) view).getText();

					if (categ_all.equals("")) {
						if (categ.equals("All")) {
							categ = "";
						}
					} else {
						if (categ.equals(categ_all)) {
							categ = "";
						}
					}

					salidaClickCateg();
				}
			});
		}
	}

	/**
	 * Holds a reference to the list it is given, so it shows whatever that list contains when the
	 * list view next asks.
	 */
	private class CategoriesAdapter extends BaseAdapter {

		private ArrayList<String> mData;

		public CategoriesAdapter(ArrayList<String> data) {
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public String getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView result;
			// Text colour is set only on a newly inflated row; the background is set on every bind
			// because a recycled row may carry the other one.
			if (convertView == null) {
				result = (TextView) getLayoutInflater().inflate(
						R.layout.categories_text, parent, false);
				result.setTextColor(Color.BLACK);
			} else {
				result = (TextView) convertView;
			}

			String category = getItem(position);

			result.setText(category);

			int normal = R.drawable.categ_list_back_normal;
			int special = R.drawable.categ_list_back_special;

			boolean isSpecial = this.isSpecial(category);

			if (isSpecial) {
				result.setBackgroundResource(special);
			} else {
				result.setBackgroundResource(normal);
			}

			return result;
		}

		/**
		 * Matching uses contains, so any category whose name includes the all-categories label,
		 * such as "All Time", also gets the special background; null gives false.
		 */
		private boolean isSpecial(String category) {

			if (category != null) {
				for (String tag : Categories.SPECIAL_TAGS) {
					if (category.contains(tag)) {
						return true;
					}
				}
			}

			return false;
		}

	}
}
