/*
 * Pins one article to the front of a list for display, matching it by its id as text.
 */
package com.syranix.quotes.shared.model;

import com.syranix.quotes.shared.interfaces.FirstArticleInList;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the article of the given id to the front, keeping the others in their order. An id that is
 * not in the list leaves it as it is.
 */
public class WithFirstArticleInList implements FirstArticleInList {

	private final String firstArticleId;

	public WithFirstArticleInList(long firstArticleId) {
		// Kept as text because article ids are compared as strings: 42 becomes "42".
		this.firstArticleId = String.valueOf(firstArticleId);
	}

	@Override
	public List<Article> setFirtsArticleInList(List<Article> articles) {
		// Works on a copy, so the caller's list is left unchanged.
		List<Article> result = new ArrayList<Article>(articles);
		for (Article art : articles) {
			if (firstArticleId.equals(art.getId())) {
				// remove(Object) drops the first element equal to it, then it is put at index 0.
				// For example, [a, b, c] with b chosen gives [b, a, c].
				result.remove(art);
				result.add(0, art);
				// Only the first match moves.
				break;
			}
		}
		return result;
	}
}
