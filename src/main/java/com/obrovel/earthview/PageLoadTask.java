/*
 * Builds one HTML page in the background from a JSON array of item descriptions and shows it in a
 * WebView. execute takes the WebView, the activity and the array. Every file is fetched from the
 * server root found by AppUtils.findServerUrl plus the asset directory from settings. The page is
 * the server's header, then each item's pieces in array order, then the footer, and onPostExecute
 * loads the result.
 */
package com.obrovel.earthview;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/** Background AsyncTask when loading pages
 * built with several different types */
public class PageLoadTask extends AsyncTask {
    WebView webView;
    Activity activity;
    String baseUrl;
    JSONObject item;

    protected String buildPageHtml(Object... objects) {
        String htmlCode="";
        try {
            // Any exception, from a wrong argument to a failed download, ends the loop and returns
            // the HTML built so far, possibly without the footer.
            webView = (WebView)objects[0];
            activity = (Activity) objects[1];
            JSONArray arrayList = (JSONArray)objects[2];
            // make base url path for loading files
            SettingsStore settings = new SettingsStore(activity);
            baseUrl= AppUtils.findServerUrl(settings)+settings.getAssetDir()+"/";
            // header code
            htmlCode=AppUtils.fetchText(baseUrl+"header");
            for (int i=0;i<arrayList.length();i++) {
                // One item can add several pieces, always in this order: text file, htm or img,
                // then inline txt.
                item=arrayList.getJSONObject(i);
                // insert page
                if (item.has("txtfile")) {
                    String filepath=item.getString("txtfile");
                    // Names ending in "-en" are used as given; others get the localized langue
                    // suffix. With a suffix of "-fr", for example, "intro" becomes "intro-fr".
                    if (!filepath.endsWith("-en")) {
                        filepath=filepath+activity.getString(R.string.langue);
                    }
                    htmlCode+=AppUtils.fetchText(baseUrl+filepath);
                }
                // insert another web page type file or image
                if (item.has("type")) {
                    // htm
                    if (item.getString("type").equals("htm")) {
                        // htm files always get the language suffix, and their lines are joined
                        // without newlines.
                        final URL url = new URL(baseUrl+item.getString("name")+activity.getString(R.string.langue));
                        final URLConnection conn = url.openConnection();
                        final BufferedReader in = new BufferedReader(
                          new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) htmlCode+=line;
                        in.close();
                    }
                    // img
                    if (item.getString("type").equals("img")) {
                        // name and url are both relative to baseUrl and produce the same centred
                        // tag, so an item with both shows two images.
                        if (item.has("name")) {
                            // load static image named in Json object
                            String imgCode=
                              "<p style=\"text-align:center;\"><img src=\""+
                              baseUrl+
                              item.getString("name")+"\"></p>";
                            htmlCode+=imgCode;
                         }
                         if (item.has("url")) {
                            // load static image named in Json object
                            String imgCode=
                              "<p style=\"text-align:center;\"><img src=\""+
                                baseUrl+
                                item.getString("url")+"\"></p>";
                            htmlCode+=imgCode;
                        }
                    }
                }
                // insert text
                if (item.has("txt")) {
                    // txt is inserted without escaping, so any HTML it holds is rendered.
                    htmlCode+="<p style=color:blue;margin-left:7px;>"+ 
                     item.getString("txt")+"</p>";
                }  
            }
            htmlCode+=AppUtils.fetchText(baseUrl+"footer");
        } catch (Exception e) {}
        return htmlCode;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return buildPageHtml(objects);
    }
    
    @Override
    protected void onPostExecute(Object response) {
        showPage((String)response);
    }
    
    @Override
    protected void onPreExecute() {}
    
    protected void showPage(String htmlCode) {
		try {
            // No base URL is needed because every image tag already carries an absolute address
            // built from baseUrl.
            webView.loadDataWithBaseURL(null,htmlCode, "text/html", "UTF-8",null);
      } catch (Exception e) {}
    }
        
}
