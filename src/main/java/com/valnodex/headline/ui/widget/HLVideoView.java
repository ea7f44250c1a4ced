/*
 * Wraps an ijkplayer video view with an overlay of controls: a seek bar with time labels, a title
 * bar, play and fullscreen toggles, a share/replay menu, a cellular-data notice, and swipe
 * gestures for brightness, volume and seeking. Child views are bound in onFinishInflate, so the
 * public methods and gestures need inflation to have finished first. Checking the play toggle
 * starts playback and a once-a-second handler loop. That loop refreshes the seek bar, the time
 * labels and an attached web view, and counts down to hiding the overlay. The prepared flag gates
 * all touch handling, and the seeking flag stops the loop from overwriting the seek bar while the
 * user moves it.
 */
package com.valnodex.headline.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.ralreza.widget.ijkplayer.IjkVideoView;
import com.valnodex.headline.R;
import com.valnodex.headline.ui.hybrid.bridge.BridgeWebViewX5;
import com.valnodex.headline.util.LogUtil;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class HLVideoView extends IjkVideoView {

    /**
     * Used both as the log tag and as the name of the private preferences file that holds the
     * saved brightness.
     */
    private final String tag = HLVideoView.class.getSimpleName();

    // 保存设置亮度
    private final String brightnessKey = "setting_bright";

    public HLVideoView(Context context) {
        this(context, null);
    }

    /**
     * Reapplies a brightness saved by an earlier brightness swipe to the hosting window. The
     * default of -1 means nothing was saved, and a context that is not an Activity is skipped.
     */
    public HLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        float brightness = sp.getFloat(brightnessKey, -1);
        if (brightness != -1 && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = brightness;
            window.setAttributes(lp);
        }
    }

    /**
     * True while the user drags the seek bar or makes a horizontal seek swipe; the tick loop then
     * leaves the seek bar's progress alone.
     */
    private boolean seeking;
    /**
     * Set on prepare and on start, cleared on completion and on error; while false, touches are
     * swallowed with no effect.
     */
    private boolean prepared;
    /**
     * Set once the view leaves the window; the tick loop then stops rescheduling itself.
     */
    private boolean detached;
    /**
     * What code of the once-a-second progress tick message.
     */
    private final int updateMessage = 1;

    private SeekBar seekBar;
    private AppCompatTextView startTimeView;
    private AppCompatTextView endTimeView;
    private View panelView;
    /**
     * Ticks left before the overlay hides itself; the loop ticks once a second, so 5 means about
     * five seconds, and 0 means no hiding is pending.
     */
    private int panelCountdown = 5;
    private FrameLayout shareMenu;
    private View wifiTipsLayout;

    private View titleLayout;
    private HLTextView titleView;

    private View settingLayout;
    private LImageView settingIcon;
    private ProgressBar settingProgress;
    private HLTextView settingText;

    private ToggleButton screenToggle;
    private ToggleButton playToggle;

    private AppCompatImageButton playPauseButton;

    // 原始高度，用于恢复
    private int originalHeight;

    /**
     * Optional page that is sent the current position on every tick; while null, no script is run.
     */
    private BridgeWebViewX5 bridgeWebView;

    /**
     * Runs on the looper of the thread that created the view. Each run refreshes the controls and
     * posts the next message a second later, which forms the progress loop.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // After detach, nothing is touched and no new message is posted, which ends the loop.
            if (!detached) {
                int currentTime = getCurrentPosition();
                int totalTime = getDuration();
                // 0 - 99
                int bufferPercent = getBufferPercentage();

                // The seek bar uses the player's raw position units, the same values formatTime
                // turns into minutes and seconds.
                seekBar.setMax(totalTime);
                if (!seeking) {
                    seekBar.setProgress(currentTime);
                }

                if (bridgeWebView != null) {
                    // Passes the raw player position under the key second.
                    bridgeWebView.evaluateJavascript("appVideoTimeUpdate({second:" + currentTime + "})", null);
                }

                // 最大进度的buffer进度
                int secondaryProgress = (int) (totalTime * bufferPercent / 99f);
                // Example: a total of 200000 and a buffer of 50 give 200000 * 50 / 99 = 101010.
                seekBar.setSecondaryProgress(secondaryProgress);

                startTimeView.setText(formatTime(currentTime));
                endTimeView.setText(formatTime(totalTime));

                // When the countdown reaches 0 it hides the panel, the title and the play/pause
                // button; ticks while it is already 0 leave them as they are.
                if (panelCountdown > 0) {
                    panelCountdown--;
                    LogUtil.d(tag, "panel tick: " + panelCountdown);
                    if (panelCountdown == 0) {
                        if (panelView != null) {
                            panelView.setVisibility(View.GONE);
                        }
                        if (titleLayout != null) {
                            titleLayout.setVisibility(View.GONE);
                        }
                        if (playPauseButton != null) {
                            playPauseButton.setVisibility(View.GONE);
                        }
                    }
                }

                // Ticking stops once the position reaches a known duration. It restarts only when
                // onPlayToggled(true) sends a new message.
                if (totalTime <= 0 || currentTime < totalTime) {
                    handler.sendEmptyMessageDelayed(updateMessage, 1000);
                }
            }
            return true;
        }
    });

    @Override
    protected void onDetachedFromWindow() {
        // Set before the superclass teardown; a tick that is still pending runs but does nothing.
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        // Binds the child controls and wires the listeners and player callbacks. findViewById
        // returns null for an id absent from the layout, and the calls made right after on
        // play_pause, share_menu and the toggles would then throw.
        super.onFinishInflate();

        seekBar = findViewById(R.id.seek_bar);
        startTimeView = findViewById(R.id.stime);
        endTimeView = findViewById(R.id.etime);
        panelView = findViewById(R.id.panel);
        shareMenu = findViewById(R.id.share_menu);
        wifiTipsLayout = findViewById(R.id.wifi_tips_layout);

        titleLayout = findViewById(R.id.title_layout);
        titleView = findViewById(R.id.title);

        settingLayout = findViewById(R.id.setting_layout);
        settingIcon = findViewById(R.id.setting_icon);
        settingProgress = findViewById(R.id.setting_progress);
        settingText = findViewById(R.id.setting_text);

        screenToggle = findViewById(R.id.screen_toggle);
        playToggle = findViewById(R.id.play_toggle);

        playPauseButton = findViewById(R.id.play_pause);
        playPauseButton.setOnClickListener(clickListener);

        // The replay button lives inside the share menu, which is shown on completion.
        shareMenu.findViewById(R.id.replay).setOnClickListener(clickListener);

        screenToggle.setOnCheckedChangeListener(checkedListener);
        playToggle.setOnCheckedChangeListener(checkedListener);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the tick loop from moving the thumb under the finger.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // Seeks only when the drag ends, not on each progress change.
                seekTo(seekBar.getProgress());
            }
        });

        setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                //全屏播放时 播放完成的时候 取消全屏播放
                dismissFullscreen();

                if (playToggle != null) {
                    // Unchecking goes through onPlayToggled(false), which pauses if needed, swaps
                    // the icon to play and stops the tick loop.
                    playToggle.setChecked(false);
                }
                if (panelView != null) {
                    panelView.setVisibility(View.VISIBLE);
                }
                if (titleLayout != null) {
                    titleLayout.setVisibility(View.VISIBLE);
                }
                if (shareMenu != null) {
                    shareMenu.setVisibility(View.VISIBLE);
                }
                // Cleared so that gestures are ignored until playback starts again.
                prepared = false;
                playing = false;
            }
        });
        setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                prepared = true;
            }
        });
        setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                prepared = false;
                playing = false;
                return false;
            }
        });
    }

    /**
     * Static, so it reflects the last start, completion or error of any instance in the process.
     */
    public static boolean playing;

    @Override
    public void start() {
        // Hides the cellular-data notice once playback starts.
        super.start();
        wifiTipsLayout.setVisibility(GONE);
        // If the player is in a playback state, this checks the play toggle. When the toggle was
        // unchecked, as after completion, its listener runs onPlayToggled(true), which calls start
        // again, hides the overlay and starts the tick loop. When it is already checked,
        // setChecked triggers nothing.
        if (isInPlaybackState()) {
            playToggle.setChecked(true);
        }
        // Marked prepared here too, so gestures work after start even before the prepared callback
        // arrives.
        prepared = true;
        playing = true;
    }

    /**
     * Reference point of the current gesture. It is moved along after each brightness, volume or
     * seek step, so the next step needs fresh movement.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Gesture modes; 0 means none has been chosen yet for the current touch.
     */
    private final int modeBrightness = 1, modeVolume = 2, modeSeek = 3;

    /**
     * Distance in pixels below which a touch counts as a tap, and a move neither starts nor steps
     * a gesture.
     */
    private final int touchSlop = 24;
    private int gestureMode = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before preparation, every touch is consumed with no effect.
        if (!prepared) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Ending a brightness swipe saves the window's brightness so the constructor can
                // restore it the next time the view is created.
                if (gestureMode == modeBrightness) {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        Window window = ((Activity) context).getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
                        sp.edit()
                                .putFloat(brightnessKey, lp.screenBrightness)
                                .apply();
                    }
                } else if (gestureMode == modeSeek){
                    seekTo(seekBar.getProgress());
                    seeking = false;
                }
                if (gestureMode == 0) {
                    // 不是处于手势操作状态，代表坐标偏移误差在24内
                    if (Math.abs(touchDownX - event.getX()) < touchSlop
                            && Math.abs(touchDownY - event.getY()) < touchSlop
                            && prepared
                            && panelView != null
                            && titleLayout != null) {
                        // A tap toggles the overlay: hiding it clears the countdown, and showing
                        // it restarts the countdown at 5.
                        if (panelView.getVisibility() == View.VISIBLE) {
                            panelView.setVisibility(View.GONE);
                            titleLayout.setVisibility(View.GONE);
                            playPauseButton.setVisibility(View.GONE);
                            panelCountdown = 0;
                        } else {
                            playPauseButton.setVisibility(View.VISIBLE);
                            panelView.setVisibility(View.VISIBLE);
                            titleLayout.setVisibility(View.VISIBLE);
                            panelCountdown = 5;
                        }
                    }
                }
                // Resets the mode and hides the gesture indicator before the next touch.
                gestureMode = 0;
                settingLayout.setVisibility(GONE);
                break;
            case MotionEvent.ACTION_MOVE:
                float touchAfterX = event.getX();
                float touchAfterY = event.getY();

                if (gestureMode == modeBrightness) {
                    try {
                        Context context = getContext();
                        if (context instanceof Activity) {
                            Window window = ((Activity) context).getWindow();
                            if (window != null) {
                                WindowManager.LayoutParams lp = window.getAttributes();
                                // Each move event changes brightness by a fixed 0.01, whatever the
                                // distance; moving down dims. The result is clamped to 0..1. Without
                                // an override (-1) it starts from the system brightness.
                                float current = lp.screenBrightness < 0 ? Settings.System.getInt(context.getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255f : lp.screenBrightness;
                                // Example: from 0.50 an upward move gives 0.51; a downward move
                                // from 0.00 stays at 0 after the clamp.
                                double screenBrightness = current + (touchAfterY > touchDownY ? -0.01 : 0.01);
                                screenBrightness = Math.max(0, Math.min(1f, screenBrightness));
                                lp.screenBrightness = (float) screenBrightness;
                                window.setAttributes(lp);

                                settingIcon.setImageResource(R.drawable.video_ctl_brightness);
                                settingProgress.setProgress((int) (lp.screenBrightness * 100));

                                // Moving the reference makes each step follow the direction of the
                                // latest event.
                                touchDownY = touchAfterY;
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (gestureMode == modeVolume) {
                    try {
                        // Volume changes by one step for each stretch of more than touchSlop
                        // pixels; moving up raises it.
                        if (Math.abs(touchAfterY - touchDownY) > touchSlop) {
                            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                            if (am != null) {
                                float streamMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                float streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                                streamVolume += touchAfterY > touchDownY ? -1 : 1;
                                // Example: with a maximum of 15 and a volume of 7, an upward move
                                // sets 8, and the indicator shows 8 / 15 * 100 = 53.
                                streamVolume = Math.max(0f, Math.min(streamMaxVolume, streamVolume));
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) streamVolume, AudioManager.FLAG_PLAY_SOUND);

                                settingIcon.setImageResource(R.drawable.video_ctl_voice);
                                settingProgress.setProgress((int) (streamVolume / streamMaxVolume * 100));

                                touchDownY = touchAfterY;
                            }
                        }
                    } catch (Exception e) {

                    }
                } else if (gestureMode == modeSeek) {
                    try {
                        // Each stretch of more than touchSlop pixels moves the thumb by a fiftieth
                        // of the duration, forward when moving right.
                        if (Math.abs(touchAfterX - touchDownX) > touchSlop) {
                            int max = seekBar.getMax();
                            int progress = seekBar.getProgress();
                            float step = max / 50f;
                            // Example: max 100000 and progress 30000, moving right, give a step of
                            // 2000 and a new value of 32000, shown as 00:32/01:40; the result is
                            // clamped to 0..max.
                            int seekProgress = (int) Math.max(0f, Math.min(max,
                                    progress + (touchAfterX > touchDownX ? step : -step)));

                            // Only the thumb moves here; the seek itself happens on ACTION_UP.
                            seekBar.setProgress(seekProgress);

                            settingIcon.setImageResource(touchAfterX > touchDownX ? R.drawable.video_icon_speed : R.drawable.video_icon_retreat);
                            settingText.setText(formatTime(seekProgress) + "/" + formatTime(max));

                            touchDownX = touchAfterX;
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // The first move past touchSlop picks the mode. Horizontal is checked first
                    // and wins; otherwise vertical picks brightness on the left half of the view
                    // and volume on the right half.
                    if (Math.abs(touchAfterX - touchDownX) > touchSlop) {
                        settingLayout.setVisibility(VISIBLE);
                        settingProgress.setVisibility(GONE);
                        settingText.setVisibility(VISIBLE);
                        gestureMode = modeSeek;
                        // Stops the tick loop from overwriting the thumb during the swipe.
                        seeking = true;
                    } else if (Math.abs(touchAfterY - touchDownY) > touchSlop) {
                        if (touchAfterX < getMeasuredWidth() / 2) {
                            settingLayout.setVisibility(VISIBLE);
                            settingProgress.setVisibility(VISIBLE);
                            settingText.setVisibility(GONE);
                            gestureMode = modeBrightness;
                        } else {
                            settingLayout.setVisibility(VISIBLE);
                            settingProgress.setVisibility(VISIBLE);
                            settingText.setVisibility(GONE);
                            gestureMode = modeVolume;
                        }
                    }
                }

                break;
        }
        // Every event is consumed, so the later events of the gesture reach this view.
        return true;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Leaves fullscreen if the fullscreen toggle is on; the toggle listener restores the layout.
     */
    public void resetScreenToggle() {
        if (screenToggle.isChecked()) {
            screenToggle.setChecked(false);
        }
    }

    public void setBridgeWebView(BridgeWebViewX5 bridgeWebView) {
        this.bridgeWebView = bridgeWebView;
    }

    /**
     * Fills the notice text with the cellular limit and traffic, loads the URL and shows the
     * notice; start hides it again.
     */
    public void showWifiTips(String cellularLimit, String traffic, String videoUrl) {
        ((HLTextView) wifiTipsLayout.findViewById(R.id.formatter)).setText(
                getContext().getString(R.string.fragment_article_detail_video_wifi_tips2,
                        cellularLimit, traffic)
        );
        setVideoUrl(videoUrl);
        wifiTipsLayout.setVisibility(VISIBLE);
    }

    /**
     * Returns true only when fullscreen was on and has now been left, so a caller can tell whether
     * it handled the action.
     */
    public boolean dismissFullscreen() {
        if (screenToggle != null && screenToggle.isChecked()) {
            screenToggle.setChecked(false);
            return true;
        }
        return false;
    }

    /**
     * Switches between fullscreen and inline size. Nothing happens without a media player, because
     * the video size is needed. Orientation and system UI change only for videos wider than they
     * are tall; other videos are just resized.
     */
    private void onScreenToggled(CompoundButton buttonView, boolean isChecked) {
        View decorView;
        ViewGroup.LayoutParams lp;
        Activity activity = (Activity) buttonView.getContext();
        if (activity == null) {
            return;
        }
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        if (isChecked) {
            lp = getLayoutParams();
            // Saved before being replaced, so that leaving fullscreen can restore the inline
            // height.
            originalHeight = lp.height;

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);

            // 横屏的视频
            if (videoWidth > videoHeight) {
                decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.INVISIBLE);

                // 横屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Width stays MATCH_PARENT on exit; only the height is restored.
            lp.height = originalHeight;
            setLayoutParams(lp);

            // 横屏的视频
            if (videoWidth > videoHeight) {
                decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.VISIBLE);

                // 竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Checked starts playback, hides the overlay and the share menu, and starts the tick loop at
     * once. Unchecked pauses if playing and removes any pending tick.
     */
    private void onPlayToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            start();
            if (panelView != null) {
                panelView.setVisibility(View.GONE);
            }
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
            if (shareMenu != null) {
                shareMenu.setVisibility(View.GONE);
            }
            if (playPauseButton != null) {
                playPauseButton.setImageResource(R.drawable.video_icon_pause);
            }

            // Runs the first tick now; each tick schedules the next one.
            handler.sendEmptyMessage(updateMessage);
        } else {
            if (isPlaying()) {
                pause();
            }
            if (playPauseButton != null) {
                playPauseButton.setImageResource(R.drawable.video_icon_play_);
            }
            // Removing the pending message stops the loop until the toggle is checked again.
            handler.removeMessages(updateMessage);
        }
    }

    /**
     * play_pause only flips the play toggle, so all play and pause logic goes through the toggle's
     * listener.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_pause:
                    playToggle.setChecked(!playToggle.isChecked());
                    break;
                case R.id.replay:
                    // Replay restarts through start, which re-checks the play toggle, and then
                    // hides what completion left on screen.
                    start();
                    shareMenu.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                    playPauseButton.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Dispatches by view id to the play handler or the fullscreen handler.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.play_toggle:
                    onPlayToggled(buttonView, isChecked);
                    break;
                case R.id.screen_toggle:
                    onScreenToggled(buttonView, isChecked);
                    break;
            }
        }
    };

    /**
     * Formats a millisecond value as mm:ss, or as h:mm:ss from one hour up. Example: 3725000 gives
     * 3725 s, so hour 1, minute 2, second 5, shown as 1:02:05; 95000 gives 01:35.
     */
    private String formatTime(int time) {
        time /= 1000;
        int second = time % 60;
        int minute = time / 60 % 60;
        int hour = time / 3600;
        String result;
        if (hour > 0) {
            result = String.format(Locale.CHINA, "%d:%02d:%02d", hour, minute, second);
        } else {
            result = String.format(Locale.CHINA, "%02d:%02d", minute, second);
        }
        return result;
    }

}
