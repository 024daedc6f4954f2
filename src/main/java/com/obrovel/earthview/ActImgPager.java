/*
 * Shows a paging image screen: onCreate binds the ViewPager, builds an RssImageHandler for this
 * activity and then launches LoadImagesTask with the activity.
 */
package com.obrovel.earthview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class ActImgPager extends Activity {

	ViewPager viewPager;
   ImagePagerAdapter adapter;
   ArrayList imageUrls;
    private RssImageHandler rssHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        
		setContentView(R.layout.act_img_full);
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The list is created before the handler, which appends each enclosure url attribute here
		// through its pager field.
		imageUrls = new ArrayList();
		// Handle the RSS feed
        rssHandler = new RssImageHandler(ActImgPager.this);
        
		new LoadImagesTask(ActImgPager.this).execute();
	}

	
	
	
}
