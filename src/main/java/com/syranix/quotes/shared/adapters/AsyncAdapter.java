/*
 * Adapts a list of articles to a ViewPager. The key handed to the pager for each page is the view
 * itself, which is why isViewFromObject compares by identity.
 */
package com.syranix.quotes.shared.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.themes.ThemeFactory;
import com.syranix.quotes.shared.views.ArticleView;

import java.util.List;

/**
 * Pages of articles: each page is built by the theme factory when the pager asks for it, and
 * released through onDestroyView when the pager drops it.
 */
public class AsyncAdapter extends PagerAdapter {

	private final Context context;
	/**
	 * Read live by getCount and instantiateItem and not copied, so any change to it must be
	 * followed by notifyDataSetChanged.
	 */
	private final List<Article> articles;

	public AsyncAdapter(Context context, List<Article> articles) {
		this.context = context;
		this.articles = articles;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ArticleView view = ThemeFactory.getArticleView(context, articles.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is always the ArticleView that instantiateItem returned, so this cast holds.
		ArticleView view = (ArticleView) object;
		container.removeView(view);
		// Removed from the container first, then the view gets its chance to release what it
		// holds.
		view.onDestroyView();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the very view it added.
		return view == object;
	}
}
