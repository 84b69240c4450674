/*
 * Shows one article as an AnswerView. The article is looked up in the active collection by the
 * "articleId" argument, unless a subclass has already set theArticle. When shown as a dialog,
 * onCreateView removes the title and asks for a full-window layout, and onStart then sizes the
 * window to a share of the screen.
 */
package com.syranix.quotes.shared.screens;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Screen;
import com.syranix.quotes.shared.screens.utils.ScreenUtils;
import com.syranix.quotes.shared.themes.ThemeFactory;
import com.syranix.quotes.shared.views.AnswerView;

public class BSideFragment extends DialogFragment {
	protected Article theArticle;
	
	public void onStart() {
		super.onStart();
		if( getDialog() != null ) {
			calculateSelfSize();
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only looked up when not already set, so the arguments must hold "articleId" in that
		// case.
		if (theArticle == null) {
			String articleId = getArguments().getString("articleId");
	        QuotesApp app = ((BaseSherlockFragmentActivity) getActivity()).getApplicationClass();
	        theArticle = app.getActiveCollection().getArticle(articleId);
    	}
		
		// requestFeature must come before any content is added, so it runs before the view is
		// returned. An embedded fragment has no dialog to set up.
		if( getDialog() != null ) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes(); 
		    lp.width = WindowManager.LayoutParams.MATCH_PARENT; 
		    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		    lp.gravity = Gravity.CENTER;
		    getDialog().getWindow().setAttributes(lp);
		}
	    
	    AnswerView answerView = new AnswerView(getActivity(), theArticle, ThemeFactory.getActiveThemeProperties());
	    return answerView;
	}
	
	/**
	 * Landscape or square screens get 80% of the width and 95% of the height; portrait screens get
	 * the reverse. For example, 1920x1080 gives 1536x1026, and 1080x1920 gives 1026x1536.
	 * getDialog must not be null here.
	 */
	public void calculateSelfSize() {
		Screen mScreen = ScreenUtils.getScreen(getActivity());
		int myWidth = 0;
		int myHeight = 0;
		if (mScreen.getWidth() >= mScreen.getHeight()) {
			myWidth = (int) (mScreen.getWidth() * 0.80);
			myHeight = (int) (mScreen.getHeight() * 0.95);
		}
		else {
			myWidth = (int) (mScreen.getWidth() * 0.95);
			myHeight = (int) (mScreen.getHeight() * 0.80);
		}
		
		// Runs in onStart, after onCreateView, so this size replaces the MATCH_PARENT values set
		// there.
		getDialog().getWindow().setLayout(myWidth, myHeight);
	}
}
