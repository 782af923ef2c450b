/*
 * Stand-in for the ExoMedia library (no usable version is served): only what the app calls.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Plays through android.widget.VideoView and its MediaPlayer, which always fits the video in the
 * centre and keeps its aspect ratio.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(new Exception("MediaPlayer error " + what + ", extra " + extra));
            }
        });
    }

    /** The platform view always measures by the video's aspect ratio. */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    /** The platform view always scales as FIT_CENTER, the one type the app asks for. */
    public void setScaleType(ScaleType scaleType) {
    }

    /** Stops playback and drops the loaded media; setVideoURI loads it again. */
    public void reset() {
        stopPlayback();
    }

    public void release() {
        // Only stops playback, as reset does. ExoMedia's release frees the player for good, but
        // here the view plays again after setVideoURI.
        reset();
    }
}
