/*
 * Raw AsyncTask that runs fragment.loadAudio on a worker thread, then starts the prepared stream
 * on the UI thread.
 */
package com.obrovel.earthview;

import android.os.AsyncTask;

class LoadAudioTask extends AsyncTask {
	final AudioListenFragment fragment;
	LoadAudioTask(AudioListenFragment owner) {
		fragment = owner;
	}
	protected String prepareAudio(String... params) {

		try {
			fragment.loadAudio();
		} catch (Exception exc) {
		}
		return "Executed";
	}

	/**
	 * If start fails, for example with a null player, the fragment is torn down through onDestroy.
	 * Either way, finally closes the dialog and releases the tuning sound.
	 */
	protected void onAudioReady(String result) {

		try {
			AudioListenFragment.player.start();
			fragment.playButton.setImageResource(R.drawable.pause);
			fragment.startColorAnimation();
		} catch (Exception exc) {
			fragment.onDestroy();
		} finally {
			if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
				fragment.progressDialog.dismiss();
			}
			if(AudioListenFragment.tuningPlayer != null){
				AudioListenFragment.tuningPlayer.stop();
				AudioListenFragment.tuningPlayer.release();
				AudioListenFragment.tuningPlayer = null;
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return prepareAudio((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onAudioReady((String)result);
	}
}
