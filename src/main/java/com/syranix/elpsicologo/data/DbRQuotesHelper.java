/*
 * Keeps one SQLite database that ships as an asset, is copied into the app's database folder and
 * is then opened through SQLiteOpenHelper. getInstance builds the shared helper once. If opening
 * the file makes the helper run onCreate or onUpgrade on a file that was not just copied,
 * initialize closes it, copies the asset over it and opens it again. Static flags set in those
 * callbacks carry that decision back to initialize. upgradeBBDD fetches update data over HTTP and
 * rebuilds the config row and the quotes, answers and backgrounds tables, and the remaining public
 * methods read those tables through the one shared handle.
 */
package com.syranix.elpsicologo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syranix.elpsicologo.io.AppUpdateHandler;
import com.syranix.elpsicologo.io.Utils;
import com.syranix.elpsicologo.io.model.AppUpdateResponse;
import com.syranix.elpsicologo.io.model.UpdateAnswersDetails;
import com.syranix.elpsicologo.io.model.UpdateAppDetails;
import com.syranix.elpsicologo.io.model.UpdateBackgroundsDetails;
import com.syranix.elpsicologo.io.model.UpdateQuotesDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every caller of getInstance shares the state that matters, which is static: the helper, its open
 * writable database and the three flags.
 */
public class DbRQuotesHelper extends SQLiteOpenHelper {
	
	//Update by application ID
	private final String urlUpgradeTemplate = "https://applications.quotes.example/q/update.php?ref=updateAndroid&app=@&command=Quotes";
	/**
	 * Rebuilt from the template by generarUrlUpgrade on each upgradeBBDD call, so it holds the
	 * request URL of the latest call.
	 */
	private String urlUpgrade;
	/**
	 * updateConfig swaps the literal "%@" for the server's canvasurl, so a canvasurl of "myapp"
	 * yields the template with "myapp" in that place, before the trailing slash.
	 */
	private String UrlFacebookApp = "http://apps.facebook.com/%@/";
	
    //The Android's default system path_of_your_database; the copy itself goes to the context's database path
    private static String DB_PATH = "/data/data/com.syranix.elpsicologo/databases/";
    
    private static final String TAG = "DbRQuotesHelper";
    
    // Database Version
    private static final int DATABASE_VERSION = 3080;

    /**
     * Used both as the asset name and as the database file name, so the copy keeps the same name.
     */
    private static String DB_NAME = "contents.sqlite.jet";

    /**
     * Writable handle opened in getInstances; getDatabase returns it, and every query and update
     * in this class goes through it.
     */
    private static SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Set by tryCopy after a successful asset copy, so initialize can tell a freshly copied file
     * from one the helper had to create or upgrade.
     */
    private static boolean just_copied = false;
    /**
     * SQLiteOpenHelper calls onCreate and onUpgrade from within getWritableDatabase, so these
     * flags are already set when getInstances returns.
     */
    private static boolean pass_onCreate = false;
    private static boolean pass_onUpgrade = false;
    private static DbRQuotesHelper instance;    
     /**
     * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    private DbRQuotesHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Kept for asset access in copyDataBase and for the Utils and AppUpdateHandler built in
        // upgradeBBDD.
        myContext = context;
        Log.i(TAG, "Create or Open database : " + name);
    }
    
    /**
     * Get Instance
     */
    
    public static final DbRQuotesHelper getInstance(Context context) {
    	// Only the first call does any work; later calls return the same instance and ignore the
    	// context they pass.
    	initialize(context, DB_NAME);
	    return instance;
	}
    public SQLiteDatabase getDatabase() {
		return myDataBase;
	}
    
    private static void initialize(Context context, String databaseName) {
        if (instance == null){
        	/** Check if the database exists and try to copy the database from assets directory if it doesn't. */
        	
            if(!checkDatabase(context, databaseName)) {
                    // A failed copy is only logged; the helper then opens the same path, and
                    // getWritableDatabase creates an empty database there.
                    tryCopy(context, databaseName);
            }

            // This open is what fires onCreate or onUpgrade and sets the flags tested below.
            getInstances(context, databaseName);
            
            // The helper created or upgraded a database that was not just copied: replace it with the asset copy
            if (( !just_copied && pass_onCreate ) || ( !just_copied && pass_onUpgrade )) {
            	// Closing first releases the open file before copyDataBase truncates and
            	// overwrites it; myDataBase is cleared separately because close does not clear it.
            	instance.close();
            	
            	myDataBase = null;
            	instance = null;
            	// All three flags are reset so the second open starts clean; a successful recopy
            	// then sets just_copied again.
            	just_copied = false;
            	pass_onCreate = false;
            	pass_onUpgrade = false;
            	tryCopy(context, databaseName);
            	
            	// The flags are not checked after this second open, so if the recopied asset's
            	// version also differs, the file is kept as it is.
            	getInstances(context, databaseName);
            }
        }
    }

