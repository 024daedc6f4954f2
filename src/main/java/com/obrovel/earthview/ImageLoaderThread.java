/*
 * Background worker that measures the note container, parses the fragment's jsonString and
 * downloads a bitmap sized for that container. It then posts message 1 to the fragment's
 * loadHandler.
 */
package com.obrovel.earthview;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

class ImageLoaderThread extends Thread {
	final ImageViewFragment fragment;

	ImageLoaderThread(ImageViewFragment uinstance) {
		fragment = uinstance;
	}

	@Override
	public void run() {
		BitmapFactory.Options options = new BitmapFactory.Options();

		// Sizes are read from the activity's note view; before layout they can be 0, which changes
		// both sampling and later scaling.
		fragment.imageWidth = fragment.getActivity().findViewById(R.id.note)
				.getWidth();
		fragment.imageHeight = fragment.getActivity().findViewById(R.id.note)
				.getHeight();

		try {

			fragment.jsonObject = new JSONObject(fragment.jsonString);
			fragment.bitmap = ImageViewFragment.loadScaledBitmap(
					fragment.jsonObject, fragment.imageWidth, fragment.imageHeight);

		} catch (JSONException e) {
		}



		// Sent even when parsing fails, so the handler still dismisses the progress dialog.
		fragment.loadHandler.sendMessage(fragment.loadHandler
				.obtainMessage(1));
	}

}
