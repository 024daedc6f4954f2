/*
 * Reports WebView load progress in WebInfoFragment's shared progress dialog as text such as "45 %
 * ", and dismisses that dialog when progress reaches 100.
 */
package com.obrovel.earthview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int progress) {
        WebInfoFragment.progressDialog.setMessage(Integer.toString(progress) + " % ");
        if (progress == 100) {
            if (WebInfoFragment.progressDialog != null && WebInfoFragment.progressDialog.isShowing())
                WebInfoFragment.progressDialog.dismiss();
        }
    }
}
