/*
 * The device's media player, as Robolectric's shadow plays it, but for one call: like a device, it
 * ignores start() on a player that has no data source yet, where the shadow fails.
 */
package stubs;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void start() {
        if (getState() != State.IDLE) {
            super.start();
        }
    }
}
