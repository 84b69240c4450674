/*
 * Abstract source of a collection and its parts, keyed by app id or by background set name.
 * QuotesApp.reloadActiveCollection calls all four methods to assemble the active collection. It
 * dereferences the collection and iterates the answer list, so neither may be null.
 */
package com.syranix.quotes.shared.data;

import android.content.Context;

import com.syranix.quotes.shared.model.Answer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Background;
import com.syranix.quotes.shared.model.Collection;

import java.util.List;

/**
 * Where an app's collections come from.
 */
public abstract class DataAccessLayer {

	public abstract Collection getCollection(Context context, String id);

	public abstract List<Background> getBackgroundsBySetName(Context context, String setName);

	public abstract List<Article> getCollectionArticles(Context context, String ownerId);

	public abstract List<Answer> getCollectionAnswers(Context context, String ownerId);
}
