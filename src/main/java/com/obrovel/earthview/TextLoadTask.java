/*
 * Downloads the text at an item's "link" in the background and puts it into a TextView. The view
 * comes from the first execute argument and the item JSON from the third. onPostExecute cleans the
 * text and dismisses the shared progress dialog.
 */
package com.obrovel.earthview;

import android.os.AsyncTask;
import android.widget.TextView;

import org.json.JSONObject;

/** Background AsyncTask when loading text pages */
// execute(textview,activity,listitem)
public class TextLoadTask extends AsyncTask {
	
	 TextView textview;
	 
	 protected String fetchText(Object... urlObjs) {
		  // An item without a link, or a wrong argument, leaves the empty string; a failed
		  // download gives null.
		  String text="";
		  try {
				textview=(TextView)urlObjs[0];
				JSONObject theItem=(JSONObject)urlObjs[2];
				String urlPath=theItem.getString("link");
				text=AppUtils.fetchText(urlPath);
				return text;
	  } catch (Exception e) {}
				return text;
		}

	 @Override
	 protected Object doInBackground(Object[] urlObjs) {
	   return fetchText(urlObjs);
	 }
	 
	 @Override
	 protected void onPostExecute(Object response) {
	   showText((String)response);
	 }
	 
	 @Override
	 protected void onPreExecute() {
	 }
	 
	 protected void showText(String text) {
	 	try {
			 // replaceAll takes a regex, but ':' and '#' have no special meaning there, so every
			 // occurrence is removed: "a:b#c" shows as "abc".
			 text=text.replaceAll(":","");
		 	text=text.replaceAll("#","");
		 	textview.setText(text);
		 	AppUtils.progressDialog.dismiss();
	 	} catch (Exception e) {}
	 }

}
