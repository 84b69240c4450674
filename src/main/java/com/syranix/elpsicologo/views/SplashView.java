/*
 * Full-screen splash layout with a background image, a bordered app icon and an auto-sizing app
 * name label. The constructor picks the background, either a repeating pattern or one image sized
 * to the screen, and adds the icon. onLayout rebuilds the name label on each pass and stacks it
 * above the icon, both centred horizontally. onDestroyView releases the background bitmap and
 * drops the child references.
 */
package com.syranix.elpsicologo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syranix.elpsicologo.R;
import com.syranix.quotes.shared.model.Screen;
import com.syranix.quotes.shared.screens.utils.ScreenUtils;
import com.syranix.quotes.shared.utils.Utils;
import com.syranix.quotes.shared.views.BottomRightImageView;

import me.grantland.widget.AutofitTextView;

public class SplashView extends RelativeLayout {

	private static final String TAG = "SplashView";
	
	protected ImageView backgroundBox;
	protected ImageView appIconBox;
	protected AutofitTextView appNameBox;
	
	public SplashView(Context context) {
		super(context);
		
		Screen mScreen = ScreenUtils.getScreen(context);
		
		// getIdentifier returns 0 when the package has no such drawable, which selects the
		// single-image branch.
		int resBackgroundPattern = context.getResources().getIdentifier("splash_background_bg", "drawable", "com.syranix.elpsicologo");
		if(resBackgroundPattern != 0){
			backgroundBox = new ImageView(context);
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resBackgroundPattern);
			BitmapDrawable backgroundBD = new BitmapDrawable(bm);
			backgroundBD.setTileModeX(Shader.TileMode.REPEAT);
			backgroundBD.setTileModeY(Shader.TileMode.REPEAT);
			backgroundBox.setBackgroundDrawable(backgroundBD);
		}
		else{
			int resBackground = context.getResources().getIdentifier("splash_background", "drawable", "com.syranix.elpsicologo");
			backgroundBox = new BottomRightImageView(context);
			int reqWidth = mScreen.getWidth();
			int reqHeight = mScreen.getHeight();
			// Requests a bitmap sized for the screen's width and height rather than the raw
			// resource.
			Bitmap bmp = Utils.decodeSampledBitmapFromResource(context.getResources(),resBackground, reqWidth, reqHeight);
			backgroundBox.setImageBitmap(bmp);
		}
		addView(backgroundBox);
		
		appIconBox = new ImageView(context);
		appIconBox.setBackgroundResource(R.drawable.app_icon_border);
		try{
			int resAppIcon = context.getResources().getIdentifier("app_icon", "drawable", "com.syranix.elpsicologo");
			appIconBox.setImageResource(resAppIcon);
		}
		catch(OutOfMemoryError ex){Log.i(TAG, "OutOfMemoryError: "+ex.getMessage());}
		catch(Exception e){Log.i(TAG, "Throwable: "+e.getMessage());}
		addView(appIconBox);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		boolean portrait = (height >= width);
		
		backgroundBox.layout(0, 0, width, height);
        
        // onLayout can run many times; the previous label is removed first so only one is ever
        // attached.
        if (null != appNameBox){
        	removeView(appNameBox);
        	appNameBox = null;
        	}
        
		Context context = getContext();
		appNameBox = new AutofitTextView(context);
		appNameBox.setTextColor(Color.WHITE);
		appNameBox.setBackgroundColor(0x66000000);
		appNameBox.setPadding(10, 5, 10, 5);		
		appNameBox.setGravity(Gravity.CENTER);
		addView(appNameBox);
		
		// b2 is the top of the name box, t2 its height
		if (portrait){
			int appIconBoxSize = (int)(width * .60);
			int l2 =(width-appIconBoxSize)/2;
			int r2 = l2 + appIconBoxSize;
			int b2 = (int) (height * .15);
			int t2 = (int) (height * .05);
			if (t2 < 40) t2 = 40;
			appNameBox.setMaxTextSize(t2-20);
			appNameBox.layout(l2, b2, r2, b2+t2);
			b2 += t2;
			b2 += (int)(height * .01);
			appIconBox.layout(l2, b2, r2, b2+appIconBoxSize);
		}else{
			int appIconBoxSize = (int)(height * .60);
			int l2 =(width-appIconBoxSize)/2;
			int r2 = l2 + appIconBoxSize;
			int b2 = (int) (height * .10);
			int t2 = (int) (height * .10);
			if (t2 < 40) t2 = 40;
			appNameBox.setMaxTextSize(t2-20);
			appNameBox.layout(l2, b2, r2, b2+t2);
			b2 += t2;
			b2 += (int)(height * .01);
			appIconBox.layout(l2, b2, r2, b2+appIconBoxSize);
		}
		appNameBox.setText(R.string.app_name);

	}
	
	public void onDestroyView() {
		try{
			// In the tiled branch the bitmap is the view's background, not its drawable, so
			// getDrawable gives null and the caught NullPointerException is just logged.
			BitmapDrawable bd = (BitmapDrawable) backgroundBox.getDrawable();
			bd.getBitmap().recycle();
		}
		catch(NullPointerException e){Log.i(TAG, "NullPointerException in recycle of Bitmap.");}	
		appIconBox = null;
		appNameBox = null;
	}
}
