package com.syranix.quotes.shared.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class Utils {

	private static final String TAG = "Utils";

	// ///////////////////////////////////////////////////////////////////
	// obter nome e extensão de um ficheiro
	//
	public static String[] getNameAndExtension(String argFileName) {
		// Both elements are always set. The extension is "" when none is found.
		String[] result = new String[2];
		String extension = null;
		String filename;
		// Checks .jpg, .JPG, .png and .PNG in that order and splits at the first place the matched
		// one occurs. "a.png.jpg" gives ["a.png", ".jpg"]. Mixed case such as ".Jpg" is not
		// matched.
		int j = argFileName.indexOf(".jpg");
		if (j == -1)
			j = argFileName.indexOf(".JPG");
		if (j == -1)
			j = argFileName.indexOf(".png");
		if (j == -1)
			j = argFileName.indexOf(".PNG");
		if (j == -1) {
			filename = argFileName;
			extension = "";
		} else {
			filename = argFileName.substring(0, j);
			extension = argFileName.substring(j);
		}
		result[0] = filename;
		result[1] = extension;
		return result;
	}

	
	public static Uri getResourcesUri(Context context, int argResourceId) {
		Uri logoUri = null;
		Bitmap bmp;
		// Stays "" when decoding fails, which parses to an empty Uri, not null.
		String path = "";
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decode at the resource's own pixel size, without density scaling.
		options.inScaled = false;

		// Without mounted external storage the method returns null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			bmp = BitmapFactory.decodeResource(context.getResources(), argResourceId,
					options);
			if (bmp != null) {
				path = MediaStore.Images.Media.insertImage(
						context.getContentResolver(),
						bmp, "imagenSyranix.png", null);
				bmp.recycle();
			}
			try {
				// insertImage can return null, and Uri.parse then throws, so null is returned.
				logoUri = Uri.parse(path);
			} catch (NullPointerException e) {
				logoUri = null;
				Log.w(TAG,
						"NullPointerException, generating Image for an Email=  "
								+ e.getMessage());
			}
		}
		return logoUri;
	}
	
	/**
	 * Aux method to get strings from resources using a name, as in theme properties is making a transition between string to this strings dictionary
	 * @param context
	 * @param aString
	 * @return
	 */
	public static String getStringResourceByName(Context context, String aString) {
	    int resId = context.getResources().getIdentifier(aString, "string", context.getPackageName());
	    if(resId!=0){
	    	return context.getResources().getString(resId);
	    }else{
	    	// Falls back to the name itself, so theme values may hold either a resource name or
	    	// literal text.
	    	return aString;
	    }
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// Method to decode from Resource a version of the bitmap that will fit on the required requeriedWidth and requeriedHeight
	//
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		Bitmap mBitmap = null;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// it fixes inscaled false.
		if (options.inTargetDensity > options.inDensity) {
			// Stops a higher-density device from scaling the sampled bitmap back up.
			options.inScaled = false;
		}
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			mBitmap = BitmapFactory.decodeResource(res, resId, options);
		} catch (OutOfMemoryError ex) {
			Log.i(TAG, "OutOfMemoryError: " + ex.getMessage());
		} catch (Exception ex) {
			Log.i(TAG, "Throwable: " + ex.getMessage());
		}
		// Null when decoding ran out of memory or failed.
		return mBitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Stays 1 when the image already fits both limits.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Takes the smaller ratio, so the less constrained side sets the factor. A 2000x1000
			// image for 500x500 gives widthRatio 4 and heightRatio 2, so 2.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	
	/**
	 * Method to unbind drawables of the composition views
	 * 
	 * @param view
	 *            Container view
	 */
	public static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			// Clears the callback so the drawable no longer refers to the view.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// Children are unbound before removal. Some ViewGroups, such as AdapterView, throw on
			// removeAllViews, and that is ignored.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (Exception ex) {
			}
		}

	}
	
	public static  String removeParameter(String url, String parameter){
		String mUrl = url; 
		int mFirstCharParam = mUrl.indexOf(parameter);
		if(mFirstCharParam == -1){
			return url;
		}else{
			// When the parameter follows '?', the '?' is kept and the '&' after it dropped:
			// "a?x=1&y=2" without "x=1" becomes "a?y=2", and "a?x=1" becomes "a?". Otherwise the
			// preceding character goes: "a?y=2&x=1" becomes "a?y=2".
			if(mUrl.substring(mFirstCharParam - 1, mFirstCharParam).equals("?")){
				if((mFirstCharParam + parameter.length()) >= mUrl.length()){
					mUrl = mUrl.substring(0, mFirstCharParam);
				}else{
					mUrl = mUrl.substring(0, mFirstCharParam) + mUrl.substring(mFirstCharParam + 1 + parameter.length());
				}
			}else{
				mUrl = mUrl.substring(0, mFirstCharParam - 1) + mUrl.substring(mFirstCharParam + parameter.length());
			}
			return mUrl;
		}
	};
	
	
	/**
	 * The app's name followed by its version name, e.g. "Quotes 1.0". Without package information
	 * the name stands alone.
	 */
	public static String getAppNameAndVersion(Context context, String appName) {
		try {
			return appName + " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "getAppNameAndVersion, NameNotFoundException: " + e.getMessage());
			return appName;
		}
	}

	/**
	 * Whole seconds since the epoch, truncated.
	 */
	public static long getActualTimeVersion(){
	    long millis = System.currentTimeMillis();
	    long seconds = millis / 1000;
	    return seconds;
	}
}
