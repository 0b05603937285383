/*
 * The host's part, as Robolectric runs the app here: the stand-in server, the device's id and
 * media player, and the main looper that Robolectric keeps paused.
 */
package stubs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class Host {
    public static final String ANDROID_ID = "5e1f0c2a9b7d3e41";
    /**
     * The device's player does not decode the sound: every source lasts half an hour.
     */
    public static final int MEDIA_DURATION_MS = 30 * 60 * 1000;

    public static void start(Context context) throws Exception {
        StubServer.start(context);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0);
            }
        });
    }

    /**
     * Runs what reaches the main looper, from the network and other threads, until the condition
     * holds or ten seconds have passed; returns whether it holds.
     */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
