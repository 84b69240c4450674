package com.syranix.elpsicologo.io.model;

/** 
 * This class with as data structure, representing the update information of the response
 */
public class UpdateBackgroundsDetails {

    public String setName;
	
	public String path;
	

	/**
	 * Sets both fields to empty strings instead of null.
	 */
	public void init() {
		
		this.setName = "";
		this.path = "";
	
	}
	
}
