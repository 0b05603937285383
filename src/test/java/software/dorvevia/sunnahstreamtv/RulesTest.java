/*
 * Unit checks for PojoConverter's mapping between Movie and Playlist, FavoritesWatchLater's
 * removal of repeated Watch Later items, and HtmlParser's reading of a lecture index into folders
 * and sound files. The movie helper builds a Movie whose title, thumbnail and video URL all come
 * from its id, so the results can be traced back to it.
 */
package software.dorvevia.sunnahstreamtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import software.dorvevia.sunnahstreamtv.pojo.FavoritesWatchLater;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;
import software.dorvevia.sunnahstreamtv.utils.HtmlParser;
import software.dorvevia.sunnahstreamtv.utils.PojoConverter;

public class RulesTest extends AppTest {

    private static Movie movie(String id, boolean video, boolean audio) {
        Movie movie = new Movie();
        movie.setVideoId(id);
        movie.setTitle("Title " + id);
        movie.setChannelTitle("Channel");
        movie.setDescription("Description");
        movie.setThumbnailUrl("http://127.0.0.1:8790/images/" + id + ".png");
        movie.setVideoUrl("http://127.0.0.1:8790/" + id);
        movie.setIsVideoLecture(video);
        movie.setIsAudioLecture(audio);
        return movie;
    }

    @Test
    public void pojoConverterKeepsTheKindAndTheLinkAndDropsAudioChannelTitles() {
        // A movie marked as both video and audio becomes a video item: the audio flag is dropped
        // and the video URL is carried as the playlist's videos URL.
        Playlist video = PojoConverter.movieToPlaylist(movie("v", true, true));
        assertFalse(video.getIsPlaylist());
        assertTrue(video.getIsVideoLecture());
        assertFalse(video.getIsAudioLecture());
        assertEquals("http://127.0.0.1:8790/v", video.getGetVideosOfPlaylistURL());
        Movie back = PojoConverter.playlistToMovie(video);
        // For a video item, the channel title survives the round trip back to a Movie.
        assertEquals("Channel", back.getChannelTitle());
        assertEquals("http://127.0.0.1:8790/v", back.getVideoUrl());
        assertTrue(back.getIsVideoLecture());

        // An audio item round-trips with its kind kept, but its channel title and description come
        // back as empty strings.
        Movie audio = PojoConverter.playlistToMovie(PojoConverter.movieToPlaylist(movie("a", false, true)));
        assertTrue(audio.getIsAudioLecture());
        assertFalse(audio.getIsVideoLecture());
        assertEquals("", audio.getChannelTitle());
        assertEquals("", audio.getDescription());

        Playlist neither = PojoConverter.movieToPlaylist(movie("n", false, false));
        // With neither kind set, the video flag is null rather than false, and the channel title
        // comes back null.
        assertNull(neither.getIsVideoLecture());
        assertNull(PojoConverter.playlistToMovie(neither).getChannelTitle());
    }

    @Test
    public void watchLaterRemovesEveryCopyOfAnItemAndKeepsTheOthers() {
        FavoritesWatchLater saved = FavoritesWatchLater.getFavoritesWatchLater(app);
        saved.putMovieAsWatchLaterIntoPrefs(movie("a", false, true));
        saved.putMovieAsWatchLaterIntoPrefs(movie("a", false, true));
        saved.putMovieAsWatchLaterIntoPrefs(movie("b", true, false));
        // Three of the four saves are the same item "a", and all of them are kept.
        saved.putMovieAsWatchLaterIntoPrefs(movie("a", false, true));

        FavoritesWatchLater reloaded = FavoritesWatchLater.getFavoritesWatchLater(app);
        assertEquals(4, reloaded.getWatchLaterMovies().size());
        // Removing through a Playlist converted from the same movie drops every copy of "a", so
        // one item is left.
        reloaded.deleteWatchLater(PojoConverter.movieToPlaylist(movie("a", false, true)), false);
        List<Movie> left = FavoritesWatchLater.getFavoritesWatchLater(app).getWatchLaterMovies();
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).getVideoId());
    }

    @Test
    public void htmlParserReadsTheFoldersAndSoundFilesOfTheLecturesIndex() throws Exception {
        List<Playlist> playlists = HtmlParser.getRamzaanPlaylists();
        List<String> titles = new ArrayList<>();
        for (Playlist playlist : playlists) {
            titles.add(playlist.getTitle());
            // Every entry read from the index is marked as a Ramadan audio playlist.
            assertTrue(playlist.getIsRamzaan() && playlist.getIsPlaylist() && playlist.getIsAudioLecture());
        }
        // The first entry is "More Durus", and the folder names that follow keep their trailing
        // slash.
        assertEquals(Arrays.asList("More Durus", "Ramadan 1438/", "Ramadan 1439/"), titles);
        // The space in the folder name becomes %20 in the folder's URL.
        assertEquals("http://utbah.athaar.org/audio_en/Ramadan%201438/", playlists.get(1).getGetVideosOfPlaylistURL());

        List<Movie> folder = HtmlParser.getMoviesOfRamzaanPlaylist(playlists.get(1));
        assertEquals(2, folder.size());
        // The file's title stays readable while its URL is percent-encoded, and the file takes
        // "More Durus" as its channel title.
        assertEquals("02 The Fasting Person's Manners.wav", folder.get(1).getTitle());
        assertEquals("http://utbah.athaar.org/audio_en/Ramadan%201438/02%20The%20Fasting%20Person's%20Manners.wav", folder.get(1).getVideoUrl());
        assertEquals("More Durus", folder.get(1).getChannelTitle());

        // The "More Durus" entry lists the two sound files that sit outside the folders.
        List<Movie> root = HtmlParser.getMoviesOfRamzaanPlaylist(playlists.get(0));
        assertEquals(Arrays.asList("Lesson on Patience.wav", "Tafsir of Surah al-Qadr.wav"),
                Arrays.asList(root.get(0).getTitle(), root.get(1).getTitle()));
        assertEquals(2, root.size());
    }
}
