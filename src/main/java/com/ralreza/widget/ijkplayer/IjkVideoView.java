/*
 * Owns one media player at a time, made fresh by each setVideoUrl after the previous one is
 * released. Its state lives in an int field that the listeners installed on the player update. The
 * surface view added in the constructor reports its holder through the SurfaceHolder callbacks.
 * The holder is kept, so a player made before or after the surface exists gets connected to it
 * either way. Playback queries and commands check that the player is prepared and otherwise return
 * zero or do nothing; detaching from the window releases the player.
 */
package com.ralreza.widget.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.valnodex.headline.util.LogUtil;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a URL through an IMediaPlayer onto a surface that fills the view; the views of a layout
 * go over it. start() before the player is prepared starts it once prepared.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Only STATE_PREPARED allows playback calls. STATE_PREPARING follows a successful prepareAsync
     * request, and STATE_ERROR follows an open failure or an error callback.
     */
    private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2;

    private IMediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    /**
     * Set by start while not yet prepared, so that the prepared callback starts playback; pause,
     * completion and errors clear it.
     */
    private boolean startWhenPrepared;
    private int bufferPercentage;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoUrl(String url) {
        // Resets state and buffer percentage from the previous URL, but leaves startWhenPrepared
        // as it was, so a start asked for earlier still applies to the new player.
        release();
        mediaPlayer = new AndroidMediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            state = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // The caller's prepared listener runs before the queued start.
            if (startWhenPrepared) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            startWhenPrepared = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            state = STATE_ERROR;
            startWhenPrepared = false;
            // The error counts as handled only when a listener is set and returns true.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        try {
            mediaPlayer.setDataSource(url);
            // If the surface does not exist yet, surfaceCreated connects it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
            // Reached only when the data source was accepted; an open failure goes to the catch,
            // which sets STATE_ERROR and never prepares.
            state = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e("IjkVideoView", "can't open " + url + ": " + e);
            state = STATE_ERROR;
        }
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
        } else {
            // Reached before preparation or with no player at all; the request waits for the next
            // prepared callback.
            startWhenPrepared = true;
        }
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null && state == STATE_PREPARED;
    }

    public int getDuration() {
        // The player's long duration is cast to int milliseconds, and the result is 0 before
        // preparation.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        // The last percentage from the buffering listener, which release resets to 0.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
        bufferPercentage = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached when the surface goes, and the next surfaceCreated attaches the
        // kept player again.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
