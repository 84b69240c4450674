package com.syranix.elpsicologo.data;

import android.content.Context;

import com.syranix.quotes.shared.data.DataAccessLayer;
import com.syranix.quotes.shared.model.Answer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Background;
import com.syranix.quotes.shared.model.Collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
 * This class extends the {@link DataAccessLayer}, with methods to access the persistent data BBDD and return the information to the application.
 */
public class StandAloneDataAccessLayer extends DataAccessLayer {
	
	/**
	 * Static, so every caller shares the helper set by the one constructor call.
	 */
	private static DbRQuotesHelper myDbHelper;
	private static StandAloneDataAccessLayer myStandAloneDataAccessLayer;

	//Avoid creating an instance
	private StandAloneDataAccessLayer(Context context){
		myDbHelper = DbRQuotesHelper.getInstance(context);
	}
	
	
	/**
	 * Gets the shared {@link DataAccessLayer} object, creating it on first use.
	 * @param context
	 * 			The application context
	 * @return
	 * 			The {@link DataAccessLayer} object
	 */
	public static DataAccessLayer getInstance(Context context){
		// Only the first call's context is used; later contexts are ignored once the instance
		// exists.
		if(myStandAloneDataAccessLayer==null){
			myStandAloneDataAccessLayer = new StandAloneDataAccessLayer(context);
		}

		return myStandAloneDataAccessLayer;
	}
	
	
	/**
	 * Gets an object to interact with the local persistent data base (BBDD).
	 * @return An object {@link DbRQuotesHelper}
	 */
	public DbRQuotesHelper getDbOpenHelper(){
		return myDbHelper;
	}
	
	
	/**
	 * Gets a {@link Collection} from local persistent data base.
	 * @param context The application context.
	 * @param id The id of {@link Collection}.
	 * @return The {@link Collection}.
	 */
	@Override
	public Collection getCollection(Context context,String id){

		//Bring the config data
		Collection col=null;
		// Returns null when the helper finds no config data for this id, so callers must handle a
		// null Collection.
		Map<String, String>appConfigData=getDbOpenHelper().getConfigData(id);
		if(appConfigData!=null){
			col= new Collection();
			// The id comes from the stored "facebookApplicationId" value, not from the id
			// argument. Each key must match the helper's map keys exactly, including case, or the
			// field is left null.
			col.setId(appConfigData.get("facebookApplicationId"));
			col.setTitle(appConfigData.get("applicationTitle"));
			col.setTheme(appConfigData.get("THEME"));
			col.setBackgroundSet(appConfigData.get("BACKGROUND_SET"));
			col.setCheckoutText(appConfigData.get("checkOutText"));
			col.setHashTag(appConfigData.get("hashtag"));
			col.setLocale(appConfigData.get("LOCALE"));
			col.setFacebookAppId(appConfigData.get("FACEBOOK_ID"));
			col.setArticle(appConfigData.get("ARTICLE"));
			col.setItem(appConfigData.get("ITEM"));
			col.setIcon(appConfigData.get("attachmentImage"));
			col.setBundleId(appConfigData.get("BUNDLE_ID"));
			col.setBundleDisplay(appConfigData.get("BUNDLE_DISPLAY"));
			col.setPhotoSet(appConfigData.get("PHOTO_SET"));
			col.setFriendlyUrlName(appConfigData.get("FRIENDLY_URL_NAME"));
		}
		return col;
	}


	/**
	 * Gets a {@link List} of {@link Background} from local persistent data base using a setName as param.
	 * @param context The application context.
	 * @param setName The name of the background set.
	 * @return A {@link List} of {@link Background}.
	 */
	@Override
	public List<Background> getBackgroundsBySetName(Context context,String setName){
		List<Background> backgrounds =new ArrayList<Background>(); 
		Background back;
		
		//Bring the Backgrounds
		Map<String, String> map;
		// No matching rows gives an empty list, never null.
		ArrayList<Map<String, String>> backgroundsData = getDbOpenHelper().getBackgroundsBySetName(setName);
		Iterator<Map<String, String>> it = backgroundsData.iterator();
		while(it.hasNext()){
			map =  it.next();
			//Create a Background
			back = new Background();
			// Only set name and path are copied; any other values in the row map are ignored.
			back.setSetName(map.get("SET_NAME"));
			back.setExternalPath(map.get("PATH"));
			//Add
			backgrounds.add(back);
		}
		return backgrounds;
	}


