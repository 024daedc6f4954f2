/*
 * Caches a downloaded head JSON document in the app's private SharedPreferences and copies its
 * fields into separate keys for quick reads. saveHeadJson stores the raw text first, then
 * cacheSettings copies the setup, list-control and folder fields, and applyFolderUpdates writes
 * one version number per folder. Both of those reread the text through getHeadJson, so they only
 * see data already committed. String getters return the literal "null" when a key is unset, int
 * getters return 0, and parse failures are swallowed, leaving null results or partly written keys.
 */
package com.obrovel.earthview;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Persistently stores settings and JSON data through the shared preferences mechanism.
 */
public class SettingsStore {
    private SharedPreferences prefs;
    
    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("info_shared_preferences", Context.MODE_PRIVATE);
    }


    public JSONObject getHeadJson() {
        JSONObject headJson = null;
        // With nothing stored, the default text "null" is not a JSON object, so the constructor
        // throws and null is returned.
        String temp = prefs.getString("headJsonObjectsString", "null");
        try {
            headJson = new JSONObject(temp);
        } catch (JSONException ignored) {
        }

        return headJson;
    }

    public void saveHeadJson(String s) {
        prefs.edit().putString("headJsonObjectsString", s).commit();
        // Must follow the commit above, because both calls read the head JSON back from prefs.
        cacheSettings();
        applyFolderUpdates();
    }

    public void saveFolderVersion(String path, int version) {
        // The key is the folder path plus "-version", e.g. "maps" is stored under "maps-version".
        prefs.edit().putInt(path + "-version", version).commit();
    }

    public int getFolderVersion(String path) {
        return prefs.getInt(path + "-version", 0);
    }


    /**
     * Save the update date code, the header version and the setup
     * and list info to the preferences store
     */
    public void cacheSettings() {

        try {
            // Each value is committed on its own. If a later key is missing, the JSONException
            // stops the method with the earlier keys already written, and a null head JSON ends it
            // the same way through a NullPointerException.
            prefs.edit().putInt("checkDate", AppUtils.todayDateCode()).commit();
            cacheHeaderVersion();

            // Expects a "setup" object holding the string fields assetdir and path1 to path3.
            JSONObject jSetup = getHeadJson().getJSONObject("setup");
            prefs.edit().putString("assetDir", jSetup.getString("assetdir")).commit();
            prefs.edit().putString("path1", jSetup.getString("path1")).commit();
            prefs.edit().putString("path2", jSetup.getString("path2")).commit();
            prefs.edit().putString("path3", jSetup.getString("path3")).commit();


            // The list-control object sits under the "EarthView" key and also holds the "folders"
            // array, which is stored below as JSON text.
            JSONObject jListControl = getHeadJson().getJSONObject("EarthView");
            prefs.edit().putString("list-version", jListControl.getString("listversion")).commit();
            prefs.edit().putString("helpFileName", jListControl.getString("helpfile")).commit();
            prefs.edit().putString("eMail", jListControl.getString("mail")).commit();
            prefs.edit().putString("webSite", jListControl.getString("website")).commit();
            prefs.edit().putString("mobSite", jListControl.getString("mobsite")).commit();

            JSONArray folders = jListControl.getJSONArray("folders");
            prefs.edit().putString("listFolders", folders.toString()).commit();

        } catch (Exception ignored) {
        }
    }

    public void saveFolderUpdate(String path, int update) {
        // Same scheme as saveFolderVersion but with a "-update" suffix, kept separately.
        prefs.edit().putInt(path + "-update", update).commit();
    }

    public int getFolderUpdate(String path) {
        return prefs.getInt(path + "-update", 0);
    }

    public JSONArray getFolders() {
        JSONArray jLinks = null;
        try {
            // Unset text or text that is not an array yields null.
            jLinks = new JSONArray(prefs.getString("listFolders", "null"));
        } catch (JSONException ignored) {
        }
        return jLinks;
    }

    public String getAssetDir() {
        return prefs.getString("assetDir", "null");
    }

    public void saveHeaderUpdate(String headerUpdate) {
        prefs.edit().putString("header-update", headerUpdate).commit();
    }

    public String getMobSite() {
        return prefs.getString("mobSite", "null");
    }

    public void saveListUpdate(String listUpd) {
        prefs.edit().putString("list-update", listUpd).commit();
    }

    public String getPath1() {
        return prefs.getString("path1", "null");
    }

    public void saveAllJson(String s) {
        prefs.edit().putString("allJsonObjectsString", s).commit();
    }
    public String getPath2() {
        return prefs.getString("path2", "null");
    }

    public String getPath3() {
        return prefs.getString("path3", "null");
    }

    public void cacheHeaderVersion() {
        try {
            // Only JSONException is caught here. If no head JSON is stored, getHeadJson returns
            // null and the NullPointerException reaches the caller, which cacheSettings catches.
            prefs.edit().putString("header-version", getHeadJson().getString("version")).commit();
        } catch (JSONException ignored) {
        }
    }
    public String getHeaderVersion() {
        return prefs.getString("header-version", "null");
    }

    public String getHeaderUpdate() {
        return prefs.getString("header-update", "null");
    }

    public String getListVersion() {
        return prefs.getString("list-version", "null");
    }

    public String getListUpdate() {
        return prefs.getString("list-update", "null");
    }

    public void applyFolderUpdates() {
        try {
            // Each "update" entry needs "folder" and a numeric "version" string, e.g.
            // {"folder":"maps","version":"3"} stores 3 under "maps-version". A non-numeric version
            // throws NumberFormatException out of this method, and so does a missing head JSON via
            // NullPointerException, with earlier entries already saved.
            JSONArray jArrayUpdates = getHeadJson().getJSONArray("update");
            for (int i = 0; i < jArrayUpdates.length(); i++) {
                JSONObject jItem = jArrayUpdates.getJSONObject(i);
                saveFolderVersion(
                        jItem.getString("folder"),
                        Integer.parseInt(jItem.getString("version")));
            }
        } catch (JSONException ignored) {
        }
    }
    /**
     * Reads the separately stored full JSON text, and like getHeadJson returns null when it is
     * unset or unparseable.
     */
    public JSONObject getAllJson() {
        JSONObject allJson = null;
        String temp = prefs.getString("allJsonObjectsString", "null");
        try {
            allJson = new JSONObject(temp);
        } catch (JSONException ignored) {
        }
        return allJson;
    }

}
