/*
 * Strategy for ordering articles before display. It returns the list to show, which may be the
 * same list or a reordered copy.
 */
package com.syranix.quotes.shared.interfaces;

import com.syranix.quotes.shared.model.Article;

import java.util.List;

/**
 * Decides which article of a collection is shown first.
 */
public interface FirstArticleInList {

	List<Article> setFirtsArticleInList(List<Article> articles);
}
