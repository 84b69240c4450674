/*
 * ImageView whose image matrix is recomputed each time its frame is set, so the crop follows every
 * size change.
 */
package com.syranix.quotes.shared.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows its image scaled to cover the view and anchored at the bottom-right corner, so whatever is
 * cut off is taken from the top and the left.
 */
public class BottomRightImageView extends ImageView {

	public BottomRightImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		Drawable d = getDrawable();
		// With no drawable, or one without an intrinsic size such as a plain colour, the matrix is
		// left as it was.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int width = r - l;
			int height = b - t;
			// The larger ratio makes the image cover both sides. A 100×200 image in a 300×300 view
			// scales by max(3, 1.5) = 3, to 300×600.
			float scale = Math.max(width / (float) d.getIntrinsicWidth(), height / (float) d.getIntrinsicHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			// Shifts the scaled image so its bottom-right corner meets the view's. In that example
			// the shift is (0, -300), which cuts off the top half.
			matrix.postTranslate(width - d.getIntrinsicWidth() * scale, height - d.getIntrinsicHeight() * scale);
			setImageMatrix(matrix);
		}
		return super.setFrame(l, t, r, b);
	}
}
