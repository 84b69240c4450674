/*
 * Extends ArrayAdapter to draw an icon beside each row's text, reusing the platform's
 * select_dialog_item row.
 */
package com.syranix.quotes.shared.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of text, each with its icon on the left.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

	/**
	 * Drawable resource ids matched to items by position, so it must be at least as long as items.
	 */
	private final Integer[] images;

	public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
		super(context, android.R.layout.select_dialog_item, items);
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) super.getView(position, convertView, parent);
		textView.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
		// 12 dp converted to pixels: at density 2.0 the gap between icon and text is 24 px.
		textView.setCompoundDrawablePadding((int) (12 * getContext().getResources().getDisplayMetrics().density));
		return textView;
	}
}
