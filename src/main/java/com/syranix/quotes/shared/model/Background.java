/*
 * Describes one background of a named set by its external path. getResourceName and isPattern
 * derive from that path the drawable name and how to draw it.
 */
package com.syranix.quotes.shared.model;

/**
 * A background image of a set. A bundled drawable named after the path's file name stands in for
 * the download.
 */
public class Background {

	private String setName;
	private String externalPath;

	public String getSetName() {
		return setName;
	}

	public void setSetName(String setName) {
		this.setName = setName;
	}

	public String getExternalPath() {
		return externalPath;
	}

	public void setExternalPath(String externalPath) {
		this.externalPath = externalPath;
	}

	/**
	 * The path's file name without its extension: "backgrounds/paper_bg.png" gives "paper_bg".
	 */
	public String getResourceName() {
		// With no slash, lastIndexOf gives -1 and +1 keeps the whole string, so "paper.png" stays
		// "paper.png".
		String fileName = externalPath.substring(externalPath.lastIndexOf('/') + 1);
		int dot = fileName.lastIndexOf('.');
		// Only the last dot is cut, so "a.b.png" gives "a.b". A name without a dot is returned
		// whole.
		return dot == -1 ? fileName : fileName.substring(0, dot);
	}

	/**
	 * A name ending in "_bg" marks a pattern that is tiled rather than shown whole.
	 */
	public boolean isPattern() {
		// For example, "dots_bg.png" is a pattern while "dots_bg2.png" is not.
		return getResourceName().endsWith("_bg");
	}
}