    /**
     * The IOException is swallowed, so a caller can only tell that a copy failed by just_copied
     * staying false.
     */
    private static void tryCopy(Context context, String databaseName){
            try{
                    /**Copy the database from assets */
                    copyDataBase(context, databaseName);
                    just_copied = true;
                    }catch(IOException e) {
                            Log.e(TAG, "Database " + databaseName + " does not exists and there is no Original Version in Asset dir");
                    }
    }
    /**
     * Replaces both instance and myDataBase; getWritableDatabase opens or creates the file and
     * runs the helper callbacks before returning.
     */
    private static void getInstances(Context context, String databaseName){
    	Log.i(TAG, "Try to create instance of database (" + databaseName + ")");
    	instance = new DbRQuotesHelper(context, databaseName, null, DATABASE_VERSION);
        myDataBase = instance.getWritableDatabase();	
    Log.i(TAG, "instance of database (" + databaseName + ") created !");
    }
    /**
     * Copies your database from your local assets-folder to the database file in the system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    
    private void copyDataBase(String databaseName) throws IOException{
    	// Delegates to the static copy using the context stored by the constructor.
    	copyDataBase(this.myContext, databaseName);
    }
    /**
     * Streams the asset named databaseName onto the context's database path; FileOutputStream
     * truncates any file already there, so the asset fully replaces it.
     */
    private static void copyDataBase(Context aContext, String databaseName) throws IOException {
            /**Open your local db as the input stream*/	
            InputStream myInput = aContext.getAssets().open(databaseName);
            /** Path to the db file */
            String outFileName = getDatabasePath(aContext, databaseName);

            // The folder created here is the fixed DB_PATH; the folder the copy actually goes into
            // is made by getDatabasePath.
            Log.i(TAG, "Check if create dir : " + DB_PATH);
            //Create directory if not exists
            File f = new File(DB_PATH);
            if(!f.exists()) {
            	f.mkdir();
            }
            Log.i(TAG, "Trying to copy local DB to : " + outFileName);
            /** Open the db file as the output stream */
            OutputStream myOutput = new FileOutputStream(outFileName);

            /** transfer bytes from the inputfile to the outputfile */
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read reports the end of the stream.
            while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
            }

            /**Close the streams*/
            myOutput.flush();
            myOutput.close();
            myInput.close();

