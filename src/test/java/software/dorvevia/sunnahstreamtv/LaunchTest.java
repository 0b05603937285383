/*
 * Checks the launch path: the splash runs its animation and sound, the locale is stored, the
 * movies search table fills, the start grid shows, and the device registers once across launches.
 * It also checks that a malformed channel response does not stop the next channel from loading,
 * and that the system language is saved and labels the start screen. The count helper runs a raw
 * count query on SplashActivity.database, and registrations counts StubServer.DEVICES entries that
 * carry Host.ANDROID_ID.
 */
package software.dorvevia.sunnahstreamtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import software.dorvevia.sunnahstreamtv.activities.SplashActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;
import software.dorvevia.sunnahstreamtv.pojo.AudioChannel;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;
import stubs.Host;
import stubs.StubServer;

public class LaunchTest extends AppTest {

    private int count(String where) {
        // The clause is pasted into the SQL as it stands: "1" counts every row, and an apostrophe
        // inside a quoted value must be doubled.
        Cursor c = SplashActivity.database.rawQuery("SELECT count(*) FROM movies WHERE " + where, null);
        // A count(*) query always returns exactly one row, so moving to the first row never fails.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void launchShowsSplashRegistersFillsSearchTableAndOpensStart() throws Exception {
        long registered = registrations();
        StartActivity start = launch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        assertTrue(((AnimationDrawable) splash.findViewById(R.id.splashActivity_relativeLayout).getBackground()).isRunning());
        // The private mediaPlayer field is read by reflection because it is not exposed.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(splash, "mediaPlayer")).isPlaying());
        assertEquals("EN", prefs.getString("locale", null));
        // The table fills in the background; 26 rows equals 3 live videos plus 9 video lectures
        // plus 14 audio lectures.
        await(() -> count("1") == 26);
        assertEquals(3, count("isLiveVideo = 'true'"));
        assertEquals(9, count("isVideoLecture = 'true'"));
        assertEquals(14, count("isAudioLecture = 'true'"));
        // The doubled quote matches the stored title "02 The Fasting Person's Manners.wav" exactly
        // once.
        assertEquals(1, count("title = '02 The Fasting Person''s Manners.wav'"));
        assertTrue(start.findViewById(R.id.startActivity_gridLayout).isShown());

        // Registration finishes after the start screen shows, so the stored android_id is awaited
        // before the device count is compared.
        await(() -> prefs.contains("android_id"));
        assertEquals(Host.ANDROID_ID, prefs.getString("android_id", null));
        assertEquals(registered + 1, registrations());

        // the next launch does not register the device again
        launch();
        // Waiting for the table again lets the second launch finish its work before the count is
        // checked for a repeat registration.
        await(() -> count("1") == 26);
        assertEquals(registered + 1, registrations());
    }

    @Test
    public void aMalformedChannelResponseDoesNotStopTheNextChannels() throws Exception {
        launch();
        await(() -> count("1") == 26);
        String malformed = splash.getString(R.string.my_Server_Adress) + "/SunnahStreamTv_get_all_channels.php";
        // In each list, the first URL gives a response that is not a playlist listing and the
        // second is a working source; both calls start at index 0 with an empty accumulator.
        splash.getPlaylists(Arrays.asList(malformed, splash.getString(R.string.get_playlists_of_a_channel_API_link)
                + "UCmanhajStudies" + splash.getString(R.string.Youtube_Developer_KEY)), new ArrayList<Playlist>(), 0);
        AudioChannel channel = new AudioChannel();
        channel.setTitle("Sunnah Radio");
        // The channel list holds one entry for each URL, so the two lists line up index by index.
        splash.getAudioPlaylists(Arrays.asList(malformed, splash.getString(R.string.get_all_Shows_of_a_User_link) + "9002/shows"),
                new ArrayList<Playlist>(), Arrays.asList(channel, channel), 0);
        // Each working source adds 4 rows, giving 9 + 4 video lectures and 14 + 4 audio lectures;
        // this only happens if the malformed first entry did not stop the loop.
        await(() -> count("isVideoLecture = 'true'") == 9 + 4 && count("isAudioLecture = 'true'") == 14 + 4);
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void theSystemLanguageIsSavedAndLabelsTheStartScreen() {
        StartActivity start = launch();
        // The ar-rEG qualifier stores "AR", and the Favorites tile is found by its Arabic label.
        assertEquals("AR", PreferenceManager.getDefaultSharedPreferences(app).getString("locale", null));
        assertEquals("المفضلة", tileLabel(tile(start, "المفضلة")).getText().toString());
    }

    private long registrations() {
        return StubServer.DEVICES.stream().filter(d -> Host.ANDROID_ID.equals(d.get("android_id"))).count();
    }
}
