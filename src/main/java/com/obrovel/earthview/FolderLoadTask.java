/*
 * Downloads the list JSON from the server's "astro-v2" path off the UI thread, then stores it,
 * marks the header and list versions as applied, writes the folders into the database and reopens
 * the fragment's root.
 */
package com.obrovel.earthview;

import android.os.AsyncTask;

public class FolderLoadTask extends AsyncTask<Object, Integer, String>{
	final FolderListFragment fragment;
	SettingsStore settings;
    ListDatabase database;
    
	public FolderLoadTask(FolderListFragment fragObj){
		fragment = fragObj;
	}
	
	@Override
	protected void onPreExecute() {
            
    }
    
    @Override
    protected String doInBackground(Object... arguments) {
    	// Arguments are read by position, so the settings must be first and the database second.
    	settings = (SettingsStore) arguments[0];
        database = (ListDatabase) arguments[1];
        String url = AppUtils.findServerUrl(settings) + "astro-v2";
        return AppUtils.fetchText(url);
    }
    
    @Override
    protected void onPostExecute(String result) {
    	try{
    		
		    settings.saveAllJson(result);	
		    settings.saveHeaderUpdate(settings.getHeaderVersion());
		    settings.saveListUpdate(settings.getListVersion());
		    AppUtils.saveFolders(settings, database);
		    fragment.openFolder("");	
		    
	    }catch(Exception ex){
	    	
	    }finally{
	    	// The dialog is dismissed in finally even if saving fails, so the caller must create
	    	// it before execute.
	    	fragment.progressDialog.dismiss();
	    }
    }
}
