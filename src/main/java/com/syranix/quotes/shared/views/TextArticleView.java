/*
 * Shows a text article: an optional title, a scrollable body and a cropped, see-through article
 * image, over the background and actions box from ArticleView. The image view is built once in the
 * constructor. On every layout pass, customLayout first lets the parent place the background and
 * actions box, then removes and recreates the title and body views, and positions all three from
 * the "text" theme percentages for the current orientation. The title view is created only for a
 * non-blank title, while the body view is always created, so customLayout uses it without a null
 * check.
 */
package com.syranix.quotes.shared.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.themes.ThemeProperties;
import com.syranix.quotes.shared.utils.ImageDisplayer;

/**
 * 
 * Articles of type text are created using this class.
 *
 */

public class TextArticleView extends ArticleView {

	private static final String TAG = "TextArticleView";

	protected TextView titleBox;
	protected ImageView imageBox;
	protected TextView textBoxContent;

	public TextArticleView(Context context, Article article, ThemeProperties properties) {

		super(context, article, properties, true);

		imageBox = new ImageView(context);
		FrameLayout.LayoutParams imageBoxContentsLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageBox.setLayoutParams(imageBoxContentsLayoutParams);
		// The theme integer goes to ImageView.setAlpha(int), which takes 0 (fully transparent) to
		// 255 (opaque).
		imageBox.setAlpha(properties.getInt("text__imageBox_land_opacity"));
		// CENTER_CROP fills the whole box laid out later, cropping the image rather than leaving
		// empty bands.
		imageBox.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Display the article image, if any
		ImageDisplayer.getInstance().displayArticleImage(context, article, imageBox);

		addView(imageBox);

	}

	/**
	 * Custom layout of all contents in layout depending on the orientation
	 */
	
	@Override
	protected void customLayout(String orientation, int w, int h){

		super.customLayout(orientation, w, h);

		// Recreate the text views
		restoreTextViews();

		// ImageBox
		layoutWithPercents(imageBox, w, h, properties.getPercent(
				"text", "imageBox", orientation, "left"), properties
				.getPercent("text", "imageBox", orientation, "top"),
				properties.getPercent("text", "imageBox", orientation,
						"width"), properties.getPercent("text",
								"imageBox", orientation, "height"));

		// TitleBox
		if (titleBox != null) {

			// The title uses 0.6 of the body size set below, so both grow with the view area and
			// the title stays the smaller of the two.
			titleBox.setTextSize(calculateTitleFontSize(w, h));

			titleBox.setGravity(properties
					.getGravity("text", "titleBox", orientation, "textAlign"));
			layoutWithPercents(titleBox, w, h, properties.getPercent(
					"text", "titleBox", orientation, "left"), properties
					.getPercent("text", "titleBox", orientation, "top"),
					properties.getPercent("text", "titleBox", orientation,
							"width"), properties.getPercent("text",
									"titleBox", orientation, "height"));
		}

		// TextBox
		textBoxContent.setTextSize(calculateTextFontSize(w, h));

		// Limit the width to the width of the text box
		textBoxContent.setMaxWidth((int) (w * properties.getPercent(
				"text", "textBox", orientation, "width")));

		textBoxContent.setGravity(properties
				.getGravity("text", "textBox", orientation, "textAlign"));
		
		// Positions are fractions of the view size: in a 1080x1920 portrait view, left 0.1, top
		// 0.3, width 0.8 and height 0.5 give the rectangle 108,576 to 972,1536, and the max width
		// set above is 864.
		layoutWithPercents(textBoxContent, w, h, properties.getPercent(
				"text", "textBox", orientation, "left"), properties
				.getPercent("text", "textBox", orientation, "top"),
				properties.getPercent("text", "textBox", orientation,
						"width"), properties.getPercent("text",
								"textBox", orientation, "height"));


	}

	/**
	 * Removes the previous title and text views and creates new ones
	 */
	protected void restoreTextViews() {

		// Set font
		Typeface face = Typeface.createFromAsset(context.getAssets(), properties.getString("fontName"));
		
		// Clean title if there was one
		if (titleBox != null) {
			// Old views are removed before new ones are added; without this, each layout pass
			// would stack another copy over the previous one.
			removeView(titleBox);
			titleBox = null;
		}

		// Clean content if there was one
		if (textBoxContent != null) {
			removeView(textBoxContent);
			textBoxContent = null;
		}

		// A null or whitespace-only title leaves titleBox null, and customLayout then skips the
		// title.
		if (article.getTitle() != null && !article.getTitle().trim().equals("")) {
			
			titleBox = new TextView(context);
			titleBox.setTypeface(face);
			titleBox.setTextColor(properties.getColor("container_fontColor"));
			// The shadow is blurred with a radius of 0.6 px and offset one pixel right and one
			// pixel down, in the theme's shadow colour.
			titleBox.setShadowLayer(0.6f, 1f, 1f,
					properties.getColor("container_fontShadowColor"));
			titleBox.setText(article.getTitle());
			addView(titleBox);
			
		}

		// The body view is always created, even when the text is null or empty, so customLayout
		// can size and place it unconditionally.
		textBoxContent = new TextView(context);

		FrameLayout.LayoutParams textBoxContentsLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		textBoxContent.setLayoutParams(textBoxContentsLayoutParams);
		// With no ellipsis and no horizontal scrolling the text wraps to the width;
		// ScrollingMovementMethod with up to 100 lines lets longer bodies scroll vertically inside
		// the laid-out height.
		textBoxContent.setEllipsize(null);
		textBoxContent.setHorizontallyScrolling(false);
		textBoxContent.setMovementMethod(new ScrollingMovementMethod());
		textBoxContent.setTypeface(face);
		textBoxContent.setMaxLines(100);
		textBoxContent.setTextColor(properties.getColor("container_fontColor"));
		textBoxContent.setShadowLayer(0.6f, 1f, 1f,
				properties.getColor("container_fontShadowColor"));
		textBoxContent.setText(article.getText());
		
		addView(textBoxContent);

	}

	@Override
	public void onDestroyView(){
		
		// Only the references are dropped here; the parent then frees the background bitmap and
		// the actions box.
		imageBox = null;
		titleBox = null;
		textBoxContent = null;
		
		super.onDestroyView();
	}

}
