package com.obrovel.earthview;

import android.os.AsyncTask;

/**
 * Fetches the head JSON in the background and stores it via the SettingsStore passed in.
 */
public class ConfigFetchTask extends AsyncTask {

	   SettingsStore pageLoader;

	@Override
	   protected void onPreExecute() {

	   }
	@Override
	   protected String doInBackground(Object... noparams) {

	      return fetchPage(noparams);
	   }

	@Override
	   protected void onPostExecute(Object result) {    
		deliverResult((String) result);
	   }
	
	protected String fetchPage(Object... noparams) {
		
	    // The first execute argument must be a SettingsStore.
	    pageLoader =  (SettingsStore) noparams[0];
		 return AppUtils.fetchText(AppUtils.findServerUrl(pageLoader)+"astro-head-v2");
		
		
	}
	
	protected void deliverResult(String jsonContent) {

		try {
			// Runs on the UI thread; save errors are dropped.
			pageLoader.saveHeadJson(jsonContent);
		} catch (Exception err1) {}
	}
	   
	   
	}
