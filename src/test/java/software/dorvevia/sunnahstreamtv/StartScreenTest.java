/*
 * Checks the start screen's tile grid: all 11 tiles fit inside the screen width, the focused tile
 * is white while the others are transparent, and each tile opens its screen with a "service" extra
 * naming it. It also checks that the live audio tile and an empty last-watched tile only show a
 * toast, and that the online university tile loads its page into a WebView. At xhdpi, which is
 * twice mdpi, 960 by 540 dp is 1920 by 1080 pixels.
 */
package software.dorvevia.sunnahstreamtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import software.dorvevia.sunnahstreamtv.activities.InfoActivity;
import software.dorvevia.sunnahstreamtv.activities.MainActivity;
import software.dorvevia.sunnahstreamtv.activities.ManhajOnlineActivity;
import software.dorvevia.sunnahstreamtv.activities.SearchActivity;
import software.dorvevia.sunnahstreamtv.activities.SettingsActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;

/**
 * On a 1080p TV's screen.
 */
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class StartScreenTest extends AppTest {

    private static int color(View tile) {
        // Tiles are CardViews, and the default colour of their background colour list is the one
        // that shows.
        return ((CardView) tile).getCardBackgroundColor().getDefaultColor();
    }

    private static void assertOpens(StartActivity start, int label, Class<?> screen, String service) {
        Intent intent = clickTile(start, label);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(service, intent.getStringExtra("service"));
    }

    @Test
    public void tilesHighlightTheFocusedOneAndOpenTheirScreens() {
        StartActivity start = launch();
        GridLayout grid = (GridLayout) start.findViewById(R.id.startActivity_gridLayout);
        int screenWidth = start.getResources().getDisplayMetrics().widthPixels;
        // The count covers the nine tiles that open screens plus the two that only show a toast.
        assertEquals(11, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            int[] at = new int[2];
            // getLocationOnScreen gives the left edge in at[0], and the tile's right edge must
            // stay within the width, for example 1920 pixels here; a failure reports the tile's
            // label and where it ends.
            tile.getLocationOnScreen(at);
            assertTrue(tileLabel(tile).getText() + " ends at " + (at[0] + tile.getWidth()),
                    tile.getWidth() > 0 && at[0] >= 0 && at[0] + tile.getWidth() <= screenWidth);
        }
        View first = tile(start, "Last Watched/Listened");
        View search = tile(start, "Search");
        // The first tile starts with focus, so it is white before anything is pressed.
        assertEquals(Color.WHITE, color(first));
        search.requestFocus();
        assertEquals(Color.WHITE, color(search));
        // Focus moves the white highlight, and the tile that lost focus turns transparent.
        assertEquals(Color.TRANSPARENT, color(first));

        assertOpens(start, R.string.favorites_service, MainActivity.class, "Favorites");
        assertOpens(start, R.string.watch_later_service, MainActivity.class, "Watch Later");
        assertOpens(start, R.string.live_video_service, MainActivity.class, "Live Video");
        assertOpens(start, R.string.video_lectures_service, MainActivity.class, "Video Lectures");
        assertOpens(start, R.string.audio_lectures_service, MainActivity.class, "Audio Lectures");
        assertOpens(start, R.string.search_service, SearchActivity.class, "Search");
        assertOpens(start, R.string.settings_service, SettingsActivity.class, "Settings");
        assertOpens(start, R.string.info_service, InfoActivity.class, "Info");
        // These nine tiles, with the two in the next test, account for all 11 tiles in the grid.
        assertOpens(start, R.string.manhaj_university_online_service, ManhajOnlineActivity.class, "Manhaj University Online");
    }

    @Test
    public void liveAudioSaysItComesSoonAndLastWatchedWithNothingSaysSo() {
        StartActivity start = launch();
        // These tiles start no screen, so the result is null and only a toast reports why.
        assertNull(clickTile(start, R.string.live_audio_service));
        assertEquals(start.getString(R.string.feature_available_soon), ShadowToast.getTextOfLatestToast());
        assertNull(clickTile(start, R.string.last_watched_listened_service));
        assertEquals(start.getString(R.string.no_last_watched_listened_content_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manhajUniversityOnlineShowsItsPage() {
        StartActivity start = launch();
        ManhajOnlineActivity manhaj = open(ManhajOnlineActivity.class, clickTile(start, R.string.manhaj_university_online_service));
        // The WebView is the only view set as the screen's content, so it is the first child of
        // the content root.
        WebView page = (WebView) ((ViewGroup) manhaj.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(manhaj.getString(R.string.manhaj_university_online_link), shadowOf(page).getLastLoadedUrl());
    }
}
