package com.zendetec.example;

/**
 * Settings for sharing the GCM registration and the message key.
 */
public interface ApplicationConstants {

	// used to share GCM regId with application server - using php app server
	

	static final String APP_SERVER_URL = "http://www.appserver.example/mygcm/mygcm.php?shareRegId=true";

	// Google Project Number
	static final String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_NUMBER";

	// Message Key
	static final String MSG_KEY = "m";

}
