/*
 * Shows the back side of an article: one random answer with its image, its text and a flip button
 * that asks the hosting activity to hide that side. The constructor adds the image and the actions
 * box once. Each customLayout call rebuilds the text view, then places every child by percentages
 * that the theme gives per orientation, under the "ans" prefix, with the actions box read without
 * a prefix. onDestroyView frees the image and drops child references before the parent cleans up.
 */
package com.syranix.quotes.shared.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.quotes.shared.interfaces.AnswerBaseActivity;
import com.syranix.quotes.shared.model.Answer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.themes.ThemeProperties;
import com.syranix.quotes.shared.utils.ImageDisplayer;

public class AnswerView extends ArticleView {

	private static final String TAG = "AnswerView";
	protected Answer answer;
	protected ImageView imageBox;
	protected TextView textBox;
	protected FrameLayout answerActionsBoxView;
	protected ImageButton flipButton;
	/**
	 * True when the image came from a drawable bundled with the app rather than a download, and
	 * onDestroyView recycles the bitmap only in that case.
	 */
	protected boolean imageBoxLocal=false;

	public AnswerView(Context context, Article article, ThemeProperties properties) {
		super(context, article, properties, false);
		// get a question Answer
		answer = article.getRandomAnswer();
		// set answer background color
		setBackgroundColor(-11645362);
						
		// add image
		imageBox = new ImageView(context);
		FrameLayout.LayoutParams imageBoxContentsLayoutParams = new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.WRAP_CONTENT,
		FrameLayout.LayoutParams.WRAP_CONTENT);
		imageBox.setLayoutParams(imageBoxContentsLayoutParams);
		// An answer with no media URL leaves the image view empty and this flag false.
		imageBoxLocal = ImageDisplayer.getInstance().displayAnswerImage(context, answer, imageBox);
		addView(imageBox);
		
		// add answerActionsBoxView
		answerActionsBoxView=new FrameLayout(context);
		
		// add flip button
		flipButton=new ImageButton(context);
		// The drawable name comes from the theme and is looked up in the article collection's
		// bundle package, and a name that isn't found gives id 0.
		flipButton.setBackgroundResource(context.getResources().getIdentifier(properties.getString("actionsBox_land_btnFlip"),"drawable", article.getCollection().getBundleId()));
		// The hosting context must implement AnswerBaseActivity, or this cast throws while the
		// view is built.
		final AnswerBaseActivity baseActivity = (AnswerBaseActivity)context;
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
              	baseActivity.hideBSide();
            }    
            
        });
        answerActionsBoxView.addView(flipButton);
        
		addView(answerActionsBoxView);
		
	}
	
	@Override
	protected void customLayout(String orientation, int thisWidth, int thisHeight) {
		// basic layout (background and layout mode)
		super.customLayout(orientation, thisWidth, thisHeight);
		// Runs on every layout, so the text view is replaced each time with the current theme
		// font, colour and answer text before it is sized and placed.
		restoreTextViews();
		// image
		imageBox.setBackgroundColor(properties.getColor("ans",
				"imageBox", orientation, "backgroundColor"));
		layoutWithPercents(imageBox, thisWidth, thisHeight,
				properties.getPercent("ans", "imageBox",
						orientation, "left"), properties
						.getPercent("ans", "imageBox", orientation,
								"top"), properties.getPercent("ans",
						"imageBox", orientation, "width"), properties
						.getPercent("ans", "imageBox", orientation,
								"height"));
		
		// text box
		textBox.setBackgroundColor(properties.getColor("ans",
				"textBox", orientation, "backgroundColor"));
		textBox.setTextSize(calculateTitleFontSize(thisWidth, thisHeight));

		textBox.setGravity(properties.getGravity("ans",
				"textBox", orientation, "textAlign"));
		layoutWithPercents(textBox, thisWidth, thisHeight,
				properties.getPercent("ans", "textBox",
						orientation, "left"), properties
						.getPercent("ans", "textBox", orientation,
								"top"), properties.getPercent("ans",
						"textBox", orientation, "width"), properties
						.getPercent("ans", "textBox", orientation,
								"height"));
		// answerActionsBoxView
		layoutWithPercents(answerActionsBoxView, thisWidth, thisHeight,
				properties.getPercent(null, "actionsBox",
						orientation, "left"), properties
						.getPercent(null, "actionsBox", orientation,
								"top"), properties.getPercent(null,
						"actionsBox", orientation, "width"), properties
						.getPercent(null, "actionsBox", orientation,
								"height"));
		// flip
		int flipButtonLeft=answerActionsBoxView.getWidth()/2-answerActionsBoxView.getHeight()/2;
		// The flip button is a square as tall as the actions box, centred across its width: a 400
		// by 60 box gives left 200 - 30 = 170 and right 170 + 60 = 230.
		int flipButtonRight=flipButtonLeft+answerActionsBoxView.getHeight();
		flipButton.layout(flipButtonLeft, 0, flipButtonRight,answerActionsBoxView.getHeight());
		
	}
	protected void restoreTextViews() {
		if(textBox!=null) {
			removeView(textBox);
			textBox=null;
		}
		// A new view is made on each call, and the font file named by the "fontName" property is
		// read from assets every time.
		textBox = new TextView(context);
		Typeface face = Typeface.createFromAsset(context.getAssets(), properties.getString("fontName"));
		textBox.setTypeface(face);
		textBox.setTextColor(properties.getColor("container_fontColor"));
		
		textBox.setText(answer.getText());
		addView(textBox);
		
	}
	
	@Override
	public void onDestroyView() {
		// Only a drawable set from a local resource is recycled, and a downloaded image is left to
		// the image loader. The catch covers a drawable whose bitmap is null.
		if(imageBoxLocal) {
			try {
				if (imageBox.getDrawable() != null) {
					((BitmapDrawable) imageBox.getDrawable()).getBitmap().recycle();
				}
			} catch (NullPointerException e) {
				Log.i(TAG, "NullPointerException in recycle of Bitmap.");
			}
		}
		imageBox.setImageDrawable(null);
		imageBox=null;
		textBox=null;
		super.onDestroyView();
	}
}
