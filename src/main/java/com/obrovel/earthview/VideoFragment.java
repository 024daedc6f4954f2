/*
 * Streams the video at the item's "link" into a VideoView with playback controls, behind a
 * buffering dialog. onCreate parses the "jsonObjectString" argument and stores the activity.
 * onCreateView starts loading the URI and registers VideoPreparedListener, which closes the dialog
 * and starts playback. onDestroy closes the dialog if buffering never finished. The video view,
 * activity, menu flag and last created instance are static, so every instance shares them.
 */
package com.obrovel.earthview;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import org.json.JSONObject;

/**
 * 
 * Video fragment.
 * 
 */

@SuppressWarnings("deprecation")
public class VideoFragment extends Fragment {

	private static VideoFragment instance;
	private String jsonString = "";
	/**
	 * Controls whether onCreateOptionsMenu inflates the menu; onCreate sets it true and clears it
	 * only when resetting a detached instance.
	 */
	private static boolean showMenu = true;
	private JSONObject jsonObject;
	static VideoView videoView;
	static Activity activity;
	MediaController mediaController;
	ProgressDialog progressDialog;
		
	public static VideoFragment newInstance(Bundle bundle) {
		instance = new VideoFragment();
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			try {
				jsonString = bundle.getString("jsonObjectString");
				jsonObject = new JSONObject(jsonString);
			} catch (Exception e) {}
		}
		
		
		activity = getActivity();

		showMenu = true;
		
		// When the fragment held in instance is no longer attached, the shared video view is
		// stopped and released and the menu is hidden.
		if (instance != null) {
			if (!instance.isAdded()) {
				// The previous instance is no longer attached
				instance = null;
				if (progressDialog != null)
					progressDialog.dismiss();
				showMenu = false;
				if (videoView != null) {
					videoView.stopPlayback();
					videoView.destroyDrawingCache();
					videoView = null;
				}
			}
		}

		// Without a network only a toast is shown; loading still goes ahead.
		if (!AppUtils.isNetworkAvailable(activity)) {
			AppUtils.showCustomToast(activity, activity, 
 			getString(R.string.no_internet));
		}
		

		setHasOptionsMenu(true);
		if (instance != null) {
			if (!instance.isAdded()) {
				instance = null;
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		if (showMenu)
			inflater.inflate(R.menu.menu_frag, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.frag_video, null);

		videoView = (VideoView) view.findViewById(R.id.videoview);

		// The dialog can be cancelled with Back; otherwise VideoPreparedListener or the catch
		// below closes it.
		progressDialog = ProgressDialog.show(activity, "", "Buffering video...", true);
		progressDialog.setCancelable(true);

		try {
			mediaController = new MediaController(activity);
			// A missing or unparsed JSON object or "link" field lands in the catch, which closes
			// the dialog and leaves the view empty.
			Uri video = Uri.parse(jsonObject.getString("link"));			
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(video);
			videoView.requestFocus();
			videoView.setOnPreparedListener(new VideoPreparedListener(this, videoView));
			
		} catch (Exception e) {
			progressDialog.dismiss();
		} 
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A page left while buffering closes its dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		switch (item.getItemId()) {
		case R.id.help:
			try {
				// Only items of type "cam" open CarteView, with the item's JSON string under
				// "jsonObjStr"; other types do nothing but still count as handled.
				if (jsonObject.getString("type").equals("cam")) {
					Intent carteViewIntent = new Intent(activity,CarteView.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("jsonObjStr", jsonString);
					carteViewIntent.putExtras(mBundle);
					startActivityForResult(carteViewIntent, 1);
				}
			} catch (Exception e1) {}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
