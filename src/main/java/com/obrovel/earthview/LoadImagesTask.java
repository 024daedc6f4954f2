/*
 * Off the UI thread, fills the pager activity's image list with the files in the app folder that
 * PngFileFilter accepts. It then installs a new ImagePagerAdapter on the activity's ViewPager.
 */
package com.obrovel.earthview;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;

public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
    final ActImgPager pager;

    public LoadImagesTask(ActImgPager pager) {
        this.pager = pager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            PngFileFilter filter = new PngFileFilter(this);
            File file = new File(AppConfig.appDirectory);
            // listFiles returns null when the folder is missing or unreadable. The resulting
            // exception is swallowed and the list stays empty, so the adapter shows its empty
            // toast.
            File[] files = file.listFiles(filter);
            for (int i = 0; i < files.length; i++) {
                pager.imageUrls.add(files[i].getPath());
            }
        } catch (Exception ignored) {
        }
        return null;

    }

    @Override
    protected void onPostExecute(Void result) {

        Intent passedIntent = pager.getIntent();
        // Runs on the UI thread, and the intent's "type" extra defaults to 0.
        pager.adapter = new ImagePagerAdapter(pager, passedIntent.getIntExtra("type", 0), pager.imageUrls);
        pager.viewPager.setAdapter(pager.adapter);

        super.onPostExecute(result);
    }
}
