package com.syranix.elpsicologo.io;

import android.content.Context;
import android.util.Log;

import com.syranix.elpsicologo.io.model.AppUpdateResponse;
import com.syranix.quotes.shared.io.JSONHandler;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;

/** 
 * This class extends the {@link JSONHandler}, interprets the answer of the server with application updating information
 */
public class AppUpdateHandler extends JSONHandler {
	
private static final String TAG = "AppUpdateHandler";
	
	public AppUpdateHandler(Context context)
	{
		super(context);
	}
	
	/**
	 * Generate an {@link AppUpdateResponse} from a {@link String}.
	 * @param json A {@link String} with the JSON info.
	 * @return An object {@link AppUpdateResponse}.
	 */
	@Override
	public Object parse(String json) throws IOException {
		// Null is returned both for malformed JSON and for JSON Gson maps to null, so callers must
		// check for null.
		AppUpdateResponse mAppUpdateResponse=null;
		try
		{
			//Parse JSON into object
		    Gson gson = new Gson();
		    // Gson maps JSON keys onto AppUpdateResponse's public field names, so a renamed field
		    // stops being filled.
		    mAppUpdateResponse = gson.fromJson(json, AppUpdateResponse.class);
		}
		catch (JsonSyntaxException jsonSyntaxEx)
		{
			mAppUpdateResponse=null;
			Log.w(TAG,"Error generating JSON Object, JsonSyntaxException ",jsonSyntaxEx);
		}	
		return mAppUpdateResponse;
	}

	/**
	 * Generate an {@link AppUpdateResponse} from a {@link Reader}.
	 * @param json A {@link Reader} with the JSON info.
	 * @return An object {@link AppUpdateResponse}.
	 */
	@Override
	public Object parse(Reader json) throws IOException {
		AppUpdateResponse mAppUpdateResponse = null;
		try{
			//Parse JSON into object
		    Gson gson = new Gson();
		    // Unlike the String version, read failures from the Reader surface as JsonIOException
		    // and are caught too.
		    mAppUpdateResponse = gson.fromJson(json, AppUpdateResponse.class);		
		}
		catch (JsonSyntaxException jsonSyntaxEx){
			mAppUpdateResponse=null;
			Log.w(TAG,"Error generating JSON Object, JsonSyntaxException ",jsonSyntaxEx);
		}
		catch (JsonIOException jsonIOException){
			mAppUpdateResponse=null;
			Log.w(TAG,"Error generating JSON Object, JsonIOException ",jsonIOException);
		}	
		return mAppUpdateResponse;
	}

}
