/*
 * Runs on the thread that created it once ImageLoaderThread posts. It shows the fragment's
 * downloaded bitmap, applies optional display settings from the fragment's JSON, and dismisses the
 * loading dialog every time.
 */
package com.obrovel.earthview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

class ImageLoadHandler extends Handler {
	final ImageViewFragment fragment;

	ImageLoadHandler(ImageViewFragment uinstance) {
		fragment = uinstance;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		try {
			// With no bitmap nothing is shown.
			if (fragment.bitmap != null && fragment.progressDialog != null) {
				fragment.imageView.setImageBitmap(fragment.bitmap);
				// A "scale" key, whatever its value, stretches the bitmap to exactly imageWidth by
				// imageHeight, ignoring aspect ratio. A zero measured size makes
				// createScaledBitmap throw IllegalArgumentException, which leaves the unscaled
				// bitmap shown.
				if (fragment.jsonObject.has("scale")) {
					fragment.imageView.setImageBitmap(Bitmap.createScaledBitmap(
							fragment.bitmap, fragment.imageWidth,
							fragment.imageHeight, false ));
				}

				// backcolor is read as an int color; a value that is not an int is skipped.
				if (fragment.jsonObject.has("backcolor")) {
					try {
						fragment.imageView.setBackgroundColor(fragment.jsonObject
								.getInt("backcolor"));
					} catch (JSONException e) {
					}
				}
			}
		} catch (IllegalArgumentException iae) {
		} finally {
			// Hide the loading progress dialog, also when the image failed to load or scale
			if (fragment.progressDialog != null) {
				fragment.progressDialog.dismiss();
			}
		}

	}

}
