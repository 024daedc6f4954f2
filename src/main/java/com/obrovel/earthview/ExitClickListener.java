/*
 * Exit button: it stops any audio still playing in AudioListenFragment, ignoring errors from that
 * step, then finishes the activity and closes the exit dialog.
 */
package com.obrovel.earthview;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final MainActivity act;

    ExitClickListener(MainActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        try {
            if (AudioListenFragment.player != null && AudioListenFragment.player.isPlaying())
                AudioListenFragment.stopPlayback();
        } catch (Exception ignored) {
        }
        act.finish();
        act.exitDialog.dismiss();
    }
}
