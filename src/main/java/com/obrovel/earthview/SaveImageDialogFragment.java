/*
 * Save-as dialog: the user types a name and the bitmap given to newInstance is written under
 * AppConfig.appDirectory. Saving runs from the Save button, which then dismisses, or the keyboard
 * Done action, which does not. The bitmap and JSON string sit in static fields, so save always
 * uses the data from the most recent newInstance call.
 */
package com.obrovel.earthview;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class SaveImageDialogFragment extends DialogFragment implements
		TextView.OnEditorActionListener {
	/**
	 * Static, so each newInstance call replaces the bitmap every instance will save.
	 */
	private static Bitmap bitmap;
	private static String jsonString;
	private EditText editText;

	public SaveImageDialogFragment() {
	}

	public static SaveImageDialogFragment newInstance(Bitmap myBitmap,
			String image) {
		bitmap = myBitmap;
		jsonString = image;

		SaveImageDialogFragment f = new SaveImageDialogFragment();

		Bundle args = new Bundle();
		args.putString("jsonObjectString", image);
		f.setArguments(args);

		return f;
	}

	/**
	 * Creates the directory on first use, then writes to appDirectory/<typed text>.png, so "earth"
	 * gives appDirectory/earth.png. An existing file of that name is overwritten, and compression
	 * is JPEG at quality 60.
	 */
	final void save() {
		try {
			File file = new File(AppConfig.appDirectory);
			if (!file.exists()) {
				file.mkdirs();
			}
			JSONObject jObject = new JSONObject(jsonString);
			file = new File(AppConfig.appDirectory + "/"
					+ editText.getText().toString() + ".png");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.close();
		} catch (Exception exc) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.diag_entertxt2, container);
		// Keeps the fragment, and the field it holds, across configuration changes.
		setRetainInstance(true);

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(getString(R.string.saveas));

		editText = (EditText) v.findViewById(R.id.txt);
		editText.requestFocus();

		// Opens the keyboard straight away for the focused name field.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		editText.setOnEditorActionListener(this);

		Button yesButton = (Button) v.findViewById(R.id.btn2);
		yesButton.setText(getString(R.string.save));
		yesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save,
				0, 0);
		yesButton.setOnClickListener(new SaveClickListener(this));

		Button noButton = (Button) v.findViewById(R.id.btn1);
		noButton.setText(getString(R.string.cancel));
		noButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cancel,
				0, 0);
		noButton.setOnClickListener(new CancelClickListener(this));
		return v;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done action saves; other actions return false so the editor handles them
		// normally.
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			save();
			return true;
		}
		return false;
	}
}
