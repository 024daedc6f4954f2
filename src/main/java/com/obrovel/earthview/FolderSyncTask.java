package com.obrovel.earthview;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

/** downloads the configuration from the server and refreshes
 * the items of a folder in the local database and user interface */
public class FolderSyncTask extends AsyncTask {

    String folder;
    Activity activity;
    ListDatabase database;

    protected String downloadConfig(Object... urlObjs) {
        String response=null;
        folder=(String)urlObjs[0];
        activity=(Activity)urlObjs[1];
        
        try {
            SettingsStore settings = new SettingsStore(activity);
            String urlPath=AppUtils.findServerUrl(settings)+"astro-v2";
            response= AppUtils.fetchText(urlPath);
        } catch (Exception e) {}
        return response;
    }

    @Override
    protected Object doInBackground(Object[] urlObjs) {
        return downloadConfig(urlObjs);
    }

    @Override
    protected void onPostExecute(Object response) {
        syncFolders((String)response);
    }

    @Override
    protected void onPreExecute() {}

    protected void syncFolders(String jsonContent) {
        try {
            SettingsStore settings = new SettingsStore(activity);
         settings.saveAllJson(jsonContent); // store downloaded content
         JSONObject jsonObject = settings.getAllJson();
            JSONObject jsonListItems = jsonObject.getJSONObject("items");
            // The download must hold this folder before its stored items are cleared.
            JSONArray list = jsonListItems.getJSONArray(folder);
            // clear items from this folder, in one transaction with the new items
            database=new ListDatabase(activity);
            database.open();
            database.beginTransaction();
            database.deleteFolder(folder);
            FolderListFragment.folderCursor=database.queryItems(folder);
            for (int i=0; i<list.length(); i++) {
                  JSONObject jsonObject1 = list.getJSONObject(i);
                  // add item to database
                  database.insertItem(
                    folder,
                    jsonObject1.getString("type").trim(),
                    jsonObject1.getString("short_name").trim(),
                    jsonObject1.getString("long_name").trim(),
                    jsonObject1.toString(),
                    jsonObject1.getString("link").trim());
            }
            database.commitTransaction();
            // update items container
            FolderListFragment.folderCursor = database.queryItems(folder);
         AppConfig.currentFolderList.populateList();
            
            settings.saveFolderUpdate(folder,settings.getFolderVersion(folder));
        } catch (Exception e) {
            AppUtils.showCustomToast(activity, activity, activity.getString(R.string.nodownload));
        } finally {
            // Closing rolls back a transaction left open by a failure.
            if (database != null) {
                database.close();
            }
            if (AppUtils.progressDialog != null) {
                AppUtils.progressDialog.dismiss();
            }
        }
    }
}
