/*
 * Callbacks an article view makes into its host screen, passing the article the user acted on.
 */
package com.syranix.quotes.shared.interfaces;

import com.syranix.quotes.shared.model.Article;

/**
 * The screen an article view lives in: it shares the article and shows its answers.
 */
public interface ArticleBaseActivity {

	void triggerShare(Article article);

	void showBSide(Article article);
}
