/*
 * Per-page overflow icon: it copies the page's path from the icon's tag into currentPath, then
 * opens the options dialog.
 */
package com.obrovel.earthview;

import android.view.View;

class OverflowClickListener implements View.OnClickListener {

    final ImagePagerAdapter ad;

    OverflowClickListener(ImagePagerAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.currentPath = (String) v.getTag();
        ad.optionsDialog.show();
    }
}
