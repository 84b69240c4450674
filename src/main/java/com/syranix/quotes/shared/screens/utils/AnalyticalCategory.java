/*
 * Gives each analytics category a fixed display name through getCategName, which AnalyticalEvent
 * passes as the event category.
 */
package com.syranix.quotes.shared.screens.utils;

public enum AnalyticalCategory {

	
    navigation {
		@Override
		public String getCategName() {
			return "Navigation";
		}
	},
    share {
    	@Override
		public String getCategName() {
			return "Share";
		}
	},
    trafficSource {
    	@Override
		public String getCategName() {
			return "Traffic Source";
		}
	},
    other {
    	@Override
		public String getCategName() {
			return "Other";
		}
	};
	
    
	/**
	 * Each of the four constants overrides this method with its own label.
	 */
	public abstract String getCategName();
}
