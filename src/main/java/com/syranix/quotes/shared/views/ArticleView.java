package com.syranix.quotes.shared.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Background;
import com.syranix.quotes.shared.model.Screen;
import com.syranix.quotes.shared.screens.utils.ScreenUtils;
import com.syranix.quotes.shared.themes.ThemeProperties;
import com.syranix.quotes.shared.utils.ImageDisplayer;
import com.syranix.quotes.shared.utils.Utils;

/**
 * 
 * View of the Article
 * This is the abstract class of an Article View, and specific versions of this class
 * manage the differents types of article.
 * 
 */

public abstract class ArticleView extends FrameLayout {

	private static final String TAG = "ArticleView";

	protected Context context;
	protected Article article;
	protected ThemeProperties properties;

	protected ImageView backgroundBox;
	protected ArticleActionsBoxView actionsBoxView;

	/**
	 * showActionsBox false leaves actionsBoxView null, and every later use checks for null before
	 * touching it.
	 */
	public ArticleView(Context context, Article article, ThemeProperties properties, boolean showActionsBox){
		
		super(context);
		
		this.context = context;
		this.article = article;
		this.properties = properties;

		// A null background still creates an empty BottomRightImageView, so backgroundBox is never
		// null after construction and layout can always place it.
		Background rndBackground = article.getCollection().getRandomBackground();

		Screen mScreen = ScreenUtils.getScreen(context);
		
		if(rndBackground != null){

			// Patterns are tiled as the view background of a plain ImageView. Other images are set
			// as the image of a BottomRightImageView.
			if (rndBackground.isPattern()) {
				backgroundBox = new ImageView(context);
			} else{
				backgroundBox = new BottomRightImageView(context);
			}

			// Look for the background resource
			int backgroundResourceId = context.getResources().getIdentifier(
					rndBackground.getResourceName(), "drawable",
					article.getCollection().getBundleId());

			// getIdentifier returns 0 when the bundle's package has no drawable of that name. The
			// image is then loaded through ImageDisplayer into a box that fills the parent.
			if (backgroundResourceId == 0) { // Not found

				FrameLayout.LayoutParams imageBoxContentsLayoutParams = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				backgroundBox.setLayoutParams(imageBoxContentsLayoutParams);

				ImageDisplayer.getInstance().displayBackgroundImage(context, rndBackground, article, backgroundBox);

			} else {
				// Set the background to the current article
				if (rndBackground.isPattern()) {

					try {
						BitmapDrawable tile = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
								context.getResources().getIdentifier(rndBackground.getResourceName(), "drawable",
										article.getCollection().getBundleId())));

						// Repeating on both axes lets a small tile fill the box at any size or
						// orientation.
						tile.setTileModeX(Shader.TileMode.REPEAT);
						tile.setTileModeY(Shader.TileMode.REPEAT);

						// Failures are only logged, so construction still finishes with an empty
						// background.
						try{backgroundBox.setBackgroundDrawable(tile);}
						catch(OutOfMemoryError e){Log.i(TAG,"backgroundBox.setBackgroundDrawable(tile), OutOfMemoryError: " + e.getMessage());}
						catch(Exception e){Log.i(TAG,"backgroundBox.setBackgroundDrawable(tile), Throwable: " + e.getMessage());}
					} catch (Resources.NotFoundException e) {
						Log.i(TAG, "ArticleView, Resources.NotFoundException, " + e.getMessage());
					}

				} else {// Not pattern
					int screenWidth = mScreen.getWidth();
					int screenHeight = mScreen.getHeight();

					// The screen width and height are passed as the target size of the decoded
					// bitmap.
					Bitmap bmp = Utils.decodeSampledBitmapFromResource(context.getResources(),
							backgroundResourceId, 
							screenWidth,
							screenHeight);

					try{backgroundBox.setImageBitmap(bmp);}
					catch(OutOfMemoryError e){Log.i(TAG,"backgroundBox.setImageBitmap(bmp), OutOfMemoryError: " + e.getMessage());}
					catch(Exception e){Log.i(TAG,"backgroundBox.setImageBitmap(bmp), Throwable: " + e.getMessage());}

				}

			}
			
		}else{
			backgroundBox = new BottomRightImageView(context);
		}

		// Added first, so every later child draws above the background.
		addView(backgroundBox);

		if(showActionsBox){
			actionsBoxView = new ArticleActionsBoxView(context, article, properties);
			addView(actionsBoxView);
		}



	}

	/**
	 * Custom layout of all contents in ArticleView
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int w = r - l;
		int h = b - t;

		// A square area counts as portrait and uses the "port" properties.
		boolean portrait = h >= w;

		if (portrait) {
			customLayout("port", w, h);
		} else {
			customLayout("land", w, h);
		}

		// Bring ArticleActionsBoxView to front if there are any overlaps with other views
		if (actionsBoxView != null) {actionsBoxView.bringToFront();}

	}

	/**
	 * Custom layout method to be called depending on the orientation
	 * 
	 * @param orientation String orientacion to choose the specific properties (land, port)
	 * @param w int Width of the layout
	 * @param h int Height of the layout
	 */
	protected void customLayout(String orientation, int w, int h){
		// BackgroundBox
		layoutWithPercents(backgroundBox, w, h, properties.getPercent(
				null, "backgroundBox", orientation, "left"), properties
				.getPercent(null, "backgroundBox", orientation, "top"),
				properties.getPercent(null, "backgroundBox", orientation,
						"width"), properties.getPercent(null,
								"backgroundBox", orientation, "height"));

		// ActionsBox
		if(actionsBoxView != null){
			layoutWithPercents(actionsBoxView, w, h, properties.getPercent(
					null, "actionsBox", orientation, "left"),
					properties.getPercent(null, "actionsBox", orientation,
							"top"),
							properties.getPercent(null, "actionsBox", orientation,
									"width"), properties.getPercent(null,
											"actionsBox", orientation, "height"));	        	
		}        
	}


	/**
	 * Lay out the provided view taking percentages of parent's width and height.
	 * For example if provided percentLeft is 0.5, the view will start on x position
	 * located at the middle of the parent.
	 *  
	 * @param v View to lay out
	 * @param parentWidth Width of the parent of the view
	 * @param parentHeight Height of the parent of the view
	 * @param percentLeft Distance to the left as percentage of the parent's width
	 * @param percentTop Distance to the top as percentage of the parent's height
	 * @param percentWidth Percentage of the parent's width to give to the view's width
	 * @param percentHeight Percentage of the parent's height to give to the view's height
	 */
	protected void layoutWithPercents(View v, int parentWidth, int parentHeight,
			float percentLeft, float percentTop, float percentWidth, float percentHeight) {

		// Values are fractions of the parent. For example, a parent 1080 wide with left 0.1 and
		// width 0.5 gives left 108 and right 108 + 540 = 648. Casts truncate toward zero.
		int left = (int) (parentWidth * percentLeft);
		int top = (int) (parentHeight * percentTop);
		int right = (int) (left + parentWidth * percentWidth);
		int bottom = (int) (top + parentHeight * percentHeight);
		v.layout(left, top, right, bottom);

	}

	/**
	 * Calculates and returns the proper text font size depending on screen width and height
	 */
	protected float calculateTextFontSize(int screenWidth, int screenHeight){

		float fontSize = 0;

		final float densityMultiplier = getResources().getDisplayMetrics().density;       

		// x is the screen area in dp squared, because the pixel area is divided by density
		// squared. For example, 720x1280 at density 2 gives 230400 and a size of 22 + 90400 /
		// 33000 = about 24.74. The result is kept within 22 to 48.
		double x = screenWidth*screenHeight/Math.pow(densityMultiplier, 2);

		if (x<=140000.0){fontSize = 22;}
		else if (x>=1E06) {fontSize = 48;}
		else {
			fontSize = (float) (22 + ((x-140000.0)/33000.0));
		}

		return fontSize;
	}

	protected float calculateTitleFontSize(int screenWidth, int screenHeight){

		// Titles use 60% of the text size, from 13.2 up to 28.8.
		float fontSize = calculateTextFontSize(screenWidth, screenHeight) * 0.6f;
		
		return fontSize;
		
	}
	
	public ThemeProperties getProperties() {
		return properties;
	}

	public void setProperties(ThemeProperties properties) {
		this.properties = properties;
	}

	/**
	 * Clean variables and deletes bitmaps on destroy
	 */
	public void onDestroyView(){
		
		Log.i(TAG, "onDestroyView()");
		
		// Context, article and properties are cleared, so the view must not be laid out or drawn
		// after this call.
		context = null;
		article = null;
		properties = null;

		try{
			// A null backgroundBox or a missing bitmap ends in the logged NullPointerException, so
			// a second call does not throw.
			if(backgroundBox.getDrawable() != null){((BitmapDrawable) backgroundBox.getDrawable()).getBitmap().recycle();}
			backgroundBox.setImageDrawable(null);
			backgroundBox.setBackgroundDrawable(null);
		}
		catch(NullPointerException e){
			Log.i(TAG, "NullPointerException in recycle of Bitmap.");
		}
		backgroundBox = null;
		
		if (actionsBoxView != null) {
			// The actions box releases its own resources.
			actionsBoxView.onDestroyView();
		}
		actionsBoxView = null;
		
		System.gc();
		Runtime.getRuntime().gc();
		
	}

	
}
