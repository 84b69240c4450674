/*
 * Holds the app-wide state shared by every screen: the context and preferences set up in onCreate,
 * the data access layer a subclass supplies through setDataAccessLayer, the selected app id kept
 * in preferences, and the active collection built from them. Getters such as getAppTitle go
 * through getLoadedCollection, which builds the collection on first use, so onCreate and
 * setDataAccessLayer must have run before any of them. Screens report onActivityResumed and
 * checkIfAppIsGoingToBackground so that AppCameFromBackground can tell a return from the
 * background.
 */
package com.syranix.quotes.shared.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.data.DataAccessLayer;
import com.syranix.quotes.shared.model.Answer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Collection;
import com.syranix.quotes.shared.themes.ThemeFactory;

import java.util.List;
import java.util.TreeSet;

/**
 * Base Application of every quotes app. Screens, receivers and the widget reach it through an
 * instance built with new, on which onCreate never runs, so the state lives in static fields that
 * the instance the system creates fills in onCreate.
 */
public abstract class QuotesApp extends Application {

	/**
	 * Set only in onCreate, and null before it runs.
	 */
	private static Context myContext;
	protected static SharedPreferences myQuotesAppPrefs;
	/**
	 * Filled only by a subclass's setDataAccessLayer. It must be set before reloadActiveCollection
	 * runs, because that method calls it directly.
	 */
	protected static DataAccessLayer myDataAccessLayer;

	/**
	 * Null until the first load, then replaced whole on each reload.
	 */
	private static Collection activeCollection;
	/**
	 * Not persisted, so a new process starts again at "" (all categories).
	 */
	private static String categorySelected = "";

	/**
	 * The activity resumed last. checkIfAppIsGoingToBackground compares it with the activity being
	 * stopped: when they are the same, no other screen of the app came up in between.
	 */
	private static Activity lastResumedActivity;
	// True on first start, so the first screen counts as coming from the background.
	private static boolean cameFromBackground = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored statically so that instances made with new, and static callers of getContext, see
		// it.
		myContext = getApplicationContext();
		// Opened once here. getAppIdSelected and setAppIdSelected read and write APP_ID_SELECTED
		// in it.
		myQuotesAppPrefs = myContext.getSharedPreferences("QuotesAppPrefs", Context.MODE_PRIVATE);
		// Application.onCreate runs before any activity, so the ImageLoader is ready before any
		// screen loads an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(myContext));
	}

	public static Context getContext() {
		return myContext;
	}

	protected abstract void setDataAccessLayer();

	public abstract String getManifestMetadata(String argKey);

	public abstract String getAnalyticsLabel();

	public DataAccessLayer getDataAccessLayer() {
		return myDataAccessLayer;
	}

	/**
	 * Kept in the preferences, so the widget, the receivers and a restarted process know it.
	 */
	public String getAppIdSelected() {
		// Empty string until setAppIdSelected is first called.
		return myQuotesAppPrefs.getString("APP_ID_SELECTED", "");
	}

	public boolean setAppIdSelected(String argAppId) {
		Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("APP_ID_SELECTED", argAppId);
		// commit writes synchronously and reports success. The collection is not rebuilt here;
		// loadActiveCollection notices the new id on its next call.
		return editSharedPrefs.commit();
	}

	/**
	 * The id this app's own content has in the database.
	 */
	public String getMainAppId() {
		return myContext.getString(R.string.app_id_bbdd);
	}

	/**
	 * "" stands for all categories.
	 */
	public String getCategorySelected() {
		return categorySelected;
	}

	public void setCategorySelected(String argCategory) {
		categorySelected = argCategory;
	}

	public Collection getActiveCollection() {
		return activeCollection;
	}

	/**
	 * Loads the collection of the selected app when there is none yet or the app id changed.
	 */
	public void loadActiveCollection() {
		// Compares the stored id with the loaded collection's id. Switching the app id forces a
		// rebuild, while repeated calls with the same id reuse the collection in memory.
		if (activeCollection == null || !getAppIdSelected().equals(activeCollection.getId())) {
			reloadActiveCollection();
		}
	}

	/**
	 * Always builds the collection anew from the data access layer, in a new random order and with a newer time version, so
	 * the screens showing the old one rebuild.
	 */
	public void reloadActiveCollection() {
		String appId = getAppIdSelected();
		Collection col = myDataAccessLayer.getCollection(myContext, appId);
		// Backgrounds come from the set named by the collection, so the collection has to be
		// fetched first.
		col.setBackgrounds(myDataAccessLayer.getBackgroundsBySetName(myContext, col.getBackgroundSet()));
		List<Article> articles = myDataAccessLayer.getCollectionArticles(myContext, appId);
		col.setArticles(articles);
		col.shuffleArticles();
		// Links each answer both ways to its article. Answers whose article is not in this
		// collection are not attached.
		for (Answer answer : myDataAccessLayer.getCollectionAnswers(myContext, appId)) {
			Article article = col.getArticle(answer.getArticleId());
			if (article != null) {
				answer.setArticle(article);
				article.addAnswer(answer);
			}
		}
		col.setActiveTimeVersion();
		// The theme switches before the new collection is published, so views built from it
		// afterwards use its theme.
		ThemeFactory.setActiveTheme(myContext, col.getTheme());
		// Assigned only after the collection is complete.
		activeCollection = col;
	}

	public TreeSet<String> getActiveCollectionCategories() {
		return getLoadedCollection().getCategories();
	}

	public String getAppTitle() {
		return getLoadedCollection().getTitle();
	}

	public String getHashtag() {
		return getLoadedCollection().getHashTag();
	}

	public String getBundleDisplay() {
		return getLoadedCollection().getBundleDisplay();
	}

	public String getFriendlyUrlName() {
		return getLoadedCollection().getFriendlyUrlName();
	}

	public String getCheckoutText() {
		return getLoadedCollection().getCheckoutText();
	}

	/**
	 * Loads only when nothing is loaded yet. After that it returns the cached collection even if
	 * the app id has changed, unlike loadActiveCollection.
	 */
	private Collection getLoadedCollection() {
		if (activeCollection == null) {
			loadActiveCollection();
		}
		return activeCollection;
	}

	public void onActivityResumed(Activity activity) {
		lastResumedActivity = activity;
	}

	/**
	 * Called from onStop: when no other screen of the app was resumed since this one, the app has
	 * left the foreground.
	 */
	public void checkIfAppIsGoingToBackground(Activity activity) {
		// Identity check. Moving from A to B resumes B before A stops, so stopping A leaves the
		// flag alone. Stopping the screen resumed last means no screen of the app replaced it.
		if (lastResumedActivity == activity) {
			cameFromBackground = true;
			// Cleared so that later stops of other screens cannot match until some screen is
			// resumed again.
			lastResumedActivity = null;
		}
	}

	/**
	 * True once after the app came back from the background, and on first start.
	 */
	public boolean AppCameFromBackground() {
		boolean result = cameFromBackground;
		// Reading consumes the flag: a second call before the next trip to the background returns
		// false.
		cameFromBackground = false;
		return result;
	}
}
