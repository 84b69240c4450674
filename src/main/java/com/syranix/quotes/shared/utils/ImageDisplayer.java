package com.syranix.quotes.shared.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.syranix.quotes.shared.model.Answer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Background;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * ImageDisplay utility (using universal image loader) If Article or Answer has
 * resource image get thar one, else will use imageLoader to download images
 */
public class ImageDisplayer {

	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static ImageDisplayer instance;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by every remote load. Each load resets the view first, caches on disc, downsamples by
	 * an integer factor, decodes to RGB_565 (two bytes per pixel, no alpha) and fades in over 300
	 * ms.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading().cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	public static ImageDisplayer getInstance() {
		if (instance == null) {
			instance = new ImageDisplayer();
		}
		return instance;
	}

	/**
	 * @param context
	 *            Resources
	 * @param article
	 *            to fetch
	 * @param imageView
	 *            ImageView to display de article media resource or url
	 * @return true en case af displaying local resource images, and false if
	 *         dowloads media image
	 */
	public boolean displayArticleImage(Context context, Article article,
			ImageView imageView) {
		// Only true when a bundled drawable was set. Callers use it to know the view holds a
		// resource bitmap rather than a downloaded one.
		boolean isLocalDisplay = false;
		// With no media URL nothing is displayed and false is returned.
		if (article.getMediaUrl() != null) {
			// The resource name is looked up as a drawable in the collection's bundle package.
			// getIdentifier returns 0 when it is absent, which selects the download instead.
			int resId = context
					.getResources()
					.getIdentifier(
							article.getMediaResourceName(),
							"drawable",
							article.getCollection().getBundleId());
			if (resId != 0) { // if resource, load
				imageView.setImageResource(resId);
				isLocalDisplay = true;
			} else {
				displayRemoteImage(context, article.getMediaUrl(), imageView);
			}
		}
		return isLocalDisplay;
	}

	/**
	 * @param context
	 *            Resources
	 * @param answer
	 *            to fetch
	 * @param imageView
	 *            ImageView to display de answer media resource or url
	 * @return true en case af displaying local resource images, and false if
	 *         dowloads media image
	 */
	public boolean displayAnswerImage(Context context, Answer answer,
			ImageView imageView) {

		boolean isLocalDisplay = false;
		if (answer.getMediaUrl() != null) {
			// Same lookup as for articles, using the bundle of the answer's article.
			int resId = context
					.getResources()
					.getIdentifier(
							answer.getMediaResourceName(),
							"drawable",
							answer.getArticle().getCollection().getBundleId());
			if (resId != 0) { // if resource, load
				imageView.setImageResource(resId);
				isLocalDisplay = true;
			} else {
				displayRemoteImage(context, answer.getMediaUrl(), imageView);
			}
		}
		return isLocalDisplay;
	}

	
	/**
	 * @param context
	 *            Resources
	 * @param background
	 *            to fetch
	 * @param imageView
	 *            ImageView to display de Background media resource or url
	 * @return true en case af displaying local resource images, and false if
	 *         dowloads media image
	 */
	public boolean displayBackgroundImage(Context context, Background background,  Article article,
			ImageView imageView) {

		boolean isLocalDisplay = false;
		// Backgrounds are looked up in the bundle of the article passed in, not one held by the
		// background.
		if (background.getExternalPath() != null) {
			int resId = context
					.getResources()
					.getIdentifier(
							background.getResourceName(),
							"drawable",
							article.getCollection().getBundleId());
			if (resId != 0) { // if resource, load
				imageView.setImageResource(resId);
				isLocalDisplay = true;
			} else {
				// Patterns are loaded as a bitmap and tiled as the view background. Other
				// backgrounds are shown as the image content.
				if(background.isPattern()){
					loadRemoteImage(context, background.getExternalPath(), imageView);
				}else{
					displayRemoteImage(context, background.getExternalPath(), imageView);
				}
				
			}
		}
		return isLocalDisplay;
	}
	
	
	public void displayRemoteImage(Context context, String imgUrl,
			ImageView imageView) {
		// The listener only logs. Failures leave the view as reset by the options.
		imageLoader.displayImage(imgUrl, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = failReason.getType().toString();
						Log.i("info", "error loading: " + message);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						Log.i("info", "image width: "
								+ String.valueOf(view.getWidth()));
						Log.i("info", "image height: "
								+ String.valueOf(view.getHeight()));
					}
				});

	}

	public void loadRemoteImage(Context context, String imgUrl,
			final ImageView imageView) {
		// Uses loadImage rather than displayImage so the result goes to the background. The repeat
		// tile mode on both axes then fills the whole view.
		imageLoader.loadImage(imgUrl, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						BitmapDrawable d = new BitmapDrawable(loadedImage);
						d.setTileModeX(Shader.TileMode.REPEAT);
						d.setTileModeY(Shader.TileMode.REPEAT);
						imageView.setBackgroundDrawable(d);

					}
				});

	}

	
}
