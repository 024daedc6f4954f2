package com.obrovel.earthview;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

class VideoPreparedListener implements OnPreparedListener {

    final VideoFragment fragment;
    VideoPreparedListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Closes the buffering dialog, starts the shared static videoView and shows the controls
        // for 5000 ms.
        fragment.progressDialog.dismiss();
        VideoFragment.videoView.start();
        fragment.mediaController.show(5000);
    }
}
