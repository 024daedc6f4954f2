/*
 * Shows an item's text in a scrolling, linkified view and offers an info dialog. onCreate keeps
 * the "jsonObjectString" argument. onCreateView builds the views and hands the text view, the
 * activity and the parsed JSON to TextLoadTask. The options menu is built only for items whose
 * "type" is not "download", and its info entry opens InfoDialogFragment with the item's "info"
 * array.
 */
package com.obrovel.earthview;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextFragment extends Fragment {
	private String jsonString;

	public TextFragment(){}

	static TextFragment newInstance(Bundle bundle) {
		TextFragment textFragment = new TextFragment();
		textFragment.setArguments(bundle);
		return textFragment;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            Bundle bundle = this.getArguments();

            if (bundle != null) {
                jsonString = bundle.getString("jsonObjectString");
            }

            setHasOptionsMenu(true);

        } catch (Exception e) {}
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so only this fragment's items show; a type of "download" or
		// unparsable JSON leaves it empty.
		menu.clear();

		try {
			JSONObject jObj = new JSONObject(jsonString);

			String itemType = jObj.getString("type");

			if (!itemType.equals("download")) {
				inflater.inflate(R.menu.frag_txt_view, menu);
			}
		} catch (JSONException e) {}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.setFadingEdgeLength(50);
		scrollView.setBackgroundColor(Color.WHITE);

		TextView textView = new TextView(getActivity());
		textView.setTextSize(AppConfig.textSize);
		textView.setTextColor(AppConfig.textColor);

		textView.setPadding(20, 10, 20, 20);
		// This black replaces the AppConfig.textColor set just before the padding.
		textView.setTextColor(Color.BLACK);
		textView.setLinkTextColor(Color.YELLOW);

		// Make links ... clickable: the text set later is linkified as it is set
		textView.setLinksClickable(true);
		try {
			textView.setAutoLinkMask(Linkify.ALL);
		} catch (Exception e) {
		}	
		
		scrollView.addView(textView);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			// If the JSON fails to parse, the task is not started and the view stays empty.
			new TextLoadTask().execute(textView, getActivity(), jsonObject);

		} catch (Exception e) {
		}

		return scrollView;
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

			switch (item.getItemId()) {

			case R.id.info:
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					// The "info" array is passed as a string because a Bundle cannot hold a
					// JSONArray.
					JSONArray jInfoArray = jsonObject.getJSONArray("info");
					
					Bundle bundle = new Bundle();
					bundle.putString("title", "  ");
					bundle.putString("jInfoArrayString", jInfoArray.toString());
					InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
					infoDialogFragment.setArguments(bundle);
					FragmentManager fm = getFragmentManager(); 
					infoDialogFragment.show(fm, "diagFragInfo");
				} catch (Exception e) {
				}
				// The item counts as handled even when the info array is missing and no dialog
				// opens.
				return true;

			default:
				return super.onOptionsItemSelected(item);
			}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
	}

}
