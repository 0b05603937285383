/*
 * Scrapes a directory-listing HTML page with Jsoup to build audio lecture playlists and their
 * tracks. getRamzaanPlaylists fetches the base listing and trims the leading images and links. It
 * then pairs the i-th remaining image with the i-th link and turns entries whose image HTML
 * contains DIR into playlists pointing at that subdirectory, after one fixed playlist that points
 * back at the base listing. getMoviesOfRamzaanPlaylist fetches the listing a playlist points to,
 * trims it, and passes it to getMoviesAsList, which keeps entries marked SND as audio movies with
 * absolute URLs. Jsoup's get blocks on the network and throws IOException, so callers must run
 * these methods off Android's main thread.
 */
package software.dorvevia.sunnahstreamtv.utils;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;

public class HtmlParser
{
    /**
     * Resource strings are read when the class initializes, so AppHolder.APP must already be set
     * before HtmlParser is first touched. MORE_DURUS also serves as the marker that
     * getMoviesOfRamzaanPlaylist tests titles against.
     */
    public static final String MORE_DURUS = AppHolder.APP.getApplicationContext().getString(R.string.ramzaan_more_durus);
    public static final String RAMZAAN_THUMBNAIL_URL = AppHolder.APP.getApplicationContext()
            .getString(R.string.ramzaan_thumbnail_url);

    /**
     * Makes the Ramadan playlists
     */
    public static List<Playlist> getRamzaanPlaylists()
            throws IOException
    {
        String baseUrl = "http://utbah.athaar.org/audio_en/";

        print("Fetching %s...", baseUrl);
        Document doc = Jsoup.connect(baseUrl)
                .get();
        Log.i("doc", doc.toString());

        Elements imgs = doc.select("img");
        Elements links = doc.select("a[href]");
        //remove the first 2 images and the first 5 links
        imgs.remove(0);
        imgs.remove(0);
        links.remove(0);
        links.remove(0);
        links.remove(0);
        links.remove(0);
        links.remove(0);
        longInfo(imgs.toString());
        longInfo(links.toString());

        String link;
        String title;
        List<Playlist> playlists = new ArrayList<>();

        // manually add more lectures to beginning of list
        Playlist playlist = new Playlist();
        playlist.setId("no ID");
        playlist.setTitle(MORE_DURUS);
        playlist.setChannelTitle(MORE_DURUS);
        playlist.setDescription("");
        playlist.setChannelId("");
        playlist.setPublishedAt("PublishedAt not set");
        playlist.setThumbnailUrl(RAMZAAN_THUMBNAIL_URL);
        playlist.setGetVideosOfPlaylistURL(baseUrl);
        playlist.setIsLiveVideo(false);
        playlist.setIsLiveAudio(false);
        playlist.setIsVideoLecture(false);
        playlist.setIsAudioLecture(true);
        playlist.setIsPlaylist(true);
        playlist.setIsRamzaan(true);
        playlists.add(playlist);

        // get recorded lecture links
        for (int i = 0; i < imgs.size(); i++) {
            //get link
            link = links.get(i)
                    .toString();
            // For a link that prints as `<a href="x/">X</a>`, the start is indexOf of `<a href="`
            // plus its 9 characters. The end is the first `">`, which yields "x/". The title
            // further down is the text between that `">` and `</a>`, which is "X".
            link = link.substring(link.indexOf("<a href=\"") + 9,
                    link.indexOf("\">"));
            // The href is treated as relative and appended directly. This works because baseUrl
            // ends with a slash.
            link = baseUrl + link;

            //get title
            title = links.get(i)
                    .toString();
            title = title.substring(title.indexOf("\">") + 2,
                    title.indexOf("</a>"));

            // check if it is a directory
            if (imgs.get(i)
                    .toString()
                    .contains("DIR")) {
                Playlist directoryPlaylist = new Playlist();
                directoryPlaylist.setId("no ID");
                directoryPlaylist.setTitle(title);
                directoryPlaylist.setChannelTitle(title);
                directoryPlaylist.setDescription("");
                directoryPlaylist.setChannelId("");
                directoryPlaylist.setPublishedAt("PublishedAt not set");
                directoryPlaylist.setThumbnailUrl(RAMZAAN_THUMBNAIL_URL);
                directoryPlaylist.setGetVideosOfPlaylistURL(link);
                directoryPlaylist.setIsLiveVideo(false);
                directoryPlaylist.setIsLiveAudio(false);
                directoryPlaylist.setIsVideoLecture(false);
                directoryPlaylist.setIsAudioLecture(true);
                directoryPlaylist.setIsPlaylist(true);
                directoryPlaylist.setIsRamzaan(true);

                playlists.add(directoryPlaylist);

                //log it
                longInfo(title);
                longInfo(link);
            }
        }
        return playlists;
    }

