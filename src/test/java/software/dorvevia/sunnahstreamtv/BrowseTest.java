/*
 * Browse-level tests that each start from the start screen. They click a service tile, wait for
 * MainActivity's rows to fill, click a card, and follow the started intents down to playback. One
 * test covers the live video row, one a video lecture playlist and its details list, and one the
 * audio lecture rows, including a Ramadan playlist and an episode. Each test confirms that a watch
 * record for the played id reaches StubServer, and two of them check what the last-watched tile
 * opens afterwards.
 */
package software.dorvevia.sunnahstreamtv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import software.dorvevia.sunnahstreamtv.activities.AudioPlayerActivity;
import software.dorvevia.sunnahstreamtv.activities.DetailsActivity;
import software.dorvevia.sunnahstreamtv.activities.MainActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import stubs.Host;
import stubs.StubServer;

public class BrowseTest extends AppTest {

    @Test
    public void liveVideoRowPlaysEachChannelsLiveStreamAndRecordsTheWatch() throws Exception {
        MainActivity main = open(MainActivity.class, clickTile(launch(), R.string.live_video_service));
        awaitRow(main, "Live Video", 2);
        // titles() sorts the names, so this order is alphabetical, not the order on screen.
        assertEquals(Arrays.asList("Live from Makkah", "Live from the Prophet's Mosque"), titles(rows(main).get("Live Video")));

        Intent played = click(main, card(rows(main).get("Live Video"), "Live from Makkah"));
        // The card's intent carries the channel's live video id under "videoid", the key the
        // YouTube player screen reads.
        assertEquals("makkahLive1", played.getStringExtra("videoid"));
        YouTubePlaybackOverlayActivity player = open(YouTubePlaybackOverlayActivity.class, played);
        WebView page = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The player page is the watch link from the string resource with that id added to the
        // end.
        assertEquals("https://www.youtube.com/watch?v=makkahLive1", shadowOf(page).getLastLoadedUrl());
        // The record is posted through the Volley queue, so it is awaited rather than checked at
        // once.
        await(() -> watchRecorded("makkahLive1"));
    }

    @Test
    public void videoLecturePlaylistOpensItsVideosAndAVideoPlaysIsRecordedAndLastWatched() throws Exception {
        StartActivity start = launch();
        MainActivity main = open(MainActivity.class, clickTile(start, R.string.video_lectures_service));
        // Both rows are awaited, since they may fill at different times.
        awaitRow(main, "Sunnah Lectures", 2);
        awaitRow(main, "Manhaj Studies", 2);
        // Natural String order places the Latin title ahead of the Arabic one.
        assertEquals(Arrays.asList("Usool as-Sunnah", "شرح الأربعين النووية"), titles(rows(main).get("Manhaj Studies")));

        Intent opened = click(main, card(rows(main).get("Sunnah Lectures"), "Explanation of Kitab at-Tawheed"));
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        // Before any video has played, the last-watched tile opens a DetailsActivity. clickTile
        // reads start's own intent queue, so this does not use up the intent captured above.
        assertEquals(DetailsActivity.class.getName(), clickTile(start, R.string.last_watched_listened_service).getComponent().getClassName());

        DetailsActivity details = open(DetailsActivity.class, opened);
        RecyclerView list = detailsList(details, 3);
        assertEquals("Tawheed Lesson 1", text(list.getChildAt(0), R.id.item_movie_title));
        // The raw publishedAt value is shown formatted as date and then hours and minutes after a
        // "published at: " prefix.
        assertEquals("published at: 2017-05-04, 13:45",
                text(list.getChildAt(0), R.id.item_movie_timestamp));
        // Only the length of the shown description is pinned here, not its text.
        assertEquals(60, text(list.getChildAt(0), R.id.item_movie_description).length());

        // The second row, at index 1, holds the video tawheed02.
        Intent played = click(details, list.getChildAt(1));
        assertEquals(YouTubePlaybackOverlayActivity.class.getName(), played.getComponent().getClassName());
        assertEquals("tawheed02", played.getStringExtra("videoid"));
        await(() -> watchRecorded("tawheed02"));
        Intent again = clickTile(start, R.string.last_watched_listened_service);
        // Once a video has played, the last-watched tile opens the player directly with that
        // video's id.
        assertEquals("tawheed02", again.getStringExtra("videoid"));
    }

    @Test
    public void audioLecturesShowShowsAndRamadanPlaylistsWhoseEpisodesOpenThePlayer() throws Exception {
        StartActivity start = launch();
        MainActivity main = open(MainActivity.class, clickTile(start, R.string.audio_lectures_service));
        awaitRow(main, "Sunnah Radio", 2);
        awaitRow(main, "Ramadan Lectures", 3);
        // Sorted titles, including the trailing slashes they are served with.
        assertEquals(Arrays.asList("More Durus", "Ramadan 1438/", "Ramadan 1439/"), titles(rows(main).get("Ramadan Lectures")));

        DetailsActivity ramadan = open(DetailsActivity.class, click(main, card(rows(main).get("Ramadan Lectures"), "Ramadan 1438/")));
        RecyclerView lectures = detailsList(ramadan, 2);
        // The lecture title is shown exactly as given, file extension included.
        assertEquals("02 The Fasting Person's Manners.wav", text(lectures.getChildAt(1), R.id.item_movie_title));

        // Reuses the same start screen, so the tile click in openEpisode queues its intent on
        // start again.
        Intent played = openEpisode(start);
        assertEquals(AudioPlayerActivity.class.getName(), played.getComponent().getClassName());
        // The episode travels as a Serializable Movie under the "audio lecture" key.
        Movie episode = (Movie) played.getSerializableExtra("audio lecture");
        assertEquals("Sharh as-Sunnah 2", episode.getTitle());
        assertEquals("http://127.0.0.1:8790/spreaker/v2/episodes/7002/shoutcast?force_http=true", episode.getVideoUrl());
        // The audio watch record is filed under the episode number that also appears in its stream
        // URL.
        await(() -> watchRecorded("7002"));
        // After an audio lecture, the last-watched tile opens the audio player instead of the
        // YouTube screen.
        assertEquals(AudioPlayerActivity.class.getName(), clickTile(start, R.string.last_watched_listened_service).getComponent().getClassName());
    }
}
