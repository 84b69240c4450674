/*
 * Links an answer to its article first by id, then by reference once setArticle runs, and copies
 * the article's collection onto the answer.
 */
package com.syranix.quotes.shared.model;

/**
 * An answer to an article. It is an Article itself, so its media url and resource name follow the
 * same rules, against the collection of the article it answers.
 */
public class Answer extends Article {

	private String articleId;
	private String author;
	private Article article;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
		// Needs a non-null article. The collection is copied at this moment, so the answer keeps
		// the article's collection as of this call.
		setCollection(article.getCollection());
	}
}
