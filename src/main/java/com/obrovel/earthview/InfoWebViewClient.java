/*
 * Returning false from shouldOverrideUrlLoading lets followed links load inside the same WebView.
 */
package com.obrovel.earthview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InfoWebViewClient extends WebViewClient {
	final InfoDialogFragment fragment;
	InfoWebViewClient(InfoDialogFragment owner) {
		fragment = owner;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
