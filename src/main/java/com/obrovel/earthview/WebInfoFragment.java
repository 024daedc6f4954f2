/*
 * Shows one info entry, passed as JSON text in the "jsonObjectString" argument, in a WebView on a
 * background colour that the entry can set. onCreate parses the text. onCreateView builds the
 * view, shows a spinner and loads either a "web" link URL or, for "infowebfile", an array of links
 * handed to PageLoadTask, and ProgressChromeClient dismisses the spinner at 100 percent. The
 * parsed JSON, WebView, activity and progress dialog are static, so the latest fragment's values
 * replace earlier ones. The options menu opens the entry's "info" array in an InfoDialogFragment.
 */
package com.obrovel.earthview;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebInfoFragment extends Fragment {


    /**
     * Package-visible so that ProgressChromeClient can update and dismiss it.
     */
    static ProgressDialog progressDialog;
    private static JSONObject infoJson;
    private static Activity activity;
    private static WebView webView;
    /**
     * The last fragment built through newInstance, which onCreate checks to see whether it is
     * still added.
     */
    private static WebInfoFragment instance;
    /**
     * Reset to true in each onCreate and read by onCreateOptionsMenu.
     */
    private static boolean menuEnabled = true;
    private String jsonString;

    public static WebInfoFragment newInstance(Bundle args) {
        instance = new WebInfoFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Needs webView and infoJson to be set, so it runs from onCreateView. A missing "type" or
     * "link" key is swallowed by the catch, and any other type loads nothing.
     */
    private static void loadContent() {
        try {
            webView.setWebChromeClient(new ProgressChromeClient());
            if (infoJson.get("type").equals("web")) {
                // An invalid URL starts no load, so the spinner is dismissed here instead of by
                // ProgressChromeClient.
                if (URLUtil.isValidUrl(infoJson.getString("link"))) {
                    webView.loadUrl(infoJson.getString("link"));
                } else if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (infoJson.get("type").equals("infowebfile")) {
                // PageLoadTask receives the WebView, the activity and the JSON array of links as
                // its varargs.
                new PageLoadTask().execute(webView, activity, infoJson.getJSONArray("link"));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle intent = getArguments();
        // Missing arguments leave jsonString and the static infoJson as they were, and bad JSON is
        // swallowed the same way.
        if (intent != null) {
            try {
                jsonString = intent.getString("jsonObjectString");
                infoJson = new JSONObject(jsonString);
            } catch (Exception ignored) {
            }
        }
        menuEnabled = true;
        // If the fragment last made by newInstance is no longer added to an activity, the
        // reference is dropped, the menu is hidden and any open spinner is closed.
        if (WebInfoFragment.instance != null) {
            if (!WebInfoFragment.instance.isAdded()) {
                WebInfoFragment.instance = null;
                menuEnabled = false;
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

            }
        }
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items left by the activity or earlier fragments, so when
        // menuEnabled is false the menu stays empty.
        menu.clear();
        if (menuEnabled) {
            inflater.inflate(R.menu.menu_web_frag, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        int mainColor = Color.WHITE;
        // infoJson must already be set here. A "bckgrnd" value that Color.parseColor rejects (a
        // malformed hex string or an unknown colour name) falls back to white.
        if (infoJson.has("bckgrnd")) {
            try {
                mainColor = Color.parseColor(infoJson.getString("bckgrnd"));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mainColor = Color.WHITE;
            } catch (JSONException ignored) {
            }
        }
        v = inflater.inflate(R.layout.frag_web, null);
        RelativeLayout mainLayout = (RelativeLayout) v.findViewById(R.id.mainlayout);
        mainLayout.setBackgroundColor(mainColor);
        webView = (WebView) v.findViewById(R.id.webview);
        webView.setBackgroundColor(mainColor);
        WebSettings settings = webView.getSettings();
        try {
            // JavaScript is enabled for loaded pages, the wide viewport is off and the built-in
            // zoom controls are on.
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(false);
            settings.setBuiltInZoomControls(true);

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.requestFocusFromTouch();
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            // The spinner is shown before loading starts, so ProgressChromeClient has a dialog to
            // update.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            loadContent();

            // The network check runs after the load has been started. With no connection, a toast
            // is shown and the spinner closed.
            if (!AppUtils.isNetworkAvailable(activity)) {
                AppUtils.showCustomToast(activity, activity, getString(R.string.no_internet));
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            }

        } catch (Exception ignored) {
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clears the static WebView's cache (including disk files, because of the true flag),
            // form data and history, ignoring any error.
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.info:
                try {
                    // The "info" array is passed to InfoDialogFragment as a string, under a
                    // blank title.
                    JSONObject json = new JSONObject(jsonString);
                    JSONArray jInfo = json.getJSONArray("info");
                    Bundle contentIntent = new Bundle();
                    contentIntent.putString("title", "  ");
                    contentIntent.putString(
                            "jInfoArrayString",
                            jInfo.toString());
                    InfoDialogFragment df = new InfoDialogFragment();
                    df.setArguments(contentIntent);
                    df.show(getFragmentManager(), "DIAGFRAGINFO");
                } catch (Exception ignored) {
                }
                // Consumes the click even when parsing the JSON or showing the dialog fails.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

}
