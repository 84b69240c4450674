/*
 * Carries one application's settings from an update reply as public strings, filled by Gson by
 * field name when the applications array of AppUpdateResponse is parsed; keys missing from the
 * JSON leave their fields null.
 */
package com.syranix.elpsicologo.io.model;

/** 
 * This class with as data structure, representing the update information of the response
 */
public class UpdateAppDetails {

	public String locale;
	
	public String applicationTitle;
	
	public String applicationType;
	
	public String imageLayout;
	
	public String facebookId;
	
	public String canvasurl;
	
	public String action;
	
	/**
	 * Field names are matched to JSON keys exactly, so this reads the key "api_key".
	 */
	public String api_key;
	
	public String api_secret;
	
	public String hashtag;
	
	public String photoSet;
	
	public String iconSet;
	
	public String article;
	
	public String item;
	
	public String keywords;
	
	public String bundleDisplay;
	
	public String bundleId;
	
	public String theme;
	
	public String backgroundSet;
	
	public String friendlyUrlName;

	/**
	 * Gson does not run this, so it must be called explicitly; it replaces every field with an
	 * empty string.
	 */
	public void init() {
		
		this.locale = "";
		this.applicationTitle = "";
		this.applicationType = "";
		this.imageLayout = "";
		this.facebookId = "";
		this.canvasurl = "";
		this.action = "";
		this.api_key = "";
		this.api_secret = "";
		this.hashtag = "";
		this.photoSet = "";
		this.iconSet = "";
		this.article = "";
		this.item = "";
		this.keywords = "";
		this.bundleDisplay = "";
		this.bundleId = "";
		this.theme = "";
		this.backgroundSet = "";
		this.friendlyUrlName = "";
	
	}
	
}
