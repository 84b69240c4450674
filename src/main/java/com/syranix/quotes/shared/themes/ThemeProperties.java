/*
 * Reads typed theme values from a Properties file. Each getter looks up a key, trims the text and
 * parses it as an int, a colour, a percentage or an alignment. The box methods first build their
 * key from the prefix, box, orientation and attribute.
 */
package com.syranix.quotes.shared.themes;

import android.graphics.Color;
import android.view.Gravity;

import java.util.Properties;

/**
 * A theme's properties file. Box keys are prefix__box_orientation_attr, or box_orientation_attr
 * without a prefix, e.g. "img__textBox_land_left" and "actionsBox_port_top".
 */
public class ThemeProperties extends Properties {

	private static String key(String prefix, String box, String orientation, String attr) {
		String key = box + "_" + orientation + "_" + attr;
		return prefix == null ? key : prefix + "__" + key;
	}

	public String getString(String key) {
		return getProperty(key);
	}

	public int getInt(String key) {
		// A missing key makes getProperty return null, so trim throws NullPointerException. Text
		// that is not a number throws NumberFormatException.
		return Integer.parseInt(getProperty(key).trim());
	}

	/**
	 * Colours are written #RRGGBB or #AARRGGBB.
	 */
	public int getColor(String key) {
		// Color.parseColor throws IllegalArgumentException for text it cannot read.
		return Color.parseColor(getProperty(key).trim());
	}

	public int getColor(String prefix, String box, String orientation, String attr) {
		return getColor(key(prefix, box, orientation, attr));
	}

	/**
	 * Stored as a percentage, returned as a fraction: 25 gives 0.25.
	 */
	public float getPercent(String prefix, String box, String orientation, String attr) {
		// Decimals are allowed: 12.5 gives 0.125.
		return Float.parseFloat(getProperty(key(prefix, box, orientation, attr)).trim()) / 100f;
	}

	/**
	 * left, right or center, each centred vertically.
	 */
	public int getGravity(String prefix, String box, String orientation, String attr) {
		String align = getProperty(key(prefix, box, orientation, attr)).trim();
		if (align.equals("left")) {
			return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else if (align.equals("right")) {
			return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}
		// Any other word, including "center", falls through to full centring.
		return Gravity.CENTER;
	}
}
