/*
 * Shows a world map scaled to fill the note container and turns a tap into a continent name.
 * onCreateView reads the container size, works out the screen bands used for hit-testing, and
 * scales the decoded map to that size. onTouch maps the tap back into bitmap pixels and picks a
 * region from the bands, and in one band also from the pixel colour. showRegion then pushes a
 * folder list for that region. The size fields must be set before any touch, since onTouch divides
 * by them.
 */
package com.obrovel.earthview;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MapFragment extends Fragment implements OnTouchListener {

    private Bitmap mapBitmap;
    private ImageView mapView;
    /**
     * Holds the fragment most recently made by newInstance.
     */
    private static MapFragment instance;
    /**
     * Size of the R.id.note container in pixels, read in onCreateView; both the scaled image and
     * the tap-to-bitmap conversion use it.
     */
    int viewWidth, viewHeight;
    private int halfHeight;
    /**
     * Tap bands taken from the view size: thirds across, and half and nine tenths down.
     */
    private int lowerLimit, thirdWidth, twoThirdsWidth;
    private int touchX, touchY;

    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    int mode = 0;

    // Remember some things for zooming
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDist = 1f;

    public static MapFragment newInstance(Bundle bundle) {
        instance = new MapFragment();
        instance.setArguments(bundle);
        return instance;
    }

    private void showRegion(String region){
        Bundle bundle = new Bundle();
        bundle.putString("mapArea", region);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment fragment = FolderListFragment.newInstance(bundle);
        // Each touch adds a folder list over R.id.note on the back stack; its onCreate opens the
        // folder named by "mapArea", and Back pops it to the map.
        transaction.add(R.id.note, fragment, "FRAGMAPAREA").addToBackStack("FRAGMAPAREA").commit();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.frag_imgview, null);

        try {

        	this.mapView = (ImageView) view.findViewById(R.id.imgview);

        	view.setOnTouchListener(this);

        	// These sizes are 0 if the container has not been laid out yet, and createScaledBitmap
        	// rejects a 0 size: the view is then made again once the container has its size.
        	viewWidth = getActivity().findViewById(R.id.note).getWidth();
        	viewHeight = getActivity().findViewById(R.id.note).getHeight();
        	if (viewWidth == 0 || viewHeight == 0) {
        		view.post(new Runnable() {
        			@Override
        			public void run() {
        				// isAdded is checked first because getActivity has no activity once the
        				// fragment is detached; detaching and reattaching makes onCreateView run
        				// again with the measured size.
        				View note = isAdded() ? getActivity().findViewById(R.id.note) : null;
        				if (note != null && note.getWidth() > 0 && note.getHeight() > 0) {
        					getFragmentManager().beginTransaction().detach(MapFragment.this)
        							.attach(MapFragment.this).commit();
        				}
        			}
        		});
        	}

        	halfHeight = viewHeight / 2;
        	// Integer division runs first, so a height of 1005 gives 100 * 9 = 900, the top of the
        	// bottom band.
        	lowerLimit = viewHeight/10*9;
        	thirdWidth = viewWidth / 3;
        	twoThirdsWidth = thirdWidth * 2;

        	// The full-resolution bitmap is kept so onTouch can sample pixel colours from it; only
        	// the scaled copy is displayed.
        	this.mapBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.continents);

        	this.mapView.setImageBitmap(
        			Bitmap.createScaledBitmap(this.mapBitmap, viewWidth, viewHeight, false));

        } catch (Exception e) {
        }
        
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

    	// ACTION_MASK drops the pointer index bits, so only the first finger going down picks a
    	// region; moves and ups fall through and are still consumed.
    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		int xPos = (int)event.getX();
            int yPos = (int)event.getY();

            // Scales the view coordinate to bitmap pixels, multiplying before dividing to keep
            // precision: a 2000-pixel-wide map shown 500 wide turns x 250 into 1000.
            touchX = mapBitmap.getWidth() * xPos/viewWidth;
            touchY = mapBitmap.getHeight() * yPos/viewHeight;

            int pixel = mapBitmap.getPixel(touchX, touchY);
            int red = Color.red(pixel);
            int blue = Color.blue(pixel);
            int green = Color.green(pixel);

            // The top half is checked first, so the bottom-tenth band applies only below the
            // middle; the middle column of the top half is split by colour into Africa or Europe.
            if (yPos <= halfHeight ) {
            	//Top of screen
                if (xPos <= thirdWidth) {
                     showRegion("North America");
                 } else if (xPos <= twoThirdsWidth) {

                	 	// A pixel with red above 245 and green above 190 counts as Africa; any
                	 	// other pixel counts as Europe.
                	 	if (red > 245  && green > 190) {
	           			showRegion("Africa");
	           			} else {
	           				showRegion("Europe");
	           			}
             	} else {
             		showRegion("Asia");
             	}
            } else if (yPos > lowerLimit){
           		// Bottom tenth of the screen
           		showRegion("Antartica");
            } else{
            	 if (xPos <= thirdWidth) {
            		 showRegion("South America");
                 } else if (xPos <= twoThirdsWidth) {
                     showRegion("Africa");
                 } else {
                     showRegion("Australia");
                 }

            }


    	}
    	// Returning true consumes every event, so the view keeps receiving the rest of the
    	// gesture.
    	return true;
    }
}
