/*
 * Drives AudioPlayerActivity against Robolectric's ShadowMediaPlayer after reaching it through
 * openEpisode. The first test checks the data source, the labels and seek bar, that progress
 * follows the looper clock and stops while paused, the two buttons that only show a toast, and
 * that pressing back releases the player. The second gives every source a 5000 ms preparation
 * delay. It checks that creating the screen does not wait for preparation, that playback starts
 * once the delay has passed, and that a lecture paused and then left still ends with the player
 * released.
 */
package software.dorvevia.sunnahstreamtv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import software.dorvevia.sunnahstreamtv.activities.AudioPlayerActivity;
import stubs.Host;

public class AudioPlayerTest extends AppTest {

    @Test
    public void playsTheLectureShowsItAndItsProgressPausesAndStopsOnBack() throws Exception {
        AudioPlayerActivity player = open(AudioPlayerActivity.class, openEpisode(launch()));
        View screen = player.getWindow().getDecorView();
        // Reads the private field by reflection, so renaming mediaPlayer breaks both tests.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.audioActivity_seekBar);

        assertTrue(mediaPlayer.isPlaying());
        // The data source must equal the episode's stream URL, the same value BrowseTest finds in
        // the Movie's videoUrl.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8790/spreaker/v2/episodes/7002/shoutcast?force_http=true"),
                shadowOf(mediaPlayer).getDataSource());
        assertEquals("Sharh as-Sunnah 2", text(screen, R.id.audioActivity_title));
        assertEquals("Sharh as-Sunnah", text(screen, R.id.audioActivity_description));
        assertEquals("30 min", text(screen, R.id.audioActivity_EndProgressTime));
        // The seek bar maximum equals the duration in milliseconds, so progress is counted in ms
        // too.
        assertEquals(Host.MEDIA_DURATION_MS, seekBar.getMax());
        // The thumbnail arrives asynchronously, so this waits for a drawable instead of checking
        // at once.
        await(() -> ((ImageView) player.findViewById(R.id.audioActivity_thumbnail)).getDrawable() != null);

        // Advancing 3 seconds of looper time runs the progress updates due in that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:03", text(screen, R.id.audioActivity_currentProgressTime));
        // Dividing by 1000 gives whole seconds, so any progress from 3000 to 3999 ms passes.
        assertEquals(3, seekBar.getProgress() / 1000);

        // The same play_button pauses and resumes.
        player.findViewById(R.id.play_button).performClick();
        assertFalse(mediaPlayer.isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 more seconds while paused, the label still reads 00:00:03, so the shown time
        // follows the player's position and that position does not move while paused.
        assertEquals("00:00:03", text(screen, R.id.audioActivity_currentProgressTime));
        player.findViewById(R.id.play_button).performClick();
        assertTrue(mediaPlayer.isPlaying());

        player.findViewById(R.id.fastForwardButton).performClick();
        // getTextOfLatestToast reads only the most recent toast, so each button's toast is checked
        // right after its own click.
        assertEquals(player.getString(R.string.feature_available_soon), ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.fastBackwardButton).performClick();
        assertEquals(player.getString(R.string.feature_available_soon), ShadowToast.getTextOfLatestToast());

        player.onBackPressed();
        // END is the state ShadowMediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        assertTrue(player.isFinishing());
        // Runs any tasks still queued after the player was released, so one that fails on it fails
        // inside this test.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aSlowStreamDoesNotHoldTheScreenAndAPausedLectureIsReleasedWhenLeft() throws Exception {
        // Every data source now reports Host.MEDIA_DURATION_MS as its duration and needs 5000 ms
        // to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Host.MEDIA_DURATION_MS, 5000));
        Intent episode = openEpisode(launch());
        long opening = SystemClock.uptimeMillis();
        ActivityController<AudioPlayerActivity> player = Robolectric.buildActivity(AudioPlayerActivity.class, episode).setup();
        // Fails if creating the screen took up the 5000 ms preparation delay before returning.
        assertTrue(SystemClock.uptimeMillis() - opening < 5000);
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player.get(), "mediaPlayer");
        // Right after setup the player is still preparing, so it is not yet playing.
        assertFalse(mediaPlayer.isPlaying());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Once the delay has run on the looper, preparation completes and playback starts by
        // itself.
        assertTrue(mediaPlayer.isPlaying());
        assertEquals("30 min", text(player.get().getWindow().getDecorView(), R.id.audioActivity_EndProgressTime));
        player.get().findViewById(R.id.play_button).performClick();
        // The lecture is left while paused, the case where releasing it depends on more than
        // stopping playback.
        assertFalse(mediaPlayer.isPlaying());

        player.get().onBackPressed();
        // Runs the rest of the lifecycle after back, so the release is checked once the activity
        // is destroyed.
        player.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }
}