	/**
	 * Method to get the {@link List} of {@link Article} of a {@link Collection} from local persistent data base.
	 * @param context The application context.
	 * @param ownerId The {@link Collection} id.
	 * @return The {@link List} of {@link Article} of the {@link Collection}.
	 */
	@Override
	public List<Article> getCollectionArticles(Context context,String ownerId){
		List<Article> articles =new ArrayList<Article>(); 
		Article article;
		
		//Bring the Articles
		Map<String, String>map;
		// Articles keep the order the helper returns them in.
		ArrayList<Map<String, String>> articlesData =getDbOpenHelper().getArticlesByAppId(ownerId);
		Iterator<Map<String, String>>it = articlesData.iterator();
		while(it.hasNext()){
			map =  it.next();
			//Create un Article
			article = new Article();
			article.setId(map.get("id"));
			// Article fields are filled from quote-style keys: title from "source", text from
			// "quote", category from "author".
			article.setTitle(map.get("source"));
			article.setText(map.get("quote"));
			article.setCategory(map.get("author"));
			article.setType(map.get("TYPE"));
			article.setMediaUrl(map.get("imageurl"));	
			article.setUpdateTime(map.get("UPDATE_TIME"));
			// Integer.valueOf throws NumberFormatException if a count value is missing or not
			// numeric, which aborts the whole list rather than skipping the row.
			article.setVotesSum(Integer.valueOf(map.get("VOTES_SUM")));
			article.setVotesCount(Integer.valueOf(map.get("VOTES_COUNT")));
			article.setSentTimes(Integer.valueOf(map.get("SENT_TIMES")));
			//Add
			articles.add(article);
		}
		return articles;
	} 

	
	/**
	 * Method to get the {@link List} of {@link Answer} of a {@link Collection} from local persistent data base.
	 * @param context The application context.
	 * @param ownerId The {@link Collection} id.
	 * @return The {@link List} of {@link Answer} of the {@link Collection}.
	 */
	@Override
	public List<Answer> getCollectionAnswers(Context context,String ownerId) {
		List<Answer> answers = new ArrayList<Answer> ();
		Answer answer;
		//Bring the Answers
		Map<String, String> map;
		// Each answer carries its article's id in "quote_id", which links answers to articles.
		ArrayList<Map<String, String>> answersData =getDbOpenHelper().getAnswersByAppId(ownerId);
		Iterator<Map<String, String>> it = answersData.iterator();
		while(it.hasNext()){
			map =  it.next();
			//Create an Answer
			answer = new Answer();
			answer.setId(map.get("id"));
			answer.setArticleId(map.get("quote_id"));
			answer.setTitle(map.get("source"));
			answer.setText(map.get("quote"));
			answer.setAuthor(map.get("author"));
			answer.setMediaUrl(map.get("imageurl"));
			//Add
			answers.add(answer);
		}
		return answers;
	}


	/**
	 * Method to update the local persistent data base.
	 * @param context The application context.
	 * @param ownerId The {@link Collection} id.
	 * @return A {@link Boolean} as a result of the updating process.
	 */
	public boolean UpgradeBBDD(Context context,String ownerId){
		// Runs the full update synchronously, so call it off the UI thread, as UpdateDataBaseTask
		// does.
		return getDbOpenHelper().upgradeBBDD(ownerId);
	}

	
	/**
	 * Method to get the content that will be shown in widget.
	 * @param context The application context.
	 * @param ownerId The {@link Collection} id.
	 * @return The content that will be shown in widget.
	 */
	public String[] getWidgetQuote(Context context,String ownerId){
		// Delegates to the helper; the array's contents and length are whatever getWidgetRandom
		// returns.
		return getDbOpenHelper().getWidgetRandom(ownerId);
	}
}
