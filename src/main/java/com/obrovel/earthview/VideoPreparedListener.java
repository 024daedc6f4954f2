package com.obrovel.earthview;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.widget.VideoView;

class VideoPreparedListener implements OnPreparedListener {

    final VideoFragment fragment;
    final VideoView videoView;
    VideoPreparedListener(VideoFragment fragment, VideoView videoView) {
        this.fragment = fragment;
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Closes the buffering dialog, starts the fragment's own video view and shows the controls
        // for 5000 ms.
        fragment.progressDialog.dismiss();
        videoView.start();
        fragment.mediaController.show(5000);
    }
}
