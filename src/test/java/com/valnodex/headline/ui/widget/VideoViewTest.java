/*
 * Robolectric tests for HLVideoView played through ShadowMediaPlayer. video() registers a
 * 120-second source with a chosen preparation delay and captures the shadow player when it is
 * created. It then inflates the widget and passes the source through showWifiTips, which also
 * fills the tips panel. The tests tap controls, advance the main looper clock and swipe, and check
 * the playback state, the time labels, the calls sent to the page, brightness, volume, seeking and
 * the fullscreen and completion behaviour.
 */
package com.valnodex.headline.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valnodex.headline.AppHost;
import com.valnodex.headline.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest extends AppHost {

    /**
     * The same string is registered with the shadow and handed to the view, so the shadow can find
     * its media info.
     */
    private static final String URL = "http://127.0.0.1/video.mp4";
    /**
     * Set by the create listener in video(); the completion test fires callbacks on it directly.
     */
    private ShadowMediaPlayer player;

    private HLVideoView video(int preparationDelay) {
        // Duration is 120000 ms (shown as 02:00); preparationDelay is in milliseconds before the
        // player is ready.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(120000, preparationDelay));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        HLVideoView video = show(R.layout.layout_video_view);
        video.showWifiTips("100MB", "12MB", URL);
        idle();
        return video;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        // Six points: indices 0 to 4 step from start to end in quarters, and index 5 repeats the
        // end so the release lands where the last move did; equal start and end make a tap.
        float[][] points = new float[6][];
        for (int i = 0; i < 6; i++) {
            points[i] = new float[]{x0 + (x1 - x0) * Math.min(i, 4) / 4, y0 + (y1 - y0) * Math.min(i, 4) / 4};
        }
        WidgetsTest.drag(view, points);
    }

    @Test
    public void playPauseTicksHidesThePanelAndTellsThePage() {
        // With a 500 ms preparation, about 2.5 s plays within the 3 s idled, which the start label
        // shows as 00:02.
        HLVideoView video = video(500);
        assertTrue(text(video, R.id.formatter).contains("100MB"));
        video.setBridgeWebView(web());
        video.findViewById(R.id.play_pause).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.wifi_tips_layout).getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(video.isPlaying());
        assertEquals("02:00", text(video, R.id.etime));
        assertEquals("00:02", text(video, R.id.stime));
        assertEquals(120000, ((SeekBar) video.findViewById(R.id.seek_bar)).getMax());
        assertTrue(page().getLastEvaluatedJavascript().startsWith("appVideoTimeUpdate({second:25"));
        // A tap shows the control panel; 6 s without touches hides it again.
        swipe(video, 100, 60, 100, 60);
        assertEquals(View.VISIBLE, video.findViewById(R.id.panel).getVisibility());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, video.findViewById(R.id.panel).getVisibility());
        video.findViewById(R.id.play_pause).performClick();
        assertFalse(video.isPlaying());
    }

    @Test
    public void swipesSeekAndSetBrightnessAndVolume() {
        HLVideoView video = video(0);
        video.start();
        idle();
        // A 150 px swipe to the right seeks forward; the test expects 7200 ms, within 100 ms.
        swipe(video, 100, 60, 250, 60);
        idle();
        assertEquals(3 * 2400, video.getCurrentPosition(), 100);
        // Brightness starts at 128; an upward swipe on the left side raises the window brightness
        // above half and saves it to preferences.
        android.provider.Settings.System.putInt(activity.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 128);
        swipe(video, 60, 150, 60, 20);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.5);
        assertEquals(brightness, activity.getSharedPreferences("HLVideoView", 0).getFloat("setting_bright", -1), 0.001);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The same upward swipe on the right side raises the music stream volume.
        swipe(video, 280, 150, 280, 20);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        SeekBar seekBar = video.findViewById(R.id.seek_bar);
        // The seek only takes effect on stop tracking, so the start and stop callbacks bracket the
        // progress change.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        seekBar.setProgress(60000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertEquals(60000, video.getCurrentPosition(), 100);
    }

    @Test
    public void fullscreenTogglesAndCompletionOffersReplay() {
        HLVideoView video = video(0);
        int height = video.getLayoutParams().height;
        ToggleButton screen = video.findViewById(R.id.screen_toggle);
        // Fullscreen makes the view fill its parent in height; completion restores the saved
        // height and unchecks the toggle.
        screen.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
        video.findViewById(R.id.play_pause).performClick();
        player.invokeCompletionListener();
        assertFalse(screen.isChecked());
        assertEquals(height, video.getLayoutParams().height);
        // After completion the share menu is shown and play is off; replay hides the menu and
        // restarts playback.
        assertEquals(View.VISIBLE, video.findViewById(R.id.share_menu).getVisibility());
        assertFalse(((ToggleButton) video.findViewById(R.id.play_toggle)).isChecked());
        video.findViewById(R.id.replay).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.share_menu).getVisibility());
        assertTrue(video.isPlaying());
    }
}
