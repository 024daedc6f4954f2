/*
 * Dialog fragment that builds its view from whichever argument keys are present: a JSON info
 * array, a drawable resource id, a title with help text, or a page URL. The four checks run in
 * that order and are independent, so when several keys are present the last matching branch's view
 * is the one returned.
 */
package com.obrovel.earthview;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;

public class InfoDialogFragment extends DialogFragment {

	WebView webView;
	private TextView titleView;
	private Bitmap bitmap;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layouts carry their own title TextView, so the dialog's title bar is removed.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Any exception, including one from a null arguments bundle, ends building and returns
		// whatever rootView holds, possibly null.
		try {
			Bundle bundle = this.getArguments();
			if (bundle.containsKey("jInfoArrayString")) {
				rootView = inflater.inflate(R.layout.diagfrag_info, null);
				titleView = (TextView) rootView.findViewById(R.id.title);
				webView = (WebView) rootView.findViewById(R.id.webview);

				// JavaScript stays off here; PageLoadTask is handed the WebView, the activity and
				// the parsed array.
				webView.getSettings().setJavaScriptEnabled(false);
				webView.getSettings().setLoadWithOverviewMode(false);
				webView.setWebViewClient(new InfoWebViewClient(this));

				PageLoadTask task = new PageLoadTask();
				task.execute(webView, getActivity(), new JSONArray(bundle
						.getString("jInfoArrayString")));
			}
			if (bundle.containsKey("drawable")) {
				rootView = inflater.inflate(R.layout.frag_imgview,
						container);
				ImageView imageView = (ImageView) rootView
						.findViewById(R.id.imgview);
				imageView.setBackgroundColor(Color.WHITE);
				// The whole resource is decoded into the bitmap field at full size.
				bitmap = BitmapFactory.decodeResource(getResources(),
						bundle.getInt("drawable"));
				imageView.setImageBitmap(bitmap);
				imageView.setOnTouchListener(new ImageTouchListener(this));
			}
			if (bundle.containsKey("title") && bundle.containsKey("helpText")) {
				// Only the help-text variant is retained across configuration changes.
				setRetainInstance(true);
				rootView = inflater.inflate(R.layout.diagfrag_info_txt,
						container);
				TextView title = (TextView) rootView.findViewById(R.id.title);
				title.setText(bundle.getString("title"));
				TextView info = (TextView) rootView.findViewById(R.id.info);
				info.setText(bundle.getString("helpText"));
			}
			if (bundle.containsKey("pageUrl")) {
				// With no network only a toast appears, and rootView keeps any earlier view or
				// stays null.
				if (!AppUtils.isNetworkAvailable(getActivity())) {
					AppUtils.showCustomToast(getActivity(), getActivity(),
							getString(R.string.no_internet));
				} else {
					rootView = inflater.inflate(R.layout.diagfrag_info_url,
							null);

					if (bundle.containsKey("title")) {
						TextView title = (TextView) rootView
								.findViewById(R.id.title);
						title.setText(bundle.getString("title"));
					}
					// This local shadows the webView field, so the field is set only by the
					// JSON-array branch. JavaScript and overview mode are enabled for external
					// pages.
					WebView webView = (WebView) rootView
							.findViewById(R.id.webview);

					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings()
							.setLoadWithOverviewMode(true);
					webView.setWebViewClient(new InfoWebViewClient(this));
					webView.loadUrl(bundle.getString("pageUrl"));
				}
			}
		} catch (Exception e) {
		}
		return rootView;
	}
}
