/*
 * Downloads a JSON feed in the background and shows its "features" array in a list fragment.
 * execute takes a JSON configuration string holding a "link" URL, and the activity. doInBackground
 * fetches and parses the feed. onPostExecute stores the array, or null after any failure, in
 * QuakeListFragment's static data before swapping a new fragment into the note container. The
 * shared progress dialog is dismissed whether or not the display succeeds.
 */
package com.obrovel.earthview;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturesLoadTask extends AsyncTask {
    Activity activity;

    protected JSONArray fetchFeatures(Object... urlObjs) {
        String configFeatures=(String)urlObjs[0];
        activity = (Activity) urlObjs[1];
        JSONArray features=null;
        try {
            // loading features from url's in configFeatures
            JSONObject quakeConfig = new JSONObject(configFeatures);
            URL quakeUrl = new URL(quakeConfig.getString("link"));
            // connect
            String inputLine; String content="";
            // Lines are joined without separators. JSON tolerates this because line breaks only
            // ever sit between tokens and cannot appear raw inside strings.
            try (BufferedReader in = new BufferedReader(
             new InputStreamReader(quakeUrl.openStream()))) {
                while ((inputLine = in.readLine()) != null) content+=inputLine;
            }
            // fill
             JSONObject quakesList =new JSONObject(content);
             // A body without a "features" array throws JSONException, leaving features null.
             features=quakesList.getJSONArray("features");
        
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } catch (JSONException e) {e.printStackTrace();}
        return features;
    }

    @Override
    protected Object doInBackground(Object[] urlObjs) {
        return fetchFeatures(urlObjs);
    }
    
    @Override
    protected void onPostExecute(Object response) {
        showFeatures((JSONArray)response);
    }
    
    @Override
    protected void onPreExecute() {}
    
    protected void showFeatures(JSONArray features) {
        try {
            // Stored before the new fragment is created; it may be null after a failed download.
            QuakeListFragment.quakeData=features;
            QuakeListFragment quakeListFragment = 
             QuakeListFragment.newInstance(new Bundle());
            // display note
            FragmentTransaction ft = 
             AppConfig.currentFolderList.getFragmentManager().beginTransaction();
            ft.replace(R.id.note, quakeListFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        } catch (Exception e) {
        } finally {
            // Runs even when the fragment swap throws, so a failed swap does not leave the spinner
            // showing.
            if (AppUtils.progressDialog != null) {
                AppUtils.progressDialog.dismiss();
            }
        }
    }

}
