/*
 * The no-op ordering. It returns the same list object, not a copy, so changes to the result also
 * change the caller's list.
 */
package com.syranix.quotes.shared.model;

import com.syranix.quotes.shared.interfaces.FirstArticleInList;

import java.util.List;

/**
 * Keeps the articles in their order.
 */
public class WithNoFirstArticleInList implements FirstArticleInList {

	@Override
	public List<Article> setFirtsArticleInList(List<Article> articles) {
		return articles;
	}
}
