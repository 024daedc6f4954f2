/*
 * Holds app-wide static settings: the image folder under external storage, text colour and size, a
 * sort key and an ads flag. Every field is mutable and shared across the process.
 */
package com.obrovel.earthview;

import android.graphics.Color;
import android.os.Environment;

class AppConfig {

    public static String appDirectory = Environment.getExternalStorageDirectory().getPath() +
            "/com.obrovel.earthview";
    public static String textFileName = "gotText.txt";
    public static int textColor = Color.WHITE;
    public static int textSize = 18;
    public static FolderListFragment currentFolderList;
    public static String sortKey = "casesort";
    public static boolean testAds = false;
}
