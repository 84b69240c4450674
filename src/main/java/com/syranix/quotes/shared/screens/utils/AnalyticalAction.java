/*
 * Gives each analytics action a fixed label through getActionName, which every constant overrides.
 * AnalyticalEvent sends that label as the action of Tracker.sendEvent, next to a category from
 * AnalyticalCategory and its own label.
 */
package com.syranix.quotes.shared.screens.utils;

public enum AnalyticalAction {

	next {
		@Override
		public String getActionName() {
			return "Next";
		}
	},
	previous {
		@Override
		public String getActionName() {
			return "Previous";
		}
	},
	initFacebook {
		@Override
		public String getActionName() {
			return "Inicio Facebook";
		}
	},
	initTwitter {
		@Override
		public String getActionName() {
			return "Inicio Tweet";
		}
	},
	initEmail {
		@Override
		public String getActionName() {
			return "Inicio Mail";
		}
	},
	initSms {
		@Override
		public String getActionName() {
			return "Inicio SMS";
		}
	},
	initGeneric {
		@Override
		public String getActionName() {
			return "Intent";
		}
	},
	okFacebook {
		@Override
		public String getActionName() {
			return "Success Facebook";
		}
	},
	cancelFacebook {
		@Override
		public String getActionName() {
			return "Cancel Facebook";
		}
	},
	koFacebook {
		@Override
		public String getActionName() {
			return "Error Facebook";
		}
	},
	localNotif {
		@Override
		public String getActionName() {
			return "Local Notification";
		}
	},
	url {
		@Override
		public String getActionName() {
			return "URL";
		}
	},
	extNotif {
		@Override
		public String getActionName() {
			return "External Notification";
		}
	},
	/**
	 * The constant name and the reported label differ: upateBBDD.name() is "upateBBDD", but its
	 * getActionName() returns "UpdateContents".
	 */
	defaulT {
		@Override
		public String getActionName() {
			return "Default";
		}
	},
	upateBBDD {
		@Override
		public String getActionName() {
			return "UpdateContents";
		}
	},
	downloadApp {
		@Override
		public String getActionName() {
			return "download";
		}
	},
	deleteApp {
		@Override
		public String getActionName() {
			return "unsubscribe";
		}
	};

	/**
	 * Analytics strings must come from this method, not from name() or toString(), because only
	 * this returns the labels.
	 */
	public abstract String getActionName();
	
}
