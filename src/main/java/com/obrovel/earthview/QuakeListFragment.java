/*
 * Lists earthquakes from the shared quakeData array and opens a map for the tapped one. onCreate
 * copies each entry's magnitude, place and formatted time into three arrays indexed like
 * quakeData, and QuakeRowAdapter reads them by row position. onCreateView adds an optional banner
 * ad. A tap starts CarteView with that entry's JSON behind a spinner that onResume closes on
 * return. quakeData must be set before onCreate runs.
 */
package com.obrovel.earthview;

import android.app.Activity;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Displays a list of earthquakes.
 *
 */
public class QuakeListFragment extends ListFragment {
	
	public ProgressDialog progressDialog;
	
	private QuakeRowAdapter adapter;
	/**
	 * Feature array shared across instances; each element must hold a "properties" object with
	 * "time", "mag" and "place".
	 */
	public static JSONArray quakeData;
	String[] times;
	Double[] magnitudes;
	String[] places;
	/**
	 * Set in both onCreate and onActivityCreated; QuakeRowAdapter uses it to inflate rows.
	 */
	Activity activity;
	private AdView adView;


	public static QuakeListFragment newInstance(Bundle bundle) {
		QuakeListFragment listFragment = new QuakeListFragment();
		listFragment.setArguments(bundle);
		return listFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		try {
			activity = getActivity();
			// The three arrays match quakeData's length so row position i reads entry i; an entry
			// that fails to parse leaves nulls at its index.
			magnitudes = new Double[quakeData.length()];
			places = new String[quakeData.length()];
			times = new String[quakeData.length()];

			if (quakeData.length() > 0){			
				for (int i = 0; i < quakeData.length(); i++) {
					try {
						JSONObject qJsonO = quakeData.getJSONObject(i);
						JSONObject properties = qJsonO.getJSONObject("properties");
						// "time" is taken as epoch milliseconds and shown in the device time zone,
						// so 0 displays as 01/01/1970 00:00:00 on a UTC device.
						long dateTime = properties.getLong("time");
						Date date = new Date(dateTime);
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						dateFormat.setTimeZone(TimeZone.getDefault());
						String dateText = dateFormat.format(date);
						magnitudes[i] = properties.getDouble("mag");
						places[i] = properties.getString("place");
						times[i] = dateText;
					} catch (Exception e) {
					}
				}
				adapter = new QuakeRowAdapter(this);
				setListAdapter(adapter);
			} else {
				// An empty array sets no adapter and only shows a toast.
				AppUtils.showCustomToast(getActivity(),
						getActivity(), getString(R.string.no_quake));
			}
		} catch (Exception e) {
		}
	}
		

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_quakelist, null);

		try {

			// Ad banner

			int publisherBannerVal = getActivity().getResources().getInteger(R.integer.banner_fragquakelist);

			// Code for the banner ad
			String publisherBannerCode = "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN";

			// The banner is skipped when the unit code is "none" or the integer resource is 0;
			// values outside 1 to 4 leave the size unset.
			if(!publisherBannerCode.equals("none")){
				if (publisherBannerVal != 0) {
					adView = new AdView(getActivity());
					switch (publisherBannerVal) {
					case 1: 
						adView.setAdSize(AdSize.a);
						break;
					case 2: 
						adView.setAdSize(AdSize.g);
						break;
					case 3: 
						adView.setAdSize(AdSize.d);
						break;
					case 4: 
						adView.setAdSize(AdSize.b);
						break;
					default:
						break;
					}
					adView.setAdUnitId(publisherBannerCode);

					// Load request
					AdRequest adRequest =  new AdRequest.Builder().build();


					// Add the adView.
					RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.adlayout);
					layout.addView(adView); 


					// When AppConfig.testAds is set, this request replaces the one built above
					// before loading.
					if(AppConfig.testAds) {
						adRequest = new AdRequest.Builder().b("").build();
					}

					adView.loadAd(adRequest);
				}
			}
		} catch (Exception e) {}


		return view;
	}

	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
	    super.onListItemClick(listView, view, position, id);

	    
	    try {       	

	    	// The spinner is shown before CarteView starts and stays up until onResume runs on
	    	// return.
	    	progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getActivity().getString(R.string.loading));
			progressDialog.show();

	    	JSONObject eqJsonObj = quakeData.getJSONObject(position);
	    	String jString = eqJsonObj.toString();

	    	Intent carteViewIntent = new Intent(activity,CarteView.class);
			Bundle bundle = new Bundle();
			bundle.putString("jsonObjStr", jString);
			bundle.putString("carteViewType", "quakeMap");
			carteViewIntent.putExtras(bundle);
			// The entry's whole JSON goes to CarteView as a string, since a Bundle cannot hold a
			// JSONObject.
			startActivityForResult(carteViewIntent, 1);

		} catch (Exception e) {
			// A missing entry or a failed start shows the no-download toast instead.
			AppUtils.showToast(activity, getString(R.string.nodownload));
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
