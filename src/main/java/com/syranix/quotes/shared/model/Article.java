/*
 * Holds one article of a collection: text fields, vote counters, answers and a link back to its
 * owning Collection. getMediaUrl normalizes the media URL when it is read. It turns a blank value
 * into null and, once the collection is linked, prefixes a bare file name with a base address and
 * the collection's photo set. getMediaResourceName and getYTVideoId derive names from that URL.
 */
package com.syranix.quotes.shared.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Article {

	private String id;
	private String title;
	private String text;
	private String category;
	private String type;
	private String mediaUrl;
	private String mediaResourceName;
	private String thumbUrl;
	private String updateTime;
	private int votesSum;
	private int votesCount;
	private int sentTimes;
	private List<Answer> answers;
	/**
	 * Back-reference filled in by Collection.setArticles; while it is null, getMediaUrl leaves
	 * relative names untouched.
	 */
	private Collection collection;
	
    public Collection getCollection() {
		return collection;
	}

	public void setCollection(Collection collection) {
		this.collection = collection;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Rewrites the field itself, so the prefix is added only once: afterwards the value starts
	 * with the http scheme and this check no longer matches.
	 */
	public String getMediaUrl() {
		if (mediaUrl != null && mediaUrl.trim().equals("")) {
			mediaUrl = null;
		}
		
		if(mediaUrl != null && 
				this.collection != null &&
				!mediaUrl.startsWith("http://") && !mediaUrl.startsWith("https://")) { // check if it's a web full url		
			//build full url
			mediaUrl = "http://media.example/photos/" + collection.getPhotoSet() + "/" + mediaUrl;
		}
		return mediaUrl;
	}
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getVotesSum() {
		return votesSum;
	}

	public void setVotesSum(int votesSum) {
		this.votesSum = votesSum;
	}

	public int getVotesCount() {
		return votesCount;
	}

	public void setVotesCount(int votesCount) {
		this.votesCount = votesCount;
	}

	public int getSentTimes() {		
		return sentTimes;
	}

	public void setSentTimes(int sentTimes) {
		this.sentTimes = sentTimes;
	}

	
	public List<Answer> getAnswers() {
		return answers;
	}
	
	/**
	 * A null or empty list gives null. A single answer is returned directly; otherwise the index is
	 * drawn uniformly from 0 to size-1.
	 */
	public Answer getRandomAnswer() {

		Answer result = null;
		if (answers != null && !answers.isEmpty()) {
			if (answers.size() == 1) {
				result = answers.get(0);
			} else {
				Random random = new Random();
				int index = random.nextInt(answers.size());

				result = answers.get(index);
			}
		}
		return result;
	}



	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}
	
	/**
	 * Creates the list on first use, so adding works even when setAnswers was never called or was
	 * given null.
	 */
	public void addAnswer(Answer answer) {
		if (this.answers == null) {
			this.answers = new ArrayList<Answer>();
		}
		this.answers.add(answer);
	}
	
	/**
	 * Reads the raw field, not getMediaUrl, and only handles plain-http addresses of that host.
	 * The id runs from after "v=" up to the HTML-escaped "&amp;" separator or to the end; for
	 * "...watch?v=abc123&amp;t=5" it gives "abc123".
	 */
	public String getYTVideoId() {
    	String videoId = null;
    	
    	if (mediaUrl != null && mediaUrl.startsWith("http://www.youtube.com")) {    	
    		int idStart = mediaUrl.indexOf("v=") + 2;
    		int idEnd = (mediaUrl.indexOf("&amp;", idStart) != -1) ? mediaUrl.indexOf("&amp;", idStart) : mediaUrl.length();
    		
    		videoId = mediaUrl.substring(idStart, idEnd);
    	}
    	
    	return videoId;
    }
	
	public boolean hasAnswers() {
		boolean result = false;
		
		if (this.answers != null && this.answers.size() > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Built once and cached in the field; later changes to the media URL don't refresh it.
	 */
	public String getMediaResourceName() {
		
		if (mediaResourceName == null && mediaUrl != null) {
			buildResourceName();
		}
		
		return mediaResourceName;
	}

	/**
	 * Goes through getMediaUrl, so the name comes from the normalized URL. It takes the text after
	 * the last slash and drops the last extension: ".../beach/sunset.jpg" gives "img_sunset",
	 * while a name with no dot is used whole.
	 */
	private void buildResourceName() {

	    int startIndex;
	    int endIndex;
	    
	    try {
	    	if(getMediaUrl() != null) {
		        startIndex = getMediaUrl().lastIndexOf('/');
		        String fileName = getMediaUrl().substring(startIndex + 1);
		
		        endIndex = fileName.lastIndexOf('.');
		        String fileNameWithoutExtension;
		        
		        if(endIndex == -1) {
		            fileNameWithoutExtension = fileName;
		        } else {
		            fileNameWithoutExtension = fileName.substring(0, endIndex);
		        }
		
		        mediaResourceName = "img_" + fileNameWithoutExtension;
	    	}
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	}
}
