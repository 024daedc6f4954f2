/*
 * Fetches text from the configured server's "astro-head-v2" address in the background and, back on
 * the UI thread, stores it with SettingsStore.saveHeadJson. execute must receive a SettingsStore
 * as its first parameter.
 */
package com.obrovel.earthview;

import android.os.AsyncTask;

public class ConfigFetchTask extends AsyncTask {

	   SettingsStore settings;

	@Override
	   protected void onPreExecute() {

	   }
	@Override
	   protected String doInBackground(Object... params) {

	      return fetchPage(params);
	   }

	@Override
	   protected void onPostExecute(Object result) {    
		deliverResult((String) result);
	   }
	
	protected String fetchPage(Object... params) {
		
	    // Set on the worker thread and read again in onPostExecute, which runs after
	    // doInBackground returns.
	    settings =  (SettingsStore) params[0];
		 return AppUtils.fetchText(AppUtils.findServerUrl(settings)+"astro-head-v2");
		
		
	}
	
	protected void deliverResult(String jsonContent) {

		try {
			settings.saveHeadJson(jsonContent);
		} catch (Exception err1) {}
	}
	   
	   
	}
