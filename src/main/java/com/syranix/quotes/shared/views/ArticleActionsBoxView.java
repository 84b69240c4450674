/*
 * Builds the row of action buttons under an article: a share button that passes the article to the
 * hosting activity and, only for articles with answers, a flip button that asks the activity to
 * show the back side. onLayout sizes both buttons as squares as tall as the box, with share at the
 * left edge and flip centred.
 */
package com.syranix.quotes.shared.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.syranix.quotes.shared.interfaces.ArticleBaseActivity;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.themes.ThemeProperties;

public class ArticleActionsBoxView extends FrameLayout {

	protected ImageButton shareButton;
	protected ImageButton flipButton;
	protected ThemeProperties properties;

	public ArticleActionsBoxView(Context context, final Article article, ThemeProperties properties) {
		super(context);
		this.properties=properties;
		
		// The context must implement ArticleBaseActivity, since both listeners below call it.
		final ArticleBaseActivity baseActivity = (ArticleBaseActivity)context;
		// add share button
		shareButton=new ImageButton(context);
		shareButton.setBackgroundResource(context.getResources().getIdentifier(properties.getString("actionsBox_land_btnShare"),"drawable", article.getCollection().getBundleId()));
		 shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
              	baseActivity.triggerShare(article);
            }    
            
        });
		addView(shareButton);
		// add flip button
		if(article.hasAnswers()) {
			// Stays null when the article has no answers, and onLayout checks for that.
			flipButton=new ImageButton(context);
			flipButton.setBackgroundResource(context.getResources().getIdentifier(properties.getString("actionsBox_land_btnFlip"),"drawable", article.getCollection().getBundleId()));
	        flipButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	baseActivity.showBSide(article);
	            }
	            
	        });
	        addView(flipButton);
		}
	}
	
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int thisWidth=r-l;
		int thisHeight=b-t;
		shareButton.layout(0, 0, thisHeight, thisHeight);
		if(flipButton!=null) {
			// Centred square: a 400 by 60 box places the button from 170 to 230.
			int flipButtonLeft=thisWidth/2-thisHeight/2;
			int flipButtonRight=flipButtonLeft+thisHeight;
			flipButton.layout(flipButtonLeft, 0, flipButtonRight,thisHeight);
		}
	}
	/**
	 * Only drops the references, and the buttons stay attached as children.
	 */
	public void onDestroyView() {
		properties=null;
		shareButton=null;
		flipButton=null;
	}
}
