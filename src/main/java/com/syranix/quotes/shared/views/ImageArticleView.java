/*
 * Shows an article as an image with optional text, on top of the background and actions box that
 * ArticleView sets up. The constructor loads the image through ImageDisplayer and adds it once.
 * ArticleView.onLayout drives each layout pass with "port" or "land": the parent lays out the
 * background and actions box, then this class discards and rebuilds the text view and places both
 * boxes from the "img" theme percentages. Because onLayout brings the actions box to the front
 * afterwards, the rebuilt text view stays beneath it. onDestroyView recycles the image bitmap only
 * when the display call returned true, then runs the parent cleanup.
 */
package com.syranix.quotes.shared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.themes.ThemeProperties;
import com.syranix.quotes.shared.utils.ImageDisplayer;

/**
 * 
 * This view implements the logic to view an ImageArticle
 * 
 */

public class ImageArticleView extends ArticleView {

	private static final String TAG = "ImageArticleView";

	protected ImageView imageBox;
	protected TextView textBox;
	
	/**
	 * Holds the value returned by displayArticleImage; onDestroyView recycles the image bitmap
	 * only when it is true, and otherwise only detaches the drawable.
	 */
	protected boolean imageBoxLocal = false;

	public ImageArticleView(Context context, Article article, ThemeProperties properties) {

		// Passing true makes the parent create and add the actions box, so it comes before the
		// image and text in child order until onLayout brings it forward.
		super(context, article, properties, true);

		imageBox = new ImageView(context);
		FrameLayout.LayoutParams imageBoxContentsLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageBox.setLayoutParams(imageBoxContentsLayoutParams);

		imageBoxLocal = ImageDisplayer.getInstance().displayArticleImage(context, article, imageBox);
		
		addView(imageBox);

	}

	/**
	 * Custom layout of all contents in layout depending on the orientation
	 */
	
	@Override
	protected void customLayout(String orientation, int w, int h){

		super.customLayout(orientation, w, h);

		// Recreate the text view
		restoreTextViews();

		// ImageBox
		imageBox.setBackgroundColor(properties.getColor("img",
				"imageBox", orientation, "backgroundColor"));
		layoutWithPercents(imageBox, w, h, properties.getPercent(
				"img", "imageBox", orientation, "left"), properties
				.getPercent("img", "imageBox", orientation, "top"),
				properties.getPercent("img", "imageBox", orientation,
						"width"), properties.getPercent("img",
								"imageBox", orientation, "height"));

		// TextBox
		if (textBox != null) {
			
			textBox.setBackgroundColor(properties.getColor("img",
					"textBox", orientation, "backgroundColor"));

			// The size is computed from this view's width and height, not the screen's. With
			// density 2 and a 1080x1920 view, the area is 518400 dp², the body size is 22 +
			// 378400/33000 ≈ 33.5, and the title size used here is 0.6 of that, about 20.1 sp.
			textBox.setTextSize(calculateTitleFontSize(w, h));
			
			textBox.setGravity(
					properties.getGravity("img", "textBox", orientation,
							"textAlign"));
			
			layoutWithPercents(textBox, w, h, properties.getPercent(
					"img", "textBox", orientation, "left"),
					properties.getPercent("img", "textBox", orientation,
							"top"), properties.getPercent("img",
									"textBox", orientation, "width"), properties
									.getPercent("img", "textBox", orientation,
											"height"));
		}

	}

	/**
	 * Removes the previous text view and creates a new one
	 * when the article has text
	 */
	protected void restoreTextViews() {

		// Clean textBox if there was one
		if (textBox != null) {
			removeView(textBox);
			textBox = null;
		}

		// Null or whitespace-only text gets no text view, so textBox stays null and customLayout
		// skips it.
		if (article.getText() != null && !article.getText().trim().equals("")) {
			
			// An anonymous subclass is needed because initializeScrollbars is protected on View;
			// the initializer sets up the vertical scrollbar and scrolling movement before the
			// view is first laid out.
			textBox = new TextView(context){
				{
					setVerticalScrollBarEnabled(true);
					setMovementMethod(ScrollingMovementMethod.getInstance());
					setScrollBarStyle(SCROLLBARS_INSIDE_INSET);
					
					TypedArray a = getContext().getTheme().obtainStyledAttributes(
		                    new int[0]);

		            initializeScrollbars(a);
		            // The TypedArray is recycled as soon as the scrollbars are initialised,
		            // because it is a pooled object.
		            a.recycle();
					
				}
			};
			
			// Set font
			Typeface face = Typeface.createFromAsset(context.getAssets(), properties.getString("fontName"));
			textBox.setTypeface(face);
			
			textBox.setTextColor(properties.getColor("container_fontColor"));
			textBox.setText(article.getText());
			addView(textBox);
		}
		
	}


	@Override
	public void onDestroyView(){

		if(imageBoxLocal){
			try{
				if(imageBox.getDrawable() != null){((BitmapDrawable) imageBox.getDrawable()).getBitmap().recycle();}
			}
			catch(NullPointerException e){
				Log.i(TAG, "NullPointerException in recycle of Bitmap.");
			}			
		}
		imageBox.setImageDrawable(null);
		imageBox = null;
		textBox = null;

		// The parent cleanup runs last because it nulls context, article and properties and frees
		// the background and actions box.
		super.onDestroyView();
	}


}
