package com.syranix.elpsicologo.screens;

import com.syranix.quotes.shared.screens.ArticleFragment;

/** 
 * This class extends the {@link ArticleFragment}, treat an article
 */
public class ArticleFragmentStandAlone extends ArticleFragment {

	/**
	 * This method checks if the Article came from a Notification or a Widget.
	 */
	@Override
	protected void onFragmentLoaded() {
		//Analyze the reason the sc was created.
		((RandomQuotesStandAlone)getActivity()).checkIfStartFromNotification();
		((RandomQuotesStandAlone)getActivity()).checkIfStartFromWidget();
		
		// The notification and widget checks run before the parent's load handling. The casts
		// require the host activity to be a RandomQuotesStandAlone, or they throw
		// ClassCastException.
		super.onFragmentLoaded();
	}
		
}
