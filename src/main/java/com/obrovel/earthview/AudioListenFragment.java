/*
 * Full-screen audio player fragment. It reads a JSON description from its arguments and plays a
 * looping tuning sound while LoadAudioTask resolves and prepares the stream on a worker thread. It
 * then starts playback, shows the pause icon and begins a color animation. Both players live in
 * static fields, so the click, call and task classes reach them without a fragment reference, and
 * stopPlayback can be called from anywhere. onDestroy releases the tuning sound, stops the stream,
 * restores free rotation and unregisters the call listener.
 */
package com.obrovel.earthview;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioListenFragment extends Fragment {

	View rootView;
	ImageView playButton;
	ProgressDialog progressDialog;
	/**
	 * Shared by every instance and by LoadAudioTask, PlayPauseClickListener and CallStateListener.
	 * It is replaced in onCreate and again in loadAudio, and can end up null if MediaPlayer.create
	 * fails.
	 */
	public static MediaPlayer player;
	/**
	 * Plays only while the stream loads; onAudioReady or onDestroy stops, releases and nulls it.
	 */
	static MediaPlayer tuningPlayer;
	public TextView titleView;
	private JSONObject info;
	private String jsonString = "";
	RelativeLayout mainLayout;
	/**
	 * First endpoint of the color animation; the second is local to startColorAnimation.
	 */
	int color;

	public AudioListenFragment() {
	}

	public static AudioListenFragment newInstance(Bundle bundle) {

		AudioListenFragment instance = new AudioListenFragment();
		instance.setArguments(bundle);
		return instance;
	}

	/**
	 * Acts only on players that are currently playing, so a paused stream keeps its reference and
	 * is not reset here.
	 */
	public static void stopPlayback() {

		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.reset();
				player = null;
			}
			if (tuningPlayer != null && tuningPlayer.isPlaying()) {
				tuningPlayer.stop();
				tuningPlayer.reset();
				tuningPlayer = null;
			}
		} catch (Exception e) {
		}
	}

	final void startColorAnimation() {

		// Each channel is in 127..254, which keeps colors light; a random value of 0.5 gives 64 +
		// 127 = 191 for that channel.
		color = 0xff000000 | ((int) (Math.random() * 128 + 127) << 16)
				| ((int) (Math.random() * 128 + 127) << 8)
				| (int) (Math.random() * 128 + 127);
		final int color2 = 0xff000000 | ((int) (Math.random() * 128 + 127) << 16)
				| ((int) (Math.random() * 128 + 127) << 8)
				| (int) (Math.random() * 128 + 127);

		// Background fades from color to color2 over 7 s.
		ValueAnimator colorAnimation = ValueAnimator.ofObject(
				new ArgbEvaluator(), color, color2);
		colorAnimation.setDuration(7000);
		colorAnimation.addUpdateListener(new BackgroundColorListener(this));
		colorAnimation.start();

		// Text runs the opposite way, so text and background meet at the midpoint and have swapped
		// colors at the end.
		colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), color2,
				color);
		colorAnimation.setDuration(7000);
		colorAnimation.addUpdateListener(new TextColorListener(this));
		colorAnimation.start();
	}

	/**
	 * Called from LoadAudioTask.doInBackground, so the network and prepare work stay off the UI
	 * thread. If info is null or has no "link", the exception is caught and no stream player is
	 * made.
	 */
	final void loadAudio() {

		try {
			final String url = info.getString("link").trim();

			// Loop the tuning sound from a random offset while the stream loads
			tuningPlayer = new MediaPlayer();
			AssetFileDescriptor afd = getActivity().getAssets().openFd(
					"tuning.ogg");
			tuningPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			tuningPlayer.prepare();
			tuningPlayer.setVolume(1.0f, 1.0f);
			tuningPlayer.setLooping(true);

			final String stream;
			// Offset is 10..30000 ms; nextInt returning 500 seeks to 510 ms.
			int startOffset = 10 + (new Random()).nextInt(29991);
			tuningPlayer.seekTo(startOffset);
			tuningPlayer.start();

			// The suffix match is case sensitive, so ".M3U" is treated as a direct stream URL.
			if (url.endsWith(".m3u") || url.endsWith(".pls")) {

				// Download the playlist and take its first http:// entry as the stream
				URL url2 = new URL(url);
				// The playlist is kept as textFileName in the files directory.
				File file = new File(getActivity().getFilesDir(),
						AppConfig.textFileName);
				if (!file.exists()) {
					file.createNewFile();
				}

				URLConnection ucon = url2.openConnection();

				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);

				// Reads one byte at a time into a buffer that grows from a capacity of 50.
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}

				// The same file is overwritten on each load.
				FileOutputStream fos = new FileOutputStream(file);

				fos.write(baf.toByteArray());
				fos.close();

				bis.close();
				baf.clear();

				FileInputStream fis = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(fis));

				String line = "";

				while ((line = reader.readLine()) != null) {
					if (line.trim().contains("http://")) {
						break;
					}
				}
				reader.close();
				if (line != null
						&& line.substring(line.indexOf("http://"))
								.contains("http://")) {
					stream = line.substring(line.indexOf("http://")).trim();
				} else {
					stream = "";
				}
			} else {
				stream = url;
			}

			if (player != null && player.isPlaying()) {
				player.stop();
			}
			// MediaPlayer.create prepares synchronously and returns null on failure. A null result
			// makes the next line throw, which is caught, and leaves player null for onAudioReady.
			player = MediaPlayer.create(getActivity(), Uri.parse(stream));
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);

		} catch (Exception exc) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing bundle or bad JSON leaves info null, which later makes loadAudio and the title
		// lookup fail quietly.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			try {
				jsonString = bundle.getString("jsonObjectString");
				info = new JSONObject(jsonString);
			} catch (Exception e) {
			}
		}
		// Silences a stream left playing by an earlier instance before the shared field is
		// replaced.
		stopPlayback();
		player = new MediaPlayer();
		player.setVolume(1.0f, 1.0f);
		phoneListener = new CallStateListener(this);
		telephonyManager = (TelephonyManager) getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Two-pane layouts lock to landscape and others to portrait; onDestroy and
		// CloseClickListener return to the full sensor.
		rootView = inflater.inflate(R.layout.frag_audiolisten, null);
		mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainlayout);
		mainLayout.setOnClickListener(new NoOpClickListener(this));
		if (getResources().getBoolean(R.bool.has_two_panes)) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		titleView = (TextView) rootView.findViewById(R.id.title);

		try {
			titleView.setText(info.getString("short_name").trim());
		} catch (JSONException exc) {
		}

		try {
			final int adSize = getActivity().getResources().getInteger(
					R.integer.banner_fragaudiolisten);
			final String adSpace = "ca-app-pub-0000000000000000/0000000000";

			// No banner when the integer is 0. Values 1 to 4 pick a size, and any other nonzero
			// value leaves the size unset.
			if (!adSpace.equals("none") && adSize != 0) {
				AdView adView = new AdView(getActivity());
				switch (adSize) {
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
				}
				RelativeLayout myLayout = (RelativeLayout) rootView
						.findViewById(R.id.adview_layout_1);
				myLayout.addView(adView);
				adView.setAdUnitId(adSpace);
				AdRequest adRequest = new AdRequest.Builder().build();
				if (!AppConfig.testAds) {
					adView.loadAd(adRequest);
				} else {
					adView.loadAd(new AdRequest.Builder().b("").build());
				}
			}
		} catch (Exception exc) {
		}
		rootView.findViewById(R.id.cancel).setOnClickListener(
				new CloseClickListener(this));
		playButton = (ImageView) rootView.findViewById(R.id.button_play_pause);
		// Starts as pause because playback begins automatically once loading finishes.
		playButton.setImageResource(R.drawable.pause);
		playButton.setOnClickListener(new PlayPauseClickListener(this));

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading));
		// Stays up until onAudioReady or onDestroy dismisses it.
		progressDialog.show();

		LoadAudioTask task = new LoadAudioTask(this);
		new TaskExecutor(this).execute(task, new String[0]);
		return rootView;
	}

	@Override
	public void onDestroy() {

		try {
			// Cleanup shares one try, so a failure in one step skips the rest. The finally block
			// still stops a playing stream.
			super.onDestroy();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (tuningPlayer != null) {
				tuningPlayer.stop();
				tuningPlayer.release();
				tuningPlayer = null;
			}
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			// A destroyed fragment has no activity left to finish when a call comes.
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception exc) {
		} finally {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.reset();
				player = null;
			}
		}
	}

	/**
	 * Kept so onDestroy can unregister the same listener it registered in onCreate.
	 */
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener;
}