    /**
     * Gets the movies
     */
    public static List<Movie> getMoviesOfRamzaanPlaylist(Playlist playlist)
            throws IOException
    {
        List<Movie> moviesAsList = new ArrayList<>();

        //if more ramzaan durus
        if (playlist.getTitle()
                .equals(MORE_DURUS)) {

            String baseUrl = "http://utbah.athaar.org/audio_en/";

            print("Fetching %s...", baseUrl);
            Document doc = Jsoup.connect(baseUrl)
                    .get();
            Log.i("doc", doc.toString());

            Elements imgs = doc.select("img");
            Elements links = doc.select("a[href]");
            //remove the first 2 images and the first 5 links
            imgs.remove(0);
            imgs.remove(0);
            links.remove(0);
            links.remove(0);
            links.remove(0);
            links.remove(0);
            links.remove(0);
            longInfo(imgs.toString());
            longInfo(links.toString());

            // Relative track links resolve against baseUrl, just as the directory links did.
            moviesAsList = getMoviesAsList(baseUrl, imgs, links);
        }
        else {
            // This is the absolute subdirectory URL that getRamzaanPlaylists stored.
            String url = playlist.getGetVideosOfPlaylistURL();

            print("Fetching %s...", url);
            Document doc = Jsoup.connect(url)
                    .get();
            Log.i("doc", doc.toString());

            Elements imgs = doc.select("img");
            Elements links = doc.select("a[href]");

            //remove the first 2 and last image and the first 5 and last link
            imgs.remove(0);
            imgs.remove(0);
            // Subdirectory pages also drop their last image and last link. Each list therefore
            // shrinks by one more than on the base page, and the index pairing is kept.
            imgs.remove(imgs.size() - 1);
            links.remove(0);
            links.remove(0);
            links.remove(0);
            links.remove(0);
            links.remove(0);
            links.remove(links.size() - 1);
            longInfo(imgs.toString());
            longInfo(links.toString());

            moviesAsList = getMoviesAsList(url, imgs, links);
        }
        return moviesAsList;
    }

    /**
     * @return list of movies
     */
    private static List<Movie> getMoviesAsList(String url, Elements imgs, Elements links)
    {
        String link;
        String title;
        List<Movie> movieList = new ArrayList<>();

        // get recorded lecture links
        for (int i = 0; i < imgs.size(); i++) {
            //get link
            link = links.get(i)
                    .toString();
            link = link.substring(link.indexOf("<a href=\"") + 9,
                    link.indexOf("\">"));
            link = url + link;

            //get title
            title = links.get(i)
                    .toString();
            title = title.substring(title.indexOf("\">") + 2,
                    title.indexOf("</a>"));

            // check if it is a sound file
            if (imgs.get(i)
                    .toString()
                    .contains("SND")) {
                Movie movie = new Movie();
                movie.setVideoId("No ID");
                movie.setTitle(title);
                movie.setChannelId("No ID");
                // Every movie gets the MORE_DURUS channel title and the shared thumbnail,
                // whichever playlist it came from.
                movie.setChannelTitle(MORE_DURUS);
                movie.setDescription("");
                movie.setThumbnailUrl(RAMZAAN_THUMBNAIL_URL);
                movie.setPublishedAt("");
                movie.setVideoUrl(link);

                movie.setIsLiveVideo(false);
                movie.setIsLiveAudio(false);
                movie.setIsAudioLecture(true);
                movie.setIsVideoLecture(false);

                movieList.add(movie);

                //log it
                longInfo(title);
                longInfo(link);
            }
        }
        return movieList;
    }

    /**
     * Logs the string in chunks of at most 4000 chars
     */
    public static void longInfo(String str)
    {
        // The string is cut into pieces of at most 4000 characters by recursion. For example, 9000
        // characters log as 4000, 4000 and 1000.
        if (str.length() > 4000) {
            Log.i("links", str.substring(0, 4000));
            longInfo(str.substring(4000));
        }
        else
            Log.i("links", str);
    }

    private static void print(String msg, Object... args)
    {
        // Builds the message with String.format, so a % in msg must match args.
        Log.i("parser", String.format(msg, args));
    }

    private static String trim(String s, int width)
    {
        if (s.length() > width)
            return s.substring(0, width - 1) + ".";
        else
            return s;
    }
}
