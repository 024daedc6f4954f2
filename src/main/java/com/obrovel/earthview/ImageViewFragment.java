/*
 * Displays one image described by a JSON argument ("jsonObjectString"), with drag and pinch zoom
 * and menu actions for a map, an info or camera view, and a help page. On a fresh creation
 * onCreate shows a spinner and starts ImageLoaderThread, which fills imageWidth, imageHeight,
 * jsonObject and bitmap; ImageLoadHandler then shows the result. These package-private fields are
 * the state the three classes share. onTouch keeps a matrix and a saved copy so each gesture is
 * applied relative to where it began.
 */
package com.obrovel.earthview;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewFragment extends Fragment implements View.OnTouchListener {

	/**
	 * Holds the last fragment made by newInstance; onDestroy clears it.
	 */
	private static ImageViewFragment instance = null;

	/**
	 * Written on the loader thread, then read on the UI thread by the handler and the save action.
	 */
	Bitmap bitmap;

	ImageView imageView;

	ProgressDialog progressDialog;

	private TextView dialogText;

	String jsonString;

	JSONObject jsonObject;

	private Thread loaderThread;
	Handler loadHandler;

	/**
	 * matrix is what the ImageView shows. savedMatrix is the snapshot taken when a gesture starts,
	 * so each move is recomputed from it instead of compounding.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * NONE, DRAG or ZOOM: set by pointer down and up events and checked on moves.
	 */
	int mode = NONE;

	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing when the zoom began; a new spacing divided by it gives the scale.
	 */
	float oldDist = 1f;
	int imageWidth;
	int imageHeight;
	Dialog helpDialog;
	Dialog deleteDialog;
	EditText nameInput;
	Dialog renameDialog;

	/**
	 * Distance between pointers 0 and 1; for example, points (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Picks the largest power of two whose halving still keeps both dimensions above the request,
	 * so the decoded image stays at least as large as asked. Example: a 1000 by 2000 image
	 * requested at 250 by 500 gives halves 500 and 1000, which pass at 1; at 2 the half height of
	 * 500 is not above 500, so 2 is returned and the image decodes to 500 by 1000. With a zero
	 * request the loop runs until a half divides to 0; a half of 1000 stops at 1024.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Reads the "link" URL twice. The first pass decodes only the bounds to choose inSampleSize,
	 * and the second decodes the pixels with it. Any URL, I/O or JSON failure returns null.
	 */
	public static Bitmap loadScaledBitmap(JSONObject jsonobj, int reqWidth,
			int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = (InputStream) new URL(jsonobj.getString("link")).getContent()) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try (InputStream in = (InputStream) new URL(jsonobj.getString("link")).getContent()) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
		}

		return null;
	}

	/**
	 * Creates a new instance of the fragment with the given arguments.
	 */
	public static ImageViewFragment newInstance(Bundle data) {

		// The new fragment replaces any earlier one in the static field.
		instance = new ImageViewFragment();
		instance.setArguments(data);
		return instance;
	}

	// Midpoint between the first two pointers of the event
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read and loading starts only when there is no saved state.
		if (savedInstanceState == null) {
			Bundle bundle = getArguments();

			if (bundle != null) {
				jsonString = bundle.getString("jsonObjectString");
			}

			setHasOptionsMenu(true);

			try {

				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getActivity().getString(R.string.loading)
						+ " ...");
				progressDialog.show();
				// The thread reads the container size and fetches the bitmap; the handler then
				// shows it on the UI thread.
				// The handler must exist before the thread can end and post to it.
				loadHandler = new ImageLoadHandler(ImageViewFragment.this);
				loaderThread = new ImageLoaderThread(ImageViewFragment.this);
				loaderThread.start();
			 } catch (Exception ignored) {
			}
		}

        // The dialogs are rebuilt on every onCreate, with or without saved state. Their buttons
        // get listeners that hold this fragment.
        helpDialog = new Dialog(getActivity());
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.setContentView(R.layout.diag_enter1);

        TextView textView = (TextView) helpDialog.findViewById(R.id.txt);
        
        // The help text ends with the package name on its own line.
        textView.setText(getString(R.string.help_download_path) + "\ncom.obrovel.earthview");
        
        Button btn = (Button) helpDialog.findViewById(R.id.btn);
        btn.setText(getString(R.string.ok));
        btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save, 0, 0);
        btn.setOnClickListener(new OkDialogListener(this) );
        
        deleteDialog = new Dialog(getActivity());
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.diag_enter2);

        dialogText = (TextView) deleteDialog.findViewById(R.id.txt);
        
        
        // Create the cancel button
        Button btn1 = (Button) deleteDialog.findViewById(R.id.btn1);
        btn1.setText(getString(R.string.cancel));
        btn1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cancel, 0, 0);
        btn1.setOnClickListener(new CancelDialogListener(this) );
        
        // Create the delete button
        Button btn2 = (Button) deleteDialog.findViewById(R.id.btn2);
        btn2.setText(getString(R.string.delete));
        btn2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save, 0, 0);
        btn2.setOnClickListener(new DeleteLinkListener(ImageViewFragment.this));
        
		// Creates the rename dialog
		renameDialog = new Dialog(getActivity());
		renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		renameDialog.setContentView(R.layout.diag_entertxt2);
		TextView txtRename = (TextView) renameDialog
				.findViewById(R.id.title);
		txtRename.setText(getString(R.string.new_name));
		// Collects the text for the new name
		nameInput = (EditText) renameDialog.findViewById(R.id.txt);
		// Plain single-line text input for the new name.
		nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
    
        Button btnRename1 = (Button) renameDialog.findViewById(R.id.btn1);
        btnRename1.setText(getString(R.string.cancel));
        btnRename1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cancel, 0, 0);
        btnRename1.setOnClickListener(new DismissListener(ImageViewFragment.this));
        
        // Create the Rename button
        Button btnRename2 = (Button) renameDialog.findViewById(R.id.btn2);
        btnRename2.setText(getString(R.string.save));
        btnRename2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save, 0, 0);
        btnRename2.setOnClickListener(new RenameClickListener(ImageViewFragment.this));
        
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only the fragimgview items in the menu.
		menu.clear();
		inflater.inflate(R.menu.fragimgview, menu);

		try {

			if (!("none".equals("none"))) {
				
			
				MenuItem menuItem = menu.findItem(R.id.map);

				menuItem.setVisible(true);
			}

			MenuItem menuItem3 = menu.findItem(R.id.save);

			// The save item is made visible on every menu creation; if the item is missing, the
			// throw is swallowed.
			menuItem3.setVisible(true);

		}

		catch (Exception err1) {}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the XML root's layout params are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.frag_imgview, null);
		try {
			imageView = (ImageView) view.findViewById(R.id.imgview);
			// Touches are taken on the whole root view rather than only the ImageView, so gestures
			// work anywhere in the fragment.
			view.setOnTouchListener(this);
		} catch (Exception ignored) {
		}

		return view;
	}

	@Override
	public void onDestroy() {
		// Dropping the bitmap and the static instance lets both be collected once the fragment is
		// gone.
		if (bitmap != null) {
			bitmap = null;
		}
		instance = null;
		// A screen left while loading closes its spinner.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {

	    case R.id.map: 
	    	
	    	try {
	    		
				  // Adds an empty MapFragment over R.id.note with the back stack entry
				  // FRAGMAPAREA, so Back removes it.
				  MapFragment newFragment = MapFragment.newInstance(new Bundle());

			        // Execute a transaction, adding this fragment
			        // inside the frame.
			        FragmentTransaction transaction = getFragmentManager().beginTransaction();
					
			            transaction.add(R.id.note, newFragment, "FRAGMAPAREA");
			            transaction.addToBackStack("FRAGMAPAREA");
			            transaction.commit();
	    		  
	    		} catch (Exception err1) { }
	    	
	    	break;
	    	
	    case R.id.save:

	    	try {

	    		if ("".trim().length() > 0) {

	    			SaveImageDialogFragment newFragment = SaveImageDialogFragment
		    				.newInstance(bitmap, jsonString);

		    		newFragment.show(this.getFragmentManager(), "diagFragSave");		    			

		    		
	    			} else {

		    			// Opens a help page, built from the stored mobile site, helpdir and
		    			// help_paid, in an info dialog.
		    			SettingsStore settings = new SettingsStore(
		    					getActivity());
		    			Bundle bundle = new Bundle();
		    			bundle.putString("title", getActivity().getString(
		    					R.string.app_name)
		    					+ " 2.6");

		    			bundle.putString("pageUrl",
		    					settings.getMobSite() + getString(R.string.helpdir)
		    							+ "/" + getString(R.string.help_paid));
		    			InfoDialogFragment infoDialog = new InfoDialogFragment();
		    			infoDialog.setArguments(bundle);
		    			infoDialog.show(getFragmentManager(), "diagFragInfo");
		    			return true;
		    	    
		    	    
	    	    }

	    	} catch (Exception err1) { }

	    	break;
	    	
	    case R.id.info:
	    	try {

	    		// The type field decides what opens. "cam" starts CarteView for a result, with the
	    		// whole JSON as jsonObjStr; any other type shows the "info" array in an info
	    		// dialog. A missing field throws, and nothing opens.
	    		JSONObject jpageObj = new JSONObject(jsonString);
	    		String dataType = jpageObj.getString("type");
	    		
	    		if (dataType.equals("cam")) {
	    			 Intent intent = new Intent(getActivity(), CarteView.class);
	    	    	 Bundle extras = new Bundle();
	    	    	 extras.putString("jsonObjStr", jsonString);
	    	         intent.putExtras(extras);
	    	         startActivityForResult(intent, 1);
	    	         
	    	} else {

	    		JSONArray listTab = jpageObj.getJSONArray("info");
	    			Bundle bundle = new Bundle();
	    			bundle.putString("title", "  ");
	    			
	    			bundle.putString("jInfoArrayString", listTab.toString());
	    			InfoDialogFragment infoDialog = new InfoDialogFragment();
	    			infoDialog.setArguments(bundle);
	    			infoDialog.show(getFragmentManager(), "diagFragInfo");
	    	}

	    	} catch (Exception err1) { }
		     
	    	break;
	    	     
	    default: 
	    	return super.onOptionsItemSelected(item);
	    }
	   
		// Map, save and info always report the item as handled, even when their step failed.
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Switching to MATRIX on each touch makes the image follow imageMatrix instead of its XML
		// scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);

		// Masking drops the pointer index bits, so second-finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 5 pixels are ignored, so the later ratio never divides by a tiny
			// distance.
			if (oldDist > 5f) {
				savedMatrix.set(matrix);
				midPoint(midPoint, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// The offset is measured from the first touch point and applied to the snapshot,
				// so a finger moved 30 right and 10 down shifts the image by exactly that.
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 5f) {
					matrix.set(savedMatrix);
					// Scale is relative to the spacing at gesture start; going from 100 to 150
					// pixels gives 1.5 around the midpoint.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}

		imageView.setImageMatrix(matrix);
		// Returning true consumes every event, so the rest of the gesture keeps arriving here.
		return true;
	}

}
