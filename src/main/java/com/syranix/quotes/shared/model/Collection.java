/*
 * Holds a collection's settings as strings, a list of backgrounds handed out in turn, and the
 * articles it owns. setArticles links each article back to this collection, which Article needs to
 * resolve relative media file names. The article list can be filtered by category, searched by id,
 * shuffled or reordered by a FirstArticleInList strategy, all on the one stored list.
 */
package com.syranix.quotes.shared.model;

import com.syranix.quotes.shared.interfaces.FirstArticleInList;
import com.syranix.quotes.shared.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class Collection {

	private String id;
	private String title;
	private String theme;
	private String backgroundSet;
	private String checkoutText;
	private String hashTag;
	private String locale;
	private String facebookAppId;
	private String photoSet;
	private String bundleId;
	private String bundleDisplay;
	private String friendlyUrlName;
	private String article;
	private String item;
	private String icon;
	private String updateTime;
	private String syncState;
	private List<Background> backgrounds;
	private List<Article> articles;
	private long activeTimeVersion;
	private boolean isLocal;
	/**
	 * Position of the next background to return; starts at 0 and is advanced by
	 * getRandomBackground.
	 */
	private int backgroundIndex = 0;
	
    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getBackgroundSet() {
		return backgroundSet;
	}
	public void setBackgroundSet(String backgroundSet) {
		this.backgroundSet = backgroundSet;
	}
	public String getCheckoutText() {
		return checkoutText;
	}
	public void setCheckoutText(String checkoutText) {
		this.checkoutText = checkoutText;
	}
	public String getHashTag() {
		return hashTag;
	}
	public void setHashTag(String hashTag) {
		this.hashTag = hashTag;
	}
	public String getLocale() {
		return locale;
	}
	
	/**
	 * Expects a locale shaped like "en_US": the first two characters give "en" here, and
	 * everything from index 3 gives "US" in getRegionCode.
	 */
	public String getLanguageCode() {
		return this.locale.substring(0, 2);
	}
	
	public String getRegionCode() {
		return this.locale.substring(3);
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public String getFacebookAppId() {
		return facebookAppId;
	}
	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}
	public String getPhotoSet() {
		return photoSet;
	}
	public void setPhotoSet(String photoSet) {
		this.photoSet = photoSet;
	}
	public String getBundleId() {
		return bundleId;
	}
	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}
	public String getBundleDisplay() {
		return bundleDisplay;
	}
	public void setBundleDisplay(String bundleDisplay) {
		this.bundleDisplay = bundleDisplay;
	}
	public String getFriendlyUrlName() {
		return friendlyUrlName;
	}
	public void setFriendlyUrlName(String friendlyUrlName) {
		this.friendlyUrlName = friendlyUrlName;
	}
	
	public long getActiveTimeVersion() {
		return activeTimeVersion;
	}	
	/**
	 * Takes no argument: stamps the version from Utils.getActualTimeVersion at the moment of the
	 * call.
	 */
	public void setActiveTimeVersion() {
		this.activeTimeVersion = Utils.getActualTimeVersion();		
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;		
	}

	public boolean isLocal() {
		return isLocal;
	}
	public String getArticle() {
		return article;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getSyncState() {
		return syncState;
	}
	public void setSyncState(String syncState) {
		this.syncState = syncState;
	}
	
	public List<Background> getBackgrounds() {
		return backgrounds;
	}

	public void setBackgrounds(List<Background> backgrounds) {
		this.backgrounds = backgrounds;
	}
	
	/**
	 * Cycles in order rather than drawing at random: it returns the entry at the current index,
	 * then advances it, wrapping to 0 after the last one. With three backgrounds, successive calls
	 * give 0, 1, 2, 0. An empty or null list gives null and leaves the index alone.
	 */
	public Background getRandomBackground() {		
		Background result = null;
		int currentIndex = this.backgroundIndex;
		
		if (backgrounds == null || backgrounds.size() == 0) {			
			result = null;			
		} else {
			if (this.backgroundIndex < backgrounds.size() - 1) {
				this.backgroundIndex++;
			} else {
				this.backgroundIndex = 0;
			}
			
			result = backgrounds.get(currentIndex);
		}
		
		return result;
	}

	public List<Article> getArticles() {
		return articles;
	}
	
	/**
	 * A null category gives an empty list; otherwise matching uses exact, case-sensitive equals,
	 * keeping the articles' order.
	 */
	public List<Article> getArticlesWithCategory(String category)  {
		List<Article> result = new ArrayList<Article>();
		
		if (category != null) {
			
			for (Article art : this.articles) {
				if (category.equals(art.getCategory())) {
					result.add(art);
				}
			}
		}
		
		return result;
	}

	public void setArticles(List<Article> articles) {
		this.articles = articles;
		
		// Every article in the given list gets this collection as its owner, replacing any earlier
		// owner.
		if (this.articles != null) {
			for (Article art : this.articles) {
				art.setCollection(this);
			}
		}
	}
	
	/**
	 * Shuffles in place, so the list object passed to setArticles is reordered too.
	 */
	public void shuffleArticles() {
		if (this.articles != null) {
			Collections.shuffle(this.articles);
		}
	}
	
	/**
	 * A TreeSet returns the categories sorted and without duplicates; null and empty categories
	 * are skipped.
	 */
	public TreeSet<String> getCategories() {
		TreeSet<String> result = new TreeSet<String>();
		
		for (Article art : articles) {
			if (art.getCategory() != null && !art.getCategory().equals("")) {
				result.add(art.getCategory());
			}
		}
		
		return result;
	}
	
	public Article getArticle(String articleId) {
		
		Article result = null;
		
		for (Article art : this.articles) {
			if (art.getId().equals(articleId) ) {
				result = art;
				break;
			}
		}
		
		return result;
	}

	public int getArticlePosition(String articleId) {
		
		return getArticlePosition(articleId, this.articles);
	}

	/**
	 * Counts positions within the given list, which may be a filtered one such as the result of
	 * getArticlesWithCategory; when no id matches it returns 0.
	 */
	public int getArticlePosition(String articleId, List<Article> currentArticles) {
		int result = 0;
		int iter = 0;
		
		for (Article art : currentArticles) {
			if (art.getId().equals(articleId) ) {
				result = iter;
				break;
			} else {
				iter++;
			}
		}
		
		return result;
	}
	
	/**
	 * Replaces the stored list with whatever the strategy returns, so later lookups and positions
	 * use that order.
	 */
	public void setFirstArticleInList(FirstArticleInList firstArticleInList) {
		this.articles = firstArticleInList.setFirtsArticleInList(this.articles);
	}

}
