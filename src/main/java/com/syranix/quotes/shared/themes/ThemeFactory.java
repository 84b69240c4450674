/*
 * Keeps one active theme name and its loaded properties in static state, and builds article views
 * that use those properties. setActiveTheme stores the name and then loads the matching properties
 * file from assets, falling back to the classic file when that read fails. getArticleView picks a
 * view class from the article type and passes it the current properties, so a theme should be set
 * before any view is built.
 */
package com.syranix.quotes.shared.themes;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.views.ArticleView;
import com.syranix.quotes.shared.views.ImageArticleView;
import com.syranix.quotes.shared.views.TextArticleView;
import com.syranix.quotes.shared.views.YoutubeVideoArticleView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ThemeFactory {

	/**
	 * Null until setActiveTheme is called, and it keeps the requested name even when the classic
	 * fallback is what got loaded.
	 */
	private static String activeTheme;
	private static ThemeProperties themeProperties;
	
	public static String getActiveTheme() {
		return activeTheme;
	}
	
	/**
	 * @param activeTheme
	 */
	public static void setActiveTheme(Context context, String activeTheme) {
		ThemeFactory.activeTheme = activeTheme;
		loadPropertiesForActiveTheme(context, activeTheme);
	}
	
	/**
	 * Type "Y" gives a video view, "I" gives an image view, and any other value, including null,
	 * gives a text view.
	 */
	public static ArticleView getArticleView(Context context, Article article) {
		ArticleView articleView=null;
		if("Y".equals(article.getType())) {
			articleView = new YoutubeVideoArticleView(context, article, themeProperties);
		}else if("I".equals(article.getType())) {
			articleView = new ImageArticleView(context, article, themeProperties);
		}else {
			articleView = new TextArticleView(context, article, themeProperties);
		}
			
		return articleView;
	}
	
	public static ThemeProperties getActiveThemeProperties() {
		return themeProperties;
	}
	
	private static void loadPropertiesForActiveTheme(Context aContext, String aActiveTheme) {
		// Checks the stored name, not the argument, so setting a null theme loads nothing and
		// leaves the earlier properties in place.
		if(getActiveTheme()!=null) {
			Resources appResources = aContext.getResources();
			AssetManager assetManager = appResources.getAssets();
			InputStream inputStream;
			// The name is lower-cased with a fixed locale, so "CLASSIC" maps to
			// "theme_classic.properties" whatever the device language.
			String themePropsFilename = "theme_" + aActiveTheme.toLowerCase(Locale.ENGLISH)+".properties";
			try {
				inputStream = assetManager.open(themePropsFilename);
				themeProperties = new ThemeProperties();
				themeProperties.load(inputStream);
				inputStream.close();
				System.out.println("The theme properties are now loaded");
				System.out.println("properties: "+themeProperties);
			} catch (IOException e) {
				System.err.println("Failed to open theme property file: "+themePropsFilename+" falling back to classic");
				e.printStackTrace();
				// Ends the recursion: the classic file is tried once, and if it also fails the
				// method just returns.
				if(!themePropsFilename.equals("theme_classic.properties")) {
					loadPropertiesForActiveTheme(aContext, "CLASSIC");
				}
			}
		}
	}
}
