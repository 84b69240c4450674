package com.syranix.elpsicologo.io.model;

/** 
 * This class with as data structure, representing the update information of the response
 */
public class UpdateQuotesDetails {

	/**
	 * The "order" value is kept as a String, not parsed as a number.
	 */
	public String text;
	
	public String imageUrl;
	
	public String id;
	
	public String updateTime;
	
	public String author;
	
	public String source;
	
	public String applicationId;
	
	public String type;
	
	public String category;
	
	public String order;
		
	

	/**
	 * Sets every field to an empty string instead of the null Gson leaves for absent keys.
	 */
	public void init() {
		
		this.text = "";
		this.imageUrl = "";
		this.id = "";
		this.updateTime = "";
		this.author = "";
		this.source = "";
		this.applicationId = "";
		this.type = "";
		this.category = "";
		this.order = "";
	
	}
	
}
