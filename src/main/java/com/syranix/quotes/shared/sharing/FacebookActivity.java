/*
 * Posts a shared quote, read from Communicator as a FacebookShare, to the user's Facebook feed.
 * onCreate loads the share and then calls initSession, which reuses, restores or creates the
 * active Session and opens it with publish permission. Each state change goes through
 * statusCallback to onSessionStateChange. Once the session is open, the story is posted directly
 * with a "me/feed" POST. If that post fails, publishSilent is cleared and the session is reopened,
 * so the next open state shows the interactive feed WebDialog instead. Every end path shows a
 * toast where needed and calls finish.
 */
package com.syranix.quotes.shared.sharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.FacebookShare;

import java.util.Arrays;
import java.util.Collection;

public class FacebookActivity extends Activity {

	private static final String TAG = "FacebookActivity";

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	
	/**
	 * Set by onSetVariables, read by getFeedParams and cleared in onDestroy, so it is only valid
	 * between onCreate and onDestroy.
	 */
	protected FacebookShare fcShare;
	
	/**
	 * Requested each time a session is opened through openForPublish.
	 */
	private String[] PERMISSIONS =
		new String[] {"publish_actions"};
	
    /**
     * Starts true and is set false only after a failed direct post, so every later open state
     * shows the dialog.
     */
    private boolean publishSilent=true;
    
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	 
	    setContentView(R.layout.widget_facebook);
	    
