/*
 * Shows a two-level browser over a local ListDatabase: the root level (folder id "") lists
 * folders, and a named folder lists its items. onCreate opens the database and either starts a
 * first download through ConfigFetchTask and FolderLoadTask when nothing is stored, or opens the
 * root and then the folder named by the "mapArea" argument. The current rows live in the static
 * folderCursor, and progressDialog is shared with FolderLoadTask, which dismisses it and calls
 * openFolder("") again once loading ends. Tapping a row opens a subfolder, starts a quake feature
 * load, or stacks a viewer fragment for the row's type into R.id.note.
 */
package com.obrovel.earthview;

import android.app.ActionBar;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FolderListFragment extends ListFragment {
	/**
	 * Static, so it is shared by every instance; each onCreate replaces it with a newly opened
	 * database and onDestroy closes it.
	 */
	private static ListDatabase database;
	/**
	 * Holds the fragment most recently built by newInstance.
	 */
	private static FolderListFragment instance;
	private AdView adView;
	private Bundle arguments;
	private TextView titleView;
	/**
	 * Id of the folder being shown; the empty string means the root level.
	 */
	public String currentFolder;
	/**
	 * Set to true when a quake row is tapped; nothing in this class sets it back to false.
	 */
	public boolean quakeRequested=false;
	/**
	 * Public and static, so it holds the latest query result for the whole process; each
	 * openFolder call and onCreate overwrite it.
	 */
	public static Cursor folderCursor;
	 /**
	  * Package-private so FolderLoadTask can dismiss it, which means it must be created before
	  * that task finishes.
	  */
	 ProgressDialog progressDialog;
	
	public static FolderListFragment newInstance(Bundle bundle){
		instance = new FolderListFragment();
		instance.setArguments(bundle);
		return instance;
	}	
	
	/**
	 * Binds the current folderCursor to the list, putting each row's list_shortname into
	 * R.id.label, and enables the context menu; any exception is swallowed, so the previous
	 * adapter stays in place.
	 */
	public void populateList() {
        try{
	        String[] from = new String[] { "list_shortname" };
	        int[] to = new int[] { R.id.label };
	        ListAdapter adapter = new  FolderCursorAdapter(getActivity(), R.layout.fragfolder_row, folderCursor, from, to);
	        setListAdapter(adapter);
	        registerForContextMenu(getListView());
        }catch(Exception ex){
        	
        }
	}	
	
	public void openFolder(String folderID){
		currentFolder=folderID;
		SettingsStore settings = new SettingsStore(getActivity());
		// A blank or whitespace-only id counts as the root, which takes the app name as its title.
		if (folderID.trim().length()==0){
		    titleView.setText(getString(R.string.app_name));
		}else{
		    titleView.setText(folderID);
		}
        try{
		    if(folderID.trim().length()==0){
		    	if(AppUtils.isNetworkAvailable(getActivity())){
				    ConfigFetchTask task = new ConfigFetchTask();
		            task.execute(settings);
				    // ConfigFetchTask runs asynchronously, so this check uses the stored versions
				    // as they are now, not necessarily after the fetch. A header or list version
				    // that differs from its last applied value, for example header version 5
				    // against an applied 4, rebuilds the table and reloads; once FolderLoadTask
				    // saves 5 as applied, its follow-up openFolder("") takes the else branch.
				    if(settings.getHeaderVersion().equals(settings.getHeaderUpdate())==false || settings.getListVersion().equals(settings.getListUpdate())==false){
		    	        database.createTable();
                        // Shown before the load starts because FolderLoadTask dismisses it in its
                        // finally block.
                        progressDialog = new ProgressDialog(getActivity());
	                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	                    progressDialog.setMessage(getActivity().getString(R.string.loading)); 
	                    progressDialog.show();
					    FolderLoadTask task2 = new FolderLoadTask(this);
	                    task2.execute(settings, database);
				    }else{
						folderCursor = database.queryFolders();
                	    String[] from = new String[] { "list_shortname" };
					    int[] to = new int[] { R.id.label };
					    ListAdapter adapter = new  FolderCursorAdapter(getActivity(), R.layout.fragfolder_row, folderCursor, from, to);
					    setListAdapter(adapter);
		                registerForContextMenu(getListView());	
				    }
		    	}else{
					// Offline, the stored folders are shown without any version check.
					folderCursor = database.queryFolders();
			        String[] from = new String[] { "list_shortname" };
					int[] to = new int[] { R.id.label };
					ListAdapter adapter = new  FolderCursorAdapter(getActivity(), R.layout.fragfolder_row, folderCursor, from, to);
					setListAdapter(adapter);
					registerForContextMenu(getListView());	
		    	}
		    }else{
				// A named folder shows its item rows instead of the folder list.
				folderCursor = database.queryItems(folderID);
				if(folderCursor.getCount()>0){//display content of folder
					// A folder whose stored version differs from its last update is refreshed by
					// FolderSyncTask; otherwise the cached rows are shown as they are.
					if (settings.getFolderVersion(folderID)!=settings.getFolderUpdate(folderID)){
						AppUtils.showProgress(getActivity(), folderID);
		        	    new FolderSyncTask().execute(folderID, getActivity());
		        	}else{
		                populateList();	
		        	}
		        }else{
		    		// An empty folder is always sent to FolderSyncTask, and this branch does not
		    		// check the network first.
		    		AppUtils.showProgress(getActivity(), folderID);
		            new FolderSyncTask().execute(folderID, getActivity());
		    	}
		    }
		}catch(Exception ex){
		
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		// Registers this fragment as the current folder list before any loading starts.
		AppConfig.currentFolderList=this; 
		// The custom action bar view supplies titleView, which openFolder writes to, so this setup
		// must run before any openFolder call below.
		ActionBar actionBar=getActivity().getActionBar();
		View actionBarView = getActivity().getLayoutInflater().inflate(R.layout.fragfolder_actionbar, null);
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setLogo(R.drawable.icon);
        titleView = (TextView) actionBarView.findViewById(R.id.title);
        titleView.setInputType(InputType.TYPE_CLASS_TEXT);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20f);
		actionBar.show();
		setHasOptionsMenu(true);
		SettingsStore settings = new SettingsStore(getActivity());
		// Each creation opens a new database and replaces the shared static reference.
		database = new ListDatabase(getActivity());
		database.open();
		folderCursor = database.queryFolders();
		
		// With no stored folders this is a first run: offline it only shows a toast and leaves the
		// list empty, and online it downloads the folder list.
		if(folderCursor.getCount()==0){		
			if (!AppUtils.isNetworkAvailable(getActivity())){
				AppUtils.showCustomToast(getActivity(), getActivity(), getString(R.string.nonet));
            }else{
			    try{
				    progressDialog = new ProgressDialog(getActivity());
	                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	                progressDialog.setMessage(getActivity().getString(R.string.loading)); 
	                progressDialog.show();
			        // Both tasks are started at once and run independently, and FolderLoadTask
			        // fills the list when it finishes.
			        ConfigFetchTask task1 = new ConfigFetchTask();
		            task1.execute(settings);
		            FolderLoadTask task2 = new FolderLoadTask(this);
	                task2.execute(settings, database);
			    }catch(Exception ex){
			
			    }
		    }
		}else{
			// The root is opened first, then the "mapArea" folder, if present and non-blank,
			// replaces it; on a first run the argument is not used.
			openFolder("");
			if (arguments.containsKey("mapArea")){
			    if (arguments.getString("mapArea").trim().length()>0){
			        openFolder(arguments.getString("mapArea"));
			    }
		    }
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Clearing first stops items from being added twice when the menu is built again.
	    menu.clear();
	    inflater.inflate(R.menu.fragfolder, menu);
	    if("none".equals("none")==false){
	    	menu.findItem(R.id.map).setVisible(true);
	    }
	    if ("astro".equals("astro") || "astro".equals("ocean") || "astro".equals("marinewx") || "astro".equals("sol")){
	    	menu.findItem(R.id.download).setVisible(true);
	    }
	    super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroy() {
		database.close();
		super.onDestroy();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		try{
			
			// A network is required for any tap, even one that would only open a cached folder.
			if (!AppUtils.isNetworkAvailable(getActivity())){
				AppUtils.showCustomToast(getActivity(), getActivity(), getActivity().getString(R.string.nonet));
            }else{
				
				// A null cursor falls back to reopening the root level.
				if(folderCursor==null){//back on main folder
					openFolder("");
					titleView.setText(getString(R.string.app_name));
				}else{//open folder or item inside list
			        // The values come from the list's own cursor at the tapped row.
			        Cursor cursor=(Cursor) l.getItemAtPosition(position);
		            String JSON_OBJECT = cursor.getString(cursor.getColumnIndexOrThrow("list_jsonobject"));
		            String FOLDER = cursor.getString(cursor.getColumnIndexOrThrow("list_folder"));
	                String TYPE = cursor.getString(cursor.getColumnIndexOrThrow("list_type"));
	                String TITLE = cursor.getString(cursor.getColumnIndexOrThrow("list_shortname"));
	                // Container view that every viewer fragment below is added into.
	                int NOTE=R.id.note;
		            // Subfolders are opened by their short name, so the display name is also the
		            // folder id passed to queryItems.
		            if (TYPE.equals("folder")){
			            openFolder(TITLE);
			            currentFolder=TITLE;
			        }else if(TYPE.equals("quake")){//open quake list
			    	    try{
			    		
			    		    quakeRequested=true;
			    		    // The progress indicator gets a blank title here because a quake list
			    		    // belongs to no folder; FeaturesLoadTask receives the row's JSON
			    		    // object.
			    		    AppUtils.showProgress(getActivity(), " ");
		                    FeaturesLoadTask task = new FeaturesLoadTask();
	                        task.execute(JSON_OBJECT,getActivity());
			    		
			    	    }catch(Exception ex){
			    		
			    	    }
			       }
			       // Each viewer gets the row's JSON under "jsonObjectString" and is added on top
			       // of the list, not in its place, with a back-stack entry so Back returns to the
			       // list; the type strings are all different, so at most one of these blocks
			       // runs.
			       if (TYPE.equals("img") || TYPE.equals("cam") || TYPE.equals("pic")){//open still image
		                Bundle arguments = new Bundle();
				        arguments.putString("jsonObjectString",JSON_OBJECT);
				        ImageViewFragment fragimgview = ImageViewFragment.newInstance(arguments);
		                getFragmentManager().beginTransaction()
		                .add(NOTE, fragimgview, "FRAGIMGVIEW")
		                .addToBackStack("FRAGIMGVIEW")
		                .commit();
			       }
               
			       if (TYPE.equals("web") || TYPE.equals("infowebfile")){//open web page
		                Bundle arguments = new Bundle();
				        arguments.putString("jsonObjectString",JSON_OBJECT);
				        WebInfoFragment fragweb = WebInfoFragment.newInstance(arguments);	
				        getFragmentManager().beginTransaction()
		                .add(NOTE, fragweb, "FRAGWEB")
		                .addToBackStack("FRAGWEB")
		                .commit();
			       }
               
			       if (TYPE.equals("vdo")){//open video
		                Bundle arguments = new Bundle();
				        arguments.putString("jsonObjectString",JSON_OBJECT);
				        VideoFragment fragvideo = VideoFragment.newInstance(arguments);	
				        getFragmentManager().beginTransaction()
		                .add(NOTE, fragvideo, "FRAGVIDEO")
		                .addToBackStack("FRAGVIDEO")
		                .commit();
			       }
               
			       if (TYPE.equals("txt")){//open text document
		                Bundle arguments = new Bundle();
				        arguments.putString("jsonObjectString",JSON_OBJECT);
				        TextFragment fragtextview = TextFragment.newInstance(arguments);
		                getFragmentManager().beginTransaction()
		                .add(NOTE, fragtextview, "FRAGTEXTVIEW")
		                .addToBackStack("FRAGTEXTVIEW")
		                .commit();
			       }
			       if (TYPE.equals("radio")){//open audio player
		                Bundle arguments = new Bundle();
				        arguments.putString("jsonObjectString",JSON_OBJECT);
				        AudioListenFragment fragaudio = AudioListenFragment.newInstance(arguments);
		                getFragmentManager().beginTransaction()
		                .add(NOTE, fragaudio, "FRAGAUDIOLISTEN")
		                .addToBackStack("FRAGAUDIOLISTEN")
		                .commit();
			       }
		        }
		    }
		}catch(Exception ex){
			// Any failure, such as a missing column making getColumnIndexOrThrow throw, ends with
			// a no-data toast.
			AppUtils.showCustomToast(getActivity(), getActivity(), getString(R.string.no_data));
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View layoutView=null;
	    try{
    		layoutView = inflater.inflate(R.layout.fragfolder, null);
	    	RelativeLayout adLayout = (RelativeLayout) layoutView.findViewById(R.id.adlayout);
	    	// The integer resource picks one of four banner sizes, numbered 1 to 4; any other
	    	// value leaves the size unset.
	    	int bannerSize = getActivity().getResources().getInteger(R.integer.banner_fragfolder);
	    	if ("ca-app-pub-0000000000000000/0000000000".equals("none")==false){
	    	    adView = new AdView(getActivity());
	    	    switch (bannerSize){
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
		        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	            AdRequest adRequest = new AdRequest.Builder().build();
	            adLayout.addView(adView);
                // The banner fills the width of its layout and takes only the height it needs.
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            adView.setLayoutParams(params);
	            // When AppConfig.testAds is set, the default request is replaced by one built with
	            // an extra builder call.
	            if(AppConfig.testAds){
	                adRequest = new AdRequest.Builder().b("").build();
	            }
	            adView.loadAd(adRequest);
	        }else{
	        	// Without ads, the ad area is hidden and the list's padding is set to zero.
	        	adLayout.setVisibility(View.GONE);
	        	View list = layoutView.findViewById(android.R.id.list);
	        	list.setPadding(0, 0, 0, 0);
	        }
	    }catch(Exception ex){
	    	
	    }
	    // Returns null if inflation or ad setup throws.
	    return layoutView;
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    case R.id.map:
		    	
		    	try{
		    		
					Bundle arguments = new Bundle();
		            // The map opens with an empty argument bundle, stacked over the list like the
		            // viewers.
		            MapFragment fragmap = MapFragment.newInstance(arguments);
		            getFragmentManager().beginTransaction()
		            .add(R.id.note, fragmap, "FRAGMAPAREA")
		            .addToBackStack("FRAGMAPAREA")
		            .commit();
		    	}catch(Exception ex){
		    		
		    	}
		    	
		        
		    	break;
		    case R.id.help:		    	
		    	try{
		    		SettingsStore settings = new SettingsStore(getActivity());
					// This replaces the field that onCreate filled from getArguments, so the
					// "mapArea" bundle is no longer held after help is opened.
					arguments = new Bundle();
		            arguments.putString("title",getActivity().getString(R.string.app_name) + " 2.6"); 
		            // The page address joins the mobile site, the help directory and a trailing
		            // slash; for a site "S" and directory "H" it gives "SH/".
		            arguments.putString("pageUrl", settings.getMobSite() + getString(R.string.helpdir)+ "/");
		            InfoDialogFragment dialogInfoFragment = new InfoDialogFragment(); 
		            dialogInfoFragment.setArguments(arguments);	
		            dialogInfoFragment.show(getFragmentManager(), "DIAGFRAGINFO");
		    	}catch(Exception ex){
		    		        		
		    	}
		    	

		    	break;
		    	
		    case R.id.download:
		    	try{
		            if ("".trim().length()>0){
		        	    Intent intent = new Intent(getActivity(), ActImgPager.class);
	                    intent.putExtra("type", 2);
	                    getActivity().startActivity(intent); 
		            }else{
		            		SettingsStore settings = new SettingsStore(getActivity());
		        		    arguments = new Bundle();
		                    arguments.putString("title",getActivity().getString(R.string.app_name) + " 2.6"); 
		                    // The paid help page joins site, help directory and page name with
		                    // slashes: "S/H/P" for site "S", directory "H" and page "P".
		                    arguments.putString("pageUrl", settings.getMobSite() + "/" + getString(R.string.helpdir)+ "/" + getString(R.string.help_paid));
		            
		               
		            
		                    InfoDialogFragment dialogInfoFragment = new InfoDialogFragment(); 
		                    dialogInfoFragment.setArguments(arguments);	
		                    dialogInfoFragment.show(getFragmentManager(), "DIAGFRAGINFO");
		        	    
		        	    
                    }	
		        }catch(Exception ex){
		        	
		    	}
			 
		    	break;
		    default:
		    	return super.onOptionsItemSelected(item);
		}
		// Reports handled items as consumed; unknown ids go to the superclass instead.
		return true;
	}
}
