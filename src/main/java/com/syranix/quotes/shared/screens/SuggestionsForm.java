/*
 * Reuses the social wall screen with only the page path changed, so the same address rules apply.
 */
package com.syranix.quotes.shared.screens;

/**
 * The suggestions form of the quotes site, shown like the social wall.
 */
public abstract class SuggestionsForm extends SocialWall {

	@Override
	protected String getPagePath() {
		return "suggestions/";
	}
}
