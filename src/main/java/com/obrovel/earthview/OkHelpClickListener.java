/*
 * OK button of the help dialog: it only closes that dialog.
 */
package com.obrovel.earthview;

import android.view.View;

class OkHelpClickListener implements View.OnClickListener {

    final ImagePagerAdapter ad;

    OkHelpClickListener(ImagePagerAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.helpDialog.dismiss();
    }
}
