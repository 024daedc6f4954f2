/*
 * Shows one record, passed as the JSON string extra "jsonObjStr", on a map. When the network is
 * up, onCreate sets up the map, centers it on the device's last known location and prints altitude
 * and coordinates in infoText, and then adds an optional banner. onStart parses the same string,
 * places a single marker at the record's coordinates with its place, magnitude and depth, and
 * moves the camera there. The options menu passes codes to the map object, and its map entries are
 * ignored while googleMap is still null.
 */
package com.obrovel.earthview;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarteView extends Activity implements com.google.android.gms.common.c {

	private LocationManager locationManager;
	/**
	 * Set only in onCreate, and only when the network check passes and f.a returns 0; every later
	 * map call depends on it.
	 */
	private com.google.android.gms.maps.c googleMap;
	private String jsonData;
	private Bundle extras;
	com.google.android.gms.location.d locationClient;
	private AdView adView;
	private Marker marker;
    public TextView infoText;


@Override
public void a(com.google.android.gms.common.a result) {
    if (result.a())
    {

    }
}


	@Override
	public void onBackPressed() {
		// Back closes the activity directly rather than going through any fragment back stack.
		finish();

	}

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply extras, because onStart reads "jsonObjStr" from this same Bundle
        // again.
        extras = getIntent().getExtras();
        jsonData = extras.getString("jsonObjStr");
        

        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.carte_view);


        infoText = (TextView) findViewById(R.id.info);

        try {

        	if (AppUtils.isNetworkAvailable(CarteView.this)) {

        		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        		// Only a result code of 0 lets the map be fetched and set up; any other value
        		// leaves googleMap null.
        		int resultCode = com.google.android.gms.common.f.a(CarteView.this);
        		
        		if (resultCode == 0) {


        			googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).b();
        			


                    googleMap.a(2);
        	            googleMap.b(true);
        	            googleMap.c(true);
        			
        			googleMap.b().b(true);
        			
                    // getBestProvider with true chooses among enabled providers only. A null
                    // provider or a null last-known location throws, and the empty catch below
                    // then skips the rest of the camera setup.
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    String provider = locationManager.getBestProvider(new Criteria(), true);
                    Location myLocation = locationManager.getLastKnownLocation(provider);
                    
                    infoText.setText("Altitude " + Double.toString(myLocation.getAltitude())+" Lat "+Double.toString(myLocation.getLatitude())+" Long "+Double.toString(myLocation.getLongitude()));
                    
                    // Get latitude of the current location
                    double latitude = myLocation.getLatitude();
                    // Get longitude of the current location
                    double longitude = myLocation.getLongitude();
                    
        			// Builds a camera position around the device location, passing 14, 0 and 45 to
        			// the builder's a, c and b; the result goes through b.a to the map's b.
        			CameraPosition posit = new com.google.android.gms.maps.model.c()
               .a(new LatLng(latitude, longitude)).a(14).
               c(0).
               b(45).
               a();
        			

        			googleMap.b(com.google.android.gms.maps.b.a(posit));
        			
        		}
        		
        	} else {
        		AppUtils.showCustomToast(CarteView.this, CarteView.this, getString(R.string.no_internet));
        }


        	
        } catch (Exception e) {
        }

    	 // Both callback objects receive this activity, but only the location one is kept, in
    	 // locationClient.
    	 CarteConnectionCallbacks conCallbacks = new CarteConnectionCallbacks(CarteView.this);
         CarteLocationCallbacks locCallbacks = new CarteLocationCallbacks(CarteView.this);
            
            locationClient =locCallbacks;
 
		
		try {
			// A zero in the banner_carteview resource means no banner. Values 1 to 4 pick one of
			// four AdSize constants, and any other value leaves the size unset.
			int adSize = getResources().getInteger(R.integer.banner_carteview);
			String adId = "ca-app-pub-0000000000000000/0000000000";
			
        	if (!("none".equals(adId))) {

        		if (adSize != 0) {
        		
        		adView = new AdView(this);
        		switch(adSize) {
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
        	
        		adView.setAdUnitId(adId);
        		
                AdRequest adReq = new AdRequest.Builder().build();
                RelativeLayout relLayout = (RelativeLayout) this.findViewById(R.id.adlayout);
        		// The banner goes into the adlayout container before loadAd is called.
        		relLayout.addView(adView);
        		
        		// With AppConfig.testAds set, the request is rebuilt through the builder's b
        		// before loading.
        		if (AppConfig.testAds) {
        	                adReq = new AdRequest.Builder()
        			     .b("").build();
        		}
        		
        		adView.loadAd(adReq);
            }  } 
    			
    	} catch (Exception err1) {}

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Clearing first leaves only the carte_view items, even when the menu is created again.
    	menu.clear();
        getMenuInflater().inflate(R.menu.carte_view, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Without network (or a map) googleMap is never set, and the map entries do nothing.
	    if (googleMap == null && item.getItemId() != android.R.id.home) {
	        return true;
	    }
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	            
	            case android.R.id.home:
	            finish();
	            return true;	            
	            // The four map entries pass the codes 1 to 4 to the map's a; 2 is the value that
	            // onCreate and onStart also set.
	            case R.id.normal:
                    googleMap.a(1);
                    return true;
	            case R.id.satellite:
                    googleMap.a(2);
                    return true;
                case R.id.terrain:
                    googleMap.a(3);
                    return true;
                case R.id.hybrid:
                    googleMap.a(4);
                    return true;
                case R.id.traffic:
                    googleMap.a(true);
                    return true;

	            default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	


	@Override
    protected void onStart() {
        super.onStart();


    	try {

    		// Runs on every start. Coordinates are read as longitude at index 0, latitude at 1 and
    		// depth at 2, so [-122.5, 37.8, 10.2] gives LatLng(37.8, -122.5) and "Depth: 10.2". A
    		// missing key or a null googleMap throws, and the empty catch then ends onStart with
    		// no marker.
    		JSONObject json = new JSONObject(extras.getString("jsonObjStr"));


    		JSONObject json_geometry  = json.getJSONObject( "geometry" );
    		JSONArray json_coordinates = json_geometry.getJSONArray("coordinates");
    		
    		double json_latitude = json_coordinates.getDouble(1);
    		double json_longitude = json_coordinates.getDouble(0);
    		LatLng coords = new LatLng(json_latitude, json_longitude);
    		String title = "";
    		String placeDetails = "";
    		double json_depth = json_coordinates.getDouble(2);
    		

    		JSONObject json_props  = json.getJSONObject( "properties" );

    		// The marker title comes from properties.place, and its snippet lists mag and depth on
    		// two lines.
    		title = json_props.getString("place");
    		
    		placeDetails = "Magnitude: " + json_props.getString("mag") + "\n" + "Depth: " + json_depth;	

    		// onStart runs again on each return: the marker is added on the first start only.
    		if (marker == null) {
    		    marker = googleMap.a( new MarkerOptions().a(coords).a(title).b(placeDetails)
    		        .a(true).a(5).a(com.google.android.gms.maps.model.b.a(R.drawable.ptipoint)));
    		}
    		// Called on every start, also for a marker kept from an earlier start.
    		marker.a();
        
		    // Move the camera instantly to location with a zoom of 15.
        googleMap.a(com.google.android.gms.maps.b.a(coords,  15));
        
        // Zoom in, animating the camera.
        googleMap.a(com.google.android.gms.maps.b.a(10), 2000, null);

        
	    // Location set in the center of the map
           CameraPosition posit = new com.google.android.gms.maps.model.c()
           .a(new LatLng(json_latitude, json_longitude)).a(14).
           c(0).
           b(90).
           a();
       
           // The final position uses 14, 0 and 90 with the record's coordinates, and it is applied
           // after the two camera calls above.
           googleMap.b(com.google.android.gms.maps.b.a(posit));
       
           googleMap.b().a(true);
           
           googleMap.a(2);
           googleMap.b(true);
           googleMap.c(true);
    	} catch (Exception err1) {
    	}
    }
    
    @Override
    protected void onStop() {
    	


        super.onStop();

    }

	}
