/*
 * Main screen hosting a FolderListFragment tagged FRAGFOLDER, which showFolderFragment adds to
 * R.id.content on two-pane layouts and to R.id.note otherwise. onBackPressed stops audio playback,
 * steps back through the fragment stack, returns the folder list to its root folder, and only at
 * that root shows the exit confirmation built in onCreate. onCreate also makes sure
 * AppConfig.appDirectory exists.
 */
package com.obrovel.earthview;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

public class MainActivity extends Activity {
	Dialog exitDialog;

	@Override
	public void onBackPressed() {
		try {
			if (AudioListenFragment.player != null) {
				if (AudioListenFragment.player.isPlaying()) {
					AudioListenFragment.stopPlayback();
				}
			}

			// A missing FRAGFOLDER fragment throws on the next line, and the catch finishes the
			// activity.
			FolderListFragment fragFolder = (FolderListFragment) getFragmentManager()
					.findFragmentByTag("FRAGFOLDER");

			if (fragFolder.quakeRequested) {

				// For a quake request the folder is reset and the whole folder fragment is rebuilt
				// instead of popped.
				fragFolder.currentFolder = "";
				showFolderFragment();

			} else { // Not a quake request

				// Single pane pops one entry while more than one remain; two panes pop all but the
				// first. popBackStack is asynchronous, so the counts read below may not reflect
				// these pops yet.
				if (!getResources().getBoolean(R.bool.has_two_panes)) {
					if (getFragmentManager().getBackStackEntryCount() > 1) {
						getFragmentManager().popBackStack();
					}
				} else {
					for (int i = 1; i < getFragmentManager()
							.getBackStackEntryCount(); i++) {
						getFragmentManager().popBackStack();
					}
				}

				// At the last entry, a non-blank currentFolder returns to the root through
				// openFolder(""); a null or blank folder shows the exit dialog.
				if (getFragmentManager().getBackStackEntryCount() == 1) {

					if (fragFolder.currentFolder != null) {
						if (fragFolder.currentFolder.trim().length() > 0) {

							fragFolder.openFolder("");

						} else {
							exitDialog.show();
						}
					} else {

						exitDialog.show();

					}

				}

				// An empty stack means the folder fragment is gone, so it is added again.
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					showFolderFragment();
				}
			}
		} catch (Exception err2) {
			finish();
		}
	}

	private void showFolderFragment() {
		setContentView(R.layout.main_activity);
		Bundle args = new Bundle();
		FolderListFragment folderList = FolderListFragment
				.newInstance(args);
		FragmentTransaction fragmentTransaction;

		for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
			getFragmentManager().popBackStack();
		}

		if (getResources().getBoolean(R.bool.has_two_panes)) {
			folderList.setArguments(args);
			fragmentTransaction = getFragmentManager().beginTransaction();

			fragmentTransaction.add(R.id.content, folderList, "FRAGFOLDER");
			// This FRAGFOLDER entry gives onBackPressed its base count of one.
			fragmentTransaction.addToBackStack("FRAGFOLDER");
			fragmentTransaction.commit();
		} else {
			folderList.setArguments(args);
			fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.note, folderList, "FRAGFOLDER");
			fragmentTransaction.addToBackStack("FRAGFOLDER");
			fragmentTransaction.commit();
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filePath = AppConfig.appDirectory;
    	File mPath = new File(filePath);

    	// An exception while creating the directory shows the nocard toast and finishes the
    	// activity.
    	if (!mPath.exists()) {

    		try {
    			mPath.mkdirs();

    		} catch (Exception err) {
    		     AppUtils.showCustomToast(MainActivity.this, MainActivity.this, this.getString(R.string.nocard));
    		   	finish();

    		}
    		
		}

       
        // In the exit dialog, cancel uses DismissClickListener and exit uses ExitClickListener,
        // each given this activity.
        exitDialog = new Dialog(MainActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.diag_enter2);

        TextView txt = (TextView) exitDialog.findViewById(R.id.txt);
       
        txt.setText(getString(R.string.exit_app));
        
        // Create the cancel button
        Button btn1 = (Button) exitDialog.findViewById(R.id.btn1);
        
        btn1.setText(getString(R.string.cancel));
        
        btn1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cancel, 0, 0);
        btn1.setOnClickListener(new DismissClickListener(MainActivity.this) );

        // Create the exit button
        Button btn2 = (Button) exitDialog.findViewById(R.id.btn2);
        btn2.setText(getString(R.string.exit));
        
        btn2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save, 0, 0);
        btn2.setOnClickListener(new ExitClickListener(MainActivity.this) );
        
        showFolderFragment();
        
}


    
	
}