            Log.i(TAG, "DB (" + databaseName + ") copied!");
    }


    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @param databaseName 
     * @return true if it exists, false if it doesn't
     */

    public boolean checkDatabase(String databaseName){
            return checkDatabase(myContext, databaseName);
    }
    
    /**
     * Only tests that the file exists; it does not open the file or look at its version, which is
     * left to the helper's check in initialize. As a side effect, getDatabasePath creates the
     * folder.
     */
    public static boolean checkDatabase(Context aContext, String databaseName){
            String myPath = getDatabasePath(aContext, databaseName);
            File file = new File(myPath);
            return file.exists();
    }
    private String getDatabasePath(String databaseName){
    	return getDatabasePath(myContext, databaseName);
    }
    /**
     * The path comes from the context, so the copy lands where SQLiteOpenHelper opens the
     * database; its folder is created when missing.
     */
    private static String getDatabasePath(Context aContext, String databaseName){
    	File dbFile = aContext.getDatabasePath(databaseName);
    	// The result of mkdirs is ignored; it just returns false when the folder already exists,
    	// so repeated lookups only return the path.
    	dbFile.getParentFile().mkdirs();
    	return dbFile.getPath();
    }
    @Override
    public synchronized void close() {
            // Closes the shared handle and then the helper's own close; myDataBase keeps its
            // reference, which is why initialize sets it to null itself.
            if(getDatabase() != null)
                    getDatabase().close();
            super.close();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    	Log.i(TAG, "onCreate, dataBase version="+db.getVersion());
    	// No schema is created here: the tables come from the asset, and this flag makes
    	// initialize replace the new empty file with it.
    	pass_onCreate = true;
    }


    @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Log.i(TAG, "onUpgrade, oldVersion= "+oldVersion + ", newVersion= "+newVersion);
    	// No migration is run; the flag makes initialize overwrite the older file with the asset
    	// copy, which drops its data.
    	pass_onUpgrade = true;
        }  
    
    /*
      *UPDATE SQLite Quotes Database
    */
    
        public boolean upgradeBBDD(String appId) {
        	// Builds the URL, fetches and parses the response, then applies each section of it to
        	// the local tables.
        	AppUpdateResponse mAppUpdateResponse = null;
        	Utils mUtils = new Utils(myContext);
        	// resultado starts as whether the placeholder was found; the template holds one '@',
        	// so it starts true.
        	boolean resultado = generarUrlUpgrade(appId);//Generate update Url  
        	try {
      		  
				// Utils.executeGet gets the URL and an AppUpdateHandler, and its result is cast to
				// AppUpdateResponse; a null result counts as failure.
				mAppUpdateResponse = (AppUpdateResponse) mUtils.executeGet(urlUpgrade, new AppUpdateHandler(myContext));
				if (mAppUpdateResponse == null){
					resultado = false;
				}
			} catch (IOException ex) {
				resultado = false;
				Log.w(TAG, "Error generating JSON Object, IOException ", ex);
			}
        	
        	// Each section is applied only when present: config from the first applications entry,
        	// then quotes, answers and backgrounds only when non-empty, so an empty section leaves
        	// its table untouched.
        	if (resultado && mAppUpdateResponse != null){
        		if (resultado && mAppUpdateResponse.applications[0] != null){
        			updateConfig(mAppUpdateResponse.applications[0], appId);
        		}
        		if (resultado && !mAppUpdateResponse.quotes.isEmpty()){
        			updateQuotes(mAppUpdateResponse.quotes, appId);
        		}
        		if (resultado && !mAppUpdateResponse.answers.isEmpty()){
        			updateAnswers(mAppUpdateResponse.answers, appId);
        		}
        		if (resultado && mAppUpdateResponse.backgrounds.length != 0){
        			updateBackgrounds(mAppUpdateResponse.backgrounds);
        		}
        	}
        	// true means a response was received; it does not say whether any table was rewritten.
        	return resultado;		
        }
        
        
        /**
         * This builds urlUpgrade from the unchanged template, replacing every '@' with appId. For
         * example, "app=@&" with appId "123" becomes "app=123&". It returns false when no '@' was
         * found.
         */
        private boolean generarUrlUpgrade(String appId){
        	boolean cambiado = false;
        	// Each call starts from the template, so a call with a new appId is not built on the
        	// previous URL.
        	urlUpgrade = urlUpgradeTemplate;
        	for (int i=0; i<urlUpgrade.length(); i++){
        		if ((urlUpgrade.substring(i,i+1)).equals("@")){
        			urlUpgrade = urlUpgrade.substring(0,i) + appId + urlUpgrade.substring(i+1);
        			cambiado = true;
        		}
        	}
        	return cambiado;
        }
        
        private void updateConfig(UpdateAppDetails mUpdateAppDetails, String appId){
        	// String.replace swaps every literal "%@"; it is not treated as a pattern.
        	String facebookApplicationLink = UrlFacebookApp.replace("%@", mUpdateAppDetails.canvasurl);
        	
        	ContentValues initialValues = new ContentValues();
    		initialValues.put("LOCALE", mUpdateAppDetails.locale);
    		initialValues.put("applicationTitle", mUpdateAppDetails.applicationTitle);
    		initialValues.put("kApiKey", mUpdateAppDetails.api_key);
    		initialValues.put("kApiSecret", mUpdateAppDetails.api_secret);
    		initialValues.put("bkImageLayout", mUpdateAppDetails.imageLayout);
    		initialValues.put("APPLICATION_TYPE", mUpdateAppDetails.applicationType);
    		initialValues.put("PHOTO_SET", mUpdateAppDetails.photoSet);
    		initialValues.put("hashtag", mUpdateAppDetails.hashtag);
    		initialValues.put("ICON_SET", mUpdateAppDetails.iconSet);
    		initialValues.put("FACEBOOK_ID", mUpdateAppDetails.facebookId);
    		initialValues.put("facebookApplicationLink", facebookApplicationLink);
    		initialValues.put("checkOutText", mUpdateAppDetails.action);
    		initialValues.put("THEME", mUpdateAppDetails.theme);
    		initialValues.put("BACKGROUND_SET", mUpdateAppDetails.backgroundSet);
    		initialValues.put("FRIENDLY_URL_NAME", mUpdateAppDetails.friendlyUrlName);
    		
        	// Updates only the appconfig row whose facebookApplicationId equals appId; with no
        	// such row nothing is written and no row is inserted.
        	getDatabase().update("appconfig", initialValues, "facebookApplicationId=?", new String[] { String.valueOf(appId) });
        }
        
        /**
         * Builds a full replacement table in quotes_temp from the response map, then swaps it in
         * for quotes.
         */
        private void updateQuotes(Map<String,UpdateQuotesDetails> mapUpdateQuotesDetails, String appId){
        	UpdateQuotesDetails quote = new UpdateQuotesDetails();
        	int contInserts = 0;
        	long appIdLong, idLong;
        	int updateTimeInt;
        	
        	// quotes_temp may be left over from an earlier run, so it is created only if missing
        	// and then emptied; its rows then come only from this response.
        	getDatabase().execSQL("CREATE TABLE IF NOT EXISTS quotes_temp (APPLICATION_ID largeint, id largeint PRIMARY KEY, quote text, imageurl text, source text, author text, UPDATE_TIME numeric, VOTES_SUM numeric, VOTES_COUNT numeric, SENT_TIMES numeric, TYPE text);");
        	getDatabase().execSQL("DELETE FROM quotes_temp;");
        	
        	Iterator<Map.Entry<String,UpdateQuotesDetails>> quotesIterator = mapUpdateQuotesDetails.entrySet().iterator();
        	while (quotesIterator.hasNext()) {
        	    quote.init();
        		Map.Entry<String,UpdateQuotesDetails> thisEntry = quotesIterator.next();
        	    quote = thisEntry.getValue();
        	    
        	    // Entries with an empty applicationId or id are skipped. A value that does not
        	    // parse also drops the entry, for example an id of "12a" is logged and skipped.
        	    if (quote.applicationId.length() != 0 && quote.id.length() != 0){
        	    	try{
        	    		appIdLong = Long.valueOf(quote.applicationId);
        	    	} catch (NumberFormatException e) {
    					Log.w(TAG, "Error formatting a number, NumberFormatException ", e);
    					continue;
    				}
        	    	try{
        	    		idLong = Long.valueOf(quote.id);
        	    	} catch (NumberFormatException e) {
    					Log.w(TAG, "Error formatting a number, NumberFormatException ", e);
    					continue;
    				}
        	    	try{
        	    		// UPDATE_TIME is parsed as int, so a value outside the int range fails
        	    		// here and drops the whole entry.
        	    		updateTimeInt = Integer.valueOf(quote.updateTime);
        	    	} catch (NumberFormatException e) {
    					Log.w(TAG, "Error formatting a number, NumberFormatException ", e);
    					continue;
    				}
        	    	
        	    	try{
    	        	    ContentValues initialValues = new ContentValues();
        	    		initialValues.put("APPLICATION_ID", appIdLong);
        	    		initialValues.put("id", idLong);
        	    		initialValues.put("quote", quote.text);
        	    		initialValues.put("imageurl", quote.imageUrl);  
        	    		initialValues.put("source", quote.source);
        	    		initialValues.put("author", quote.author);
        	    		initialValues.put("UPDATE_TIME", updateTimeInt);
        	    		// Vote and send counts start at zero for every quote, since the old table
        	    		// with its counts is dropped.
        	    		initialValues.put("VOTES_SUM", 0);
        	    		initialValues.put("VOTES_COUNT", 0);
        	    		initialValues.put("SENT_TIMES", 0);
        	    		initialValues.put("TYPE", quote.type);
        	    		// insert returns -1 when the row is rejected, for example a duplicate id
        	    		// against the PRIMARY KEY, so only stored rows are counted.
        	    		if ((getDatabase().insert("quotes_temp", null, initialValues)) != -1){
        	    			contInserts++;
        	    		}
    				} catch (SQLiteException e) {
						Log.w(TAG, "Error inserting record into database.", e);
					}
        	    }
        	}
        	
        	// The swap happens only if at least one row went in: quotes is dropped and quotes_temp
        	// is renamed, so the new table has the temp schema. With zero rows the old table stays
        	// and the temp table is removed.
        	if (contInserts > 0){
	        	getDatabase().execSQL("DROP TABLE IF EXISTS quotes;");
	        	getDatabase().execSQL("ALTER TABLE quotes_temp RENAME TO quotes;");
        	} else {
        		getDatabase().execSQL("DROP TABLE IF EXISTS quotes_temp;");
        	}

        }
        
        /**
         * Same temp-table-and-swap scheme as updateQuotes, keyed by an integer id.
         */
        private void updateAnswers(Map<String,UpdateAnswersDetails> mapUpdateAnswersDetails, String appId){
        	UpdateAnswersDetails answer = new UpdateAnswersDetails();
        	int contInserts = 0;
        	int idInt;
 
        	getDatabase().execSQL("CREATE TABLE IF NOT EXISTS answers_temp (source text, imageurl text, author text, id integer PRIMARY KEY, quote text, quote_id text);");
        	getDatabase().execSQL("DELETE FROM answers_temp;");
        	
        	Iterator<Map.Entry<String,UpdateAnswersDetails>> answersIterator = mapUpdateAnswersDetails.entrySet().iterator();
        	while (answersIterator.hasNext()) {
        		answer.init();
        		Map.Entry<String,UpdateAnswersDetails> thisEntry = answersIterator.next();
        		answer = thisEntry.getValue();
        		
        		// quoteId is only checked for being non-empty and is stored as text; readers
        		// compare it with quote ids passed as strings.
        		if (answer.quoteId.length() != 0 && answer.id.length() != 0){
        			try{
        				idInt = Integer.valueOf(answer.id);
        			} catch (NumberFormatException e) {
    					Log.w(TAG, "Error formatting a number, NumberFormatException ", e);
    					continue;
    				}
        			
        			try{
    	        	    ContentValues initialValues = new ContentValues();
    	        	    initialValues.put("source", answer.source);
    	        	    initialValues.put("imageurl", answer.imageUrl);  
    	        	    initialValues.put("author", answer.author);
    	        	    initialValues.put("id", idInt);
    	        	    initialValues.put("quote", answer.text);
    	        	    initialValues.put("quote_id", answer.quoteId);  
    	        	    if ((getDatabase().insert("answers_temp", null, initialValues)) != -1){
	        	    			contInserts++;
	        	    	}
    				} catch (SQLiteException e) {
						Log.w(TAG, "Error inserting record into database.", e);
					}
        		}
        	}
        	
        	if (contInserts > 0){
	        	getDatabase().execSQL("DROP TABLE IF EXISTS answers;");
	        	getDatabase().execSQL("ALTER TABLE answers_temp RENAME TO answers;");
        	} else {
        		getDatabase().execSQL("DROP TABLE IF EXISTS answers_temp;");
        	}
        }
        

        
        /**
         * Same scheme for backgrounds, except that only SET_NAME must be non-empty, and the input
         * is an array.
         */
        private void updateBackgrounds(UpdateBackgroundsDetails[] backgrounds){
        	UpdateBackgroundsDetails background = new UpdateBackgroundsDetails();
        	int contInserts = 0;
        	
        	getDatabase().execSQL("CREATE TABLE IF NOT EXISTS backgrounds_temp (SET_NAME text, PATH text);");
        	getDatabase().execSQL("DELETE FROM backgrounds_temp;");
        	
        	for(int x=0 ; x<backgrounds.length ; x++){
        		background.init();
        		background = backgrounds[x];
        		
        		if (background.setName.length() != 0){
        	    	
        	    	try{
    	        	    ContentValues initialValues = new ContentValues();
    	        	    initialValues.put("SET_NAME", background.setName);
    	        	    initialValues.put("PATH", background.path);
    	        	    if ((getDatabase().insert("backgrounds_temp", null, initialValues)) != -1){
	        	    			contInserts++;
	        	    	}
    				} catch (SQLiteException e) {
						Log.w(TAG, "Error inserting record into database.", e);
					}
        		}
        	}
        	
        	// With zero stored rows the existing backgrounds table is kept and the temp table is
        	// dropped.
        	if (contInserts > 0){
	        	getDatabase().execSQL("DROP TABLE IF EXISTS backgrounds;");
	        	getDatabase().execSQL("ALTER TABLE backgrounds_temp RENAME TO backgrounds;");
        	} else {
        		getDatabase().execSQL("DROP TABLE IF EXISTS backgrounds_temp;");
        	}
        }     
        
    /*
     * END Application configuration routines 
  */
        
        
    /*
     * Get random Quote routines 
     */
        
        public Cursor getRandom(Cursor cursor, String appId, String category) {
            Cursor recordSet = null;
            
    		// An empty category returns every quote of the app; any other value is matched against
    		// the author column.
    		if (category.equals("")){
    			recordSet = getDatabase().rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = ? ORDER BY RANDOM()", new String[] { String.valueOf(appId) });
    		} else {
    			recordSet = getDatabase().rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = ? AND author = ? ORDER BY RANDOM()", new String[] { String.valueOf(appId), category });
    		}
    		// getCount runs the query; the cursor is returned open with all matching rows in
    		// random order, and the caller must close it.
    		Log.i(TAG, "getRandom, cursor.lenght= " + recordSet.getCount());
    		return recordSet;
    }
    
        public String getRandom(String appId) {
        	String quote = "";
        	
    		// LIMIT 1 means the loop runs at most once; the result is "" when the app has no
    		// quotes.
    		Cursor cursor = getDatabase().rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = ? ORDER BY RANDOM() LIMIT 1", new String[] { String.valueOf(appId) });
    		while (cursor.moveToNext()){
    			quote = cursor.getString(0);
    		}
    		cursor.close();
    		return quote;
    }
    
        /**
         * Returns text, id, author, source and imageurl of one random quote, in that order; all
         * five are null when the app has none.
         */
        public String[] getWidgetRandom(String appId) {
        	String[] params = new String[5];
        	boolean ultimaPagina = true;
        	if (ultimaPagina) {
        		Cursor cursor = getDatabase().rawQuery("SELECT quote, id, author, source, imageurl FROM quotes where APPLICATION_ID = ? ORDER BY RANDOM() LIMIT 1", new String[] { String.valueOf(appId) });
        		if (cursor.getCount() != 0){
        			cursor.moveToFirst();
        			params[0] = cursor.getString(0);
        			// The id is read as a long and turned into a string so that it can be bound
        			// against answers.quote_id below.
        			params[1] = String.valueOf(cursor.getLong(1));
        			params[2] = cursor.getString(2);
        			params[3] = cursor.getString(3);
        			params[4] = cursor.getString(4);
        		}
        		
        		// Empty quote text: take the text of one of its answers instead
        		if (cursor.getCount() != 0 && params[0].length() == 0){
        			Cursor cursorDos = getDatabase().rawQuery("SELECT quote, quote_id, author, source, imageurl FROM answers WHERE quote_id = ? ORDER BY RANDOM() LIMIT 1", new String[] { params[1] });
        			if (cursorDos.getCount() != 0){
        				cursorDos.moveToFirst();
            			params[0] = cursorDos.getString(0);
            			params[1] = cursorDos.getString(1);
                		// Only the text and quote_id come from the answer; author, source and
                		// image are read again from the first cursor, which is still open, so they
                		// stay those of the quote.
                		params[2] = cursor.getString(2);
                		params[3] = cursor.getString(3);
                		params[4] = cursor.getString(4);
        			}
        			cursorDos.close();
        		}
        		cursor.close();
        	}
    		return params;
    }
        
        /**
         * Looks up the row whose facebookApplicationId equals appId and returns its FACEBOOK_ID
         * column, or "" when there is no row.
         */
        public String getFacebookApplicationId(String appId) {
        	String facebookApplicationId = "";
       	    Cursor cursor = getDatabase().rawQuery("SELECT FACEBOOK_ID FROM appconfig where facebookApplicationId = ?", new String[] { String.valueOf(appId) });
    		if (cursor.moveToNext()){
    			facebookApplicationId = cursor.getString(0);
    		}
    		cursor.close();
    		return facebookApplicationId;
        }
     
        /**
         * Returns the text and imageurl of one random answer to the quote; both stay null when the
         * quote has no answers.
         */
        public String[] getQuoteAnswers(long quoteId) {
        	String[] params = new String[2];
        	
        	Cursor cursor = getDatabase().rawQuery("SELECT quote, imageurl FROM answers WHERE quote_id = ? ORDER BY RANDOM() LIMIT 1", new String[] { String.valueOf(quoteId) });
    		while (cursor.moveToNext()){
    			params[0] = cursor.getString(0);
    			params[1] = cursor.getString(1);
    			
    			// Text answer without image: pick an image from another answer of the same quote,
    			// when one of them has an image
    			if (!params[0].startsWith("http://") && params[1].length() == 0){
    				// The count guards the retry loop, which runs only when some answer has a
    				// non-empty image. Each try draws a random answer until one with an image
    				// comes up, so the number of tries varies.
    				boolean seguirLoop = DatabaseUtils.queryNumEntries(getDatabase(), "answers", "quote_id = ? AND imageurl <> ''", new String[] { String.valueOf(quoteId) }) > 0;
    				while (seguirLoop){
    					params[1] = randomImageAnswers(quoteId);
    					if (params[1].length() != 0){
    						seguirLoop = false;
    					}
    				}
    			}
    		}
    		cursor.close();
    		return params;
        }
        
        /**
         * Returns the imageurl of any random answer of the quote, which may be empty, or "" when
         * the quote has no answers.
         */
        private String randomImageAnswers(long quoteId){
        	String imagen = "";
        	Cursor cursor = getDatabase().rawQuery("SELECT imageurl FROM answers WHERE quote_id = ? ORDER BY RANDOM() LIMIT 1", new String[] { String.valueOf(quoteId) });
    		while (cursor.moveToNext()){
    			imagen = cursor.getString(0);
    		}
        	cursor.close();
        	return imagen;
        }
        
        /**
         * Maps each column name of the first matching appconfig row to its value as a string;
         * returns null, not an empty map, when no row matches.
         */
        public Map<String, String> getConfigData(String appId){
        	HashMap<String,String> map = null; 
        	
        	Cursor cursor = getDatabase().rawQuery("SELECT * FROM appconfig WHERE facebookApplicationId = ?", new String[] { String.valueOf(appId) });
    		if (cursor.moveToNext()){
    			map = new HashMap<String, String>();
    			for (int x=0 ; x<cursor.getColumnCount() ; x++){
    				map.put(cursor.getColumnName(x), cursor.getString(x));
    			}
    		}
    		cursor.close();
    		return map;
        }
        
        /**
         * Each row becomes a map from column name to string value; no match gives an empty list.
         */
        public ArrayList<Map<String,String>> getBackgroundsBySetName(String setName){
        	ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
        	
        	Cursor cursor = getDatabase().rawQuery("SELECT * FROM backgrounds WHERE SET_NAME = ?", new String[] { String.valueOf(setName) });
    		while (cursor.moveToNext()){
    			Map<String, String> map = new HashMap<String, String>();
    			for (int x=0 ; x<cursor.getColumnCount() ; x++){
    				map.put(cursor.getColumnName(x), cursor.getString(x));
    			}
    			list.add(map);
    		}
    		cursor.close();
    		return list;
        }
        
        /**
         * Returns every column of every quote of the app, one map per row, or an empty list.
         */
        public ArrayList<Map<String,String>> getArticlesByAppId(String appId){
        	ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
        	
        	Cursor cursor = getDatabase().rawQuery("SELECT * FROM quotes WHERE APPLICATION_ID = ?", new String[] { String.valueOf(appId) });
    		while (cursor.moveToNext()){
    			Map<String, String> map = new HashMap<String, String>();
    			for (int x=0 ; x<cursor.getColumnCount() ; x++){
    				map.put(cursor.getColumnName(x), cursor.getString(x));
    			}
    			list.add(map);
    		}
    		cursor.close();
    		return list;
        }
        
        public ArrayList<Map<String,String>> getAnswersByAppId(String appId){
        	ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
        	
        	// The WHERE on q.APPLICATION_ID discards answers with no matching quote, so the LEFT
        	// JOIN keeps only answers whose quote belongs to the app.
        	Cursor cursor = getDatabase().rawQuery("SELECT a.* FROM answers a LEFT JOIN quotes q ON (a.quote_id = q.id) WHERE q.APPLICATION_ID = ?", new String[] { String.valueOf(appId) });
    		while (cursor.moveToNext()){
    			Map<String, String> map = new HashMap<String, String>();
    			for (int x=0 ; x<cursor.getColumnCount() ; x++){
    				map.put(cursor.getColumnName(x), cursor.getString(x));
    			}
    			list.add(map);
    		}
    		cursor.close();
    		return list;
        }
}
