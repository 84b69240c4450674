package com.syranix.elpsicologo.io.model;

/** 
 * This class with as data structure, representing the update information of the response
 */
public class UpdateAnswersDetails {

	public String text;
	
	public String imageUrl;
	
	public String id;
	
	public String author;
		
	public String quoteId;
	
	public String source;
	
	
	/**
	 * Gson leaves absent keys null; init() makes every field an empty string.
	 */
	public void init() {
		this.text = "";
		this.imageUrl = "";
		this.id = "";
		this.author = "";
		this.source = "";
		this.quoteId = "";
	}
	
}