	 // Must run before initSession because a session callback may publish, and getFeedParams reads
	 // fcShare. If it finishes the activity, onSessionStateChange ignores later states.
	 onSetVariables();

	    
	    initSession(savedInstanceState);
	    
	}
	
	
	
	/**
	 * The saved bundle is only used when no session is active yet, and statusCallback is attached
	 * to the restored session. Whichever branch runs, an active session is set afterwards, which
	 * is what onStart and onStop rely on.
	 */
	private void initSession(Bundle savedInstanceState){
	    Session session = Session.getActiveSession();
	    if (session == null) {
	        if (savedInstanceState != null) {
	            session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
	        }
	        if (session == null) {
	            session = new Session(this);
	        }
	        Session.setActiveSession(session);
	    }
	    Log.i(TAG, "onCreate(), session.getState()= "+session.getState());
	    // While the session is OPENING, an open request is already pending and its result arrives
	    // through statusCallback, so a second open is not started.
	    if (!session.getState().equals(SessionState.OPENING)) {
			// A cached token is opened without asking for permissions again.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
			    try{
			    	session.open();
			    }catch (UnsupportedOperationException ex) {
			    	Log.w(TAG, "UnsupportedOperationException on session.open(), "+ex.getMessage());
	        		// Discards the cached token before asking again for publish permission. A closed
	        		// session cannot open again, so a new one asks.
	        		if (!session.isClosed())
				    	session.closeAndClearTokenInformation();
	        		session = new Session(this);
	        		Session.setActiveSession(session);
	        		session.openForPublish(new Session.OpenRequest(this)
					    .setCallback(statusCallback).setPermissions(Arrays.asList(PERMISSIONS)));
	        	}
			}else if (!session.isOpened() && !session.isClosed()){
	        	session.openForPublish(new Session.OpenRequest(this)
						.setCallback(statusCallback)
						.setPermissions(Arrays.asList(PERMISSIONS)));
	        }else{
	        	// Reached for opened or closed sessions, with login UI allowed. After a failed
	        	// direct post the session is still open, so the retry lands here, and the new open
	        	// state leads to publishFeedDialog.
	        	Session.openActiveSession(this, true, statusCallback);
	        }
		}
	}
	


	/**
	 * Finishes the activity when there is no intent or no shared object. onSessionStateChange then
	 * ignores every state because isFinishing is true.
	 */
	protected void onSetVariables() {
		Intent intent = getIntent();
		if (intent != null){
			
			// The stored object must be a FacebookShare, or the cast throws ClassCastException.
			this.fcShare = (FacebookShare) Communicator.getObjeto();
			
			//Controlo si es posible cerrar la pantalla de carga.
			if (this.fcShare == null){
				//Cierro la pantalla
				finish();
			}
		}else{
			//Cierro la pantalla
			finish();
		}
	}

	/**
	 * The feed parameters are built before the session check. Without an active session nothing is
	 * posted and nothing finishes the activity.
	 */
	private void publishStorySilent() {
		Bundle params = getFeedParams();
        
		Session session = Session.getActiveSession();

		if (session != null){
		
		    // Make the request
		    Request.Callback callback= new Request.Callback() {
		       public void onCompleted(Response response) {
		    	   FacebookRequestError error = response.getError();
		           if (error != null) {
		        	   Log.w(TAG, "FacebookException on feedDialog, "+error.getErrorMessage());
		        	   // Fall back to the interactive feed dialog
		        	   publishSilent = false;
		        	   // A null bundle skips the restore. The session is already active and open,
		        	   // so initSession goes through openActiveSession.
		        	   initSession(null);
		           } else {
		        	   Toast toast = Toast.makeText(FacebookActivity.this
		   			, getString(R.string.facebook_ok)
		   			, Toast.LENGTH_LONG);
		       			toast.setGravity(Gravity.CENTER, 0, 0);
		       			toast.show();
		        	   // Finishes only after a successful post. On failure the activity stays open
		        	   // for the dialog.
		        	   finalizar();
		           }                
		       }
		    };
		
		    // The same Bundle as the dialog is sent as the POST fields to the user's feed edge.
		    Request request = new Request(session, "me/feed", params, 
		                         HttpMethod.POST, callback);

		    
		    
	    	RequestAsyncTask task = new RequestAsyncTask(request);
	    	task.execute();
		}
	
	}
	
	/**
	 * Chooses the toast in onComplete from the result: a cancel exception, or no error with an
	 * empty values bundle, counts as cancelled; any other error shows the error text; a non-empty
	 * values bundle counts as success. It finishes in every case.
	 */
	private void publishFeedDialog() {
		Bundle params = getFeedParams();
		
		Session session = Session.getActiveSession();
		WebDialog feedDialog = (
			    new WebDialog.FeedDialogBuilder(getActivity(),
			    		session,
			        params))
			    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

			        @Override
			        public void onComplete(Bundle values, FacebookException error) {
			        	if (error != null) {
			        		if (error instanceof FacebookOperationCanceledException) {
			        			Toast toast = Toast.makeText(FacebookActivity.this
			        			, getString(R.string.facebook_cancel)
			        			, Toast.LENGTH_SHORT);
			        			toast.setGravity(Gravity.CENTER, 0, 0);
			        			toast.show();
			        		}else{
			        			Log.w(TAG, "FacebookException on feedDialog, "+error.getMessage());
			        			Toast toast = Toast.makeText(FacebookActivity.this
				       			, getString(R.string.facebook_feed_error)
				       			, Toast.LENGTH_LONG);
				       			toast.setGravity(Gravity.CENTER, 0, 0);
				       			toast.show();
			        		}
			        	}
			        	if (values != null && !values.isEmpty()){
			        		Toast toast = Toast.makeText(FacebookActivity.this
				   			, getString(R.string.facebook_ok)
				   			, Toast.LENGTH_LONG);
				       			toast.setGravity(Gravity.CENTER, 0, 0);
				       			toast.show();
			        	}
			        	if (error == null && values.isEmpty()){
			        		Toast toast = Toast.makeText(FacebookActivity.this
				   			, getString(R.string.facebook_cancel)
				   			, Toast.LENGTH_SHORT);
				       			toast.setGravity(Gravity.CENTER, 0, 0);
				       			toast.show();
			        	}
			        	
			        	finalizar();
			        }

			    })
			    .build();
		feedDialog.show();
	}
	
	/**
	 * Requires fcShare to be non-null. The picture is the current background URL when it is
	 * non-empty, otherwise the app icon URL built from the app id.
	 */
	private Bundle getFeedParams(){
		// Feed story parameters: picture, name, link, caption and description
		String picture = "http://shared.example/assets/"+fcShare.getFcShAppId()+"/Icon512.jpg";
		// Each replaceFirst fills the leftmost remaining "%@", in this order: app id, friendly
		// name, quote id, "-facebook". For example, app id a, name b and quote id 9 give
		// "a-b/?quoteId=9&ref=shareand-facebook".
		String url = "http://applications.example/%@-%@/?quoteId=%@&ref=shareand%@";
		url = url.replaceFirst("%@", fcShare.getFcShAppId());
		url = url.replaceFirst("%@", fcShare.getFcShFriendlyUrlName());
		url = url.replaceFirst("%@", fcShare.getFcShQuoteId());
		url = url.replaceFirst("%@", "-facebook");
		
		Bundle params = new Bundle();
		
		if (fcShare.getFcShActualBackgUrl() != null && !fcShare.getFcShActualBackgUrl().equals("")){
			params.putString("picture", fcShare.getFcShActualBackgUrl());
		}else{
			params.putString("picture", picture);
		}
		// The source field is added only when a video URL is present.
		if (fcShare.getFcShVideoUrl() != null && !fcShare.getFcShVideoUrl().equals("")){
			params.putString("source", fcShare.getFcShVideoUrl());
		}
		params.putString("name", fcShare.getFcShAppTitle());
		params.putString("link", url);
		params.putString("caption", "  ");
		params.putString("description", fcShare.getFcShQuote());
		params.putString("ref", "android");
		
		return params;
	}
	
	/**
	 * The single exit used by every publish and session-close path.
	 */
	private void finalizar() {
		
		finish();
		
	}	
	
	
	public Activity getActivity(){
		return this;
	}
	
	
    
	
	
	@Override
    public void onStart() {
        super.onStart();

        // initSession always leaves an active session, so this call does not return null here.
        Session.getActiveSession().addCallback(statusCallback);
    }

    @Override
    public void onPause() {
        super.onPause();       
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, so session states are not delivered while the activity is stopped.
        Session.getActiveSession().removeCallback(statusCallback);
    }
    
    
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		fcShare = null;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
    		// The callback is re-added before the result is passed on, so the open state produced
    		// by login reaches onSessionStateChange.
    		Session.getActiveSession().addCallback(statusCallback);
    		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }
    
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        Session session = Session.getActiveSession();
        // Saves the session so that initSession can restore it when the activity is recreated.
        Session.saveSession(session, outState);
    }
    
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
    	// Once the activity is finishing, every state is ignored. This stops a second publish or a
    	// second finish after finalizar or onSetVariables.
    	if (!this.isFinishing()){
	    	if (state.isOpened()) {
	        	if (this.publishSilent){
	        		publishStorySilent();
	        	}else{
	        		publishFeedDialog();
	        	}
	        	
	    	} else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
	    		Toast toast = Toast.makeText(FacebookActivity.this
	   			, getString(R.string.facebook_cancel)
	   			, Toast.LENGTH_SHORT);
	       			toast.setGravity(Gravity.CENTER, 0, 0);
	       			toast.show();
	    		finalizar();
	    	} else if (state.equals(SessionState.CLOSED)) {
	    		finalizar();
	    	}
    	}
    }
    
    /**
     * This field is set when the instance is created, before onCreate, so initSession can pass it
     * to the open calls.
     */
    Session.StatusCallback statusCallback = new SessionStatusCallback();
    
    /**
     * Returns true only when every element of subset is in superset, so an empty subset gives
     * true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

}
