/*
 * Holds one parsed update reply: the Gson parser in AppUpdateHandler fills these public fields
 * from JSON keys of the same name, and absent keys stay null.
 */
package com.syranix.elpsicologo.io.model;

import java.util.Map;

/** 
 * This class represents the general JSON response
 */
public class AppUpdateResponse {

	public Map<String, UpdateQuotesDetails> quotes;
	
	public UpdateAppDetails[] applications ;

	public UpdateBackgroundsDetails[] backgrounds;
	
	public Map<String, UpdateAnswersDetails> answers;
	
	public String[] assets;
	
	public String[] photos;
    
}
