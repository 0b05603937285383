package software.dorvevia.sunnahstreamtv.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.managers.AnalyticsManager;
import software.dorvevia.sunnahstreamtv.pojo.AudioChannel;
import software.dorvevia.sunnahstreamtv.pojo.LiveVideo;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;
import software.dorvevia.sunnahstreamtv.utils.HtmlParser;
import software.dorvevia.sunnahstreamtv.utils.Utils;

public class SplashActivity extends Activity {
    private static final String ENCODING_SETTING = "PRAGMA encoding =\'windows-1256\'";
    RequestQueue queue;
    /**
     * Assigned in prepareDBforSearch; the request listeners and the background thread all insert
     * through this one handle.
     */
    public static SQLiteDatabase database;

    /**
     * Static so getLocalizedResources can read it without an instance; it is null until onCreate
     * has run.
     */
    static SharedPreferences sharedPreferences;
    RelativeLayout relativeLayout;
    private MediaPlayer mediaPlayer;
    /**
     * Only countContent changes this value.
     */
    int totalContentCount = 0;

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //SharedPreferences

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);


        queue = Volley.newRequestQueue(this);

        AnalyticsManager analyticsManager = new AnalyticsManager(this,sharedPreferences,queue);
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The device is registered only when the preferences hold no "android_id" key.
        if (!sharedPreferences.contains(AnalyticsManager.ANDROID_ID_PREF_KEY)) {
            analyticsManager.registerDevice(android_id);
        }
        // A saved locale is applied to the resources. Otherwise the language of the current system
        // locale is saved, in capitals as the settings store it, so the next launch takes this
        // first branch.
        if (sharedPreferences.contains("locale")) {
            this.setLocale(sharedPreferences.getString("locale", "-eins"));
            sharedPreferences.edit().putString("locale", sharedPreferences.getString("locale", "-eins")).apply();
        } else {
            Locale current ;
            // From API 24 the configuration exposes a locale list whose first entry is the
            // preferred one; older versions only have the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                current  = getResources().getConfiguration().getLocales().get(0);
            } else{
                //noinspection deprecation
                current = getResources().getConfiguration().locale;
            }
            Log.i("locale", current.getLanguage());

            sharedPreferences.edit().putString("locale", current.getLanguage().toUpperCase(Locale.ROOT)).apply();
        }
        // Intro sound of the splash screen.
        mediaPlayer = MediaPlayer.create(this, R.raw.splash_audio_intro);
        // The player is released once the sound has played.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();

        /*Animations on the Splash Screen*/

        relativeLayout = (RelativeLayout) findViewById(R.id.splashActivity_relativeLayout);
        // The cast requires the layout's background to be an AnimationDrawable. Enter and exit
        // fades of 1500 and 3000 ms blend its frames.
        AnimationDrawable backgroundAnimation = (AnimationDrawable) relativeLayout.getBackground();
        backgroundAnimation.setEnterFadeDuration(1500);
        backgroundAnimation.setExitFadeDuration(3000);
        backgroundAnimation.start();

        // Leaves for StartActivity after a fixed 12 seconds, whether or not the loading started
        // below has finished. The one-second ticks do nothing.
        new CountDownTimer(12000, 1000) { //12 seconds of the Splash Page, then the StartActivity is opened.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Utils.goTo(SplashActivity.this, StartActivity.class);
            }

        }.start();
        // This is called after the timer starts, so fetching and inserting run during the splash
        // time and may continue after it.
        prepareDBforSearch();

    }

    public void prepareDBforSearch() {
        try {
            database = openOrCreateDatabase("SunnahStreamTvDB", Context.MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS movies (id INTEGER PRIMARY KEY AUTOINCREMENT,videoId VARCHAR,title VARCHAR,channelTitle VARCHAR,description VARCHAR,thumbnailUrl VARCHAR,videoUrl VARCHAR,publishedAt VARCHAR,channelId VARCHAR,isLiveVideo VARCHAR,isLiveAudio VARCHAR,isAudioLecture VARCHAR,isVideoLecture VARCHAR)");
            // The table is emptied on every launch, so it holds only the content fetched during
            // this run. The CREATE must come first so the DELETE has a table to act on after a
            // fresh install.
            database.execSQL("DELETE FROM movies");
            database.execSQL(ENCODING_SETTING);
            // The three loaders start without waiting on each other, and each inserts rows as its
            // own responses arrive. Any exception thrown while starting them is swallowed here.
            loadLiveVideoChannels();
            prepareFetchingOfVideoLectures();
            loadAudioChannels();

        } catch (Exception ex) {
        }
    }


    /*Method loadLiveVideoChannels gets the live channels from the Web Server
     * and then fetches the live videos of these channels from YouTube.*/

    public void loadLiveVideoChannels() {

        // Fetches the live channel list from the server, then hands it to getLiveVideos, which
        // queries each channel in turn.
        final List<LiveVideo> liveVideos = new ArrayList<>();

        final String url = getString(R.string.my_Server_Adress) + "/SunnahStreamTv_get_all_live_videos.php";
        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            /*
                    If the specific data is retrieved, it means the URL is correct;
                    so fetch data.
                    */
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject menu = new JSONObject(response);

                    /*Here we want to fetch the channel elements of the Live Videos
                    * and the channel title with the link to send to YouTube. */

                    JSONArray channels = (JSONArray) menu.get("live_videos");

                    /*Now, Im using a “for loop” in order to retrieve every single menu item.*/
                    for (int i = 0; i < channels.length(); i++) {

                        /*getting the channel*/
                        JSONObject channel = channels.getJSONObject(i);

                        liveVideos.add(new LiveVideo(channel.getString("title"), channel.getString("channelid"), channel.getString("platform")));

                    }
                    // The list is passed on even when empty; getLiveVideos then returns without
                    // sending a request.
                    getLiveVideos(liveVideos, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {


            //Response errors are ignored.

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });
        //Adding the StringRequest object into requestQueue.
        queue.add(stringRequest);
    }

    /**
     * Fetches live videos one channel at a time. The request for the next channel is queued only
     * from the success listener of the current one, so channels are requested strictly in list
     * order. The chain stops when the index equals the list size, so an empty list sends no
     * request. A network error on one channel moves on to the next, as a response does.
     */
    public void getLiveVideos(final List<LiveVideo> liveVideos, int index) {
        // The index is held in a one-element array so the anonymous listener can advance it; the
        // inner class cannot reassign the plain int parameter.
        final int[] currentIndex = {index};
        if (currentIndex[0] != liveVideos.size())
        {
        for (int i = 0; i < liveVideos.size(); i++) {
            String API_link = getResources().getString(R.string.youtube_live_video_link);
            String channelId = liveVideos.get(i).getChannelId();
            String youtubeAPIKey = getResources().getString(R.string.Youtube_Developer_KEY);
            String link = API_link + channelId + youtubeAPIKey;
            liveVideos.get(i).setLink(link);
        }
            final String url = liveVideos.get(currentIndex[0]).getLink();
            final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("getLiveVideos -----", response);

                    try {
                        JSONObject jsonResponse = new JSONObject(response);

                        JSONArray jsonArray = jsonResponse.getJSONArray("items");

                        for (int j = 0; j < jsonArray.length(); j++) {

                            /*We are looping each item to fetch the elements just like we did before.*/
                            JSONObject e = (JSONObject) jsonArray.get(j);

                            JSONObject idObject = e.getJSONObject("id");
                            String videoId = idObject.getString("videoId");


                            JSONObject snippetObject = e.getJSONObject("snippet");
                            String title = snippetObject.getString("title");

                            String description = snippetObject.getString("description");
                            String channelTitle = snippetObject.getString("channelTitle");
                            String publishedAt = snippetObject.getString("publishedAt");
                            String channelId = snippetObject.getString("channelId");

                            JSONObject thumbnailsObject = snippetObject.getJSONObject("thumbnails");
                            JSONObject high = thumbnailsObject.getJSONObject("high");
                            String thumbnailUrl = high.getString("url");

                            Movie movie = new Movie();

                            movie.setVideoId(videoId);
                            movie.setTitle(title);
                            movie.setChannelTitle(channelTitle);
                            movie.setDescription(description);
                            movie.setChannelId(channelId);
                            movie.setPublishedAt(publishedAt);
                            movie.setThumbnailUrl(thumbnailUrl);
                            movie.setVideoUrl("");
                            movie.setIsLiveVideo(true);
                            movie.setIsLiveAudio(false);
                            movie.setIsAudioLecture(false);
                            movie.setIsVideoLecture(false);

                            insertMoviesIntoDB(movie);
                            countContent();
                        }
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }

                    // code to call this function for next Links in list

                    getLiveVideos(liveVideos, ++currentIndex[0]);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getLiveVideos(liveVideos, ++currentIndex[0]);
                }
            });

        /*Adding the StringRequest object into requestQueue.*/
            queue.add(stringRequest);
        }
    }
    /*Fetches the channel IDs from the WEB Server, builds the playlist links
    *  for these channels and then loads their playlists.*/

    public void prepareFetchingOfVideoLectures() {

        /*List of the channel IDs*/
        final List<String> channelIds = new ArrayList<>();

        String url = getString(R.string.my_Server_Adress) + "/SunnahStreamTv_get_all_channels.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            /* If the specific data is retrieved, it means the URL is correct;
                    so fetch data.*/
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject menu = new JSONObject(response);
                    JSONArray menuitems = (JSONArray) menu.get("channels");

                    /*Here we want to fetch all the "channels"*/
                    for (int i = 0; i < menuitems.length(); i++) {

                        /* getting the channel */
                        JSONObject channel = menuitems.getJSONObject(i);
                        channelIds.add(channel.getString("channelid"));
                    }
                    List<Playlist> playlistItems = new ArrayList<>();

                    List<String> links = new ArrayList<>();
                    // Each link joins the API prefix, the channel ID and the key suffix without
                    // separators, so the resource strings must carry any needed delimiters.
                    for (int i = 0; i < channelIds.size(); i++) {
                        String API_link = getResources().getString(R.string.get_playlists_of_a_channel_API_link);
                        String channelId = channelIds.get(i);
                        String youtubeAPIKey = getResources().getString(R.string.Youtube_Developer_KEY);
                        String link = API_link + channelId + youtubeAPIKey;
                        links.add(link);
                    }
                    // Starts at index 0 with an empty list that getPlaylists fills as responses
                    // arrive.
                    getPlaylists(links, playlistItems, 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        /* Adding the request to the RequestQueue.*/
        queue.add(stringRequest);
    }

    /* Method to get all the channel playlist items list from Youtube
    * */
    public void getPlaylists(final List<String> links, final List<Playlist> playlistItems, int index) {

        final int[] currentIndex = {index};
        // This is a two-phase walk. The playlists of every channel are collected first, and the
        // video fetch starts only when the index reaches the number of links. With no links at
        // all, getMovieItems is called at once with an empty list and ends immediately.
        if (currentIndex[0] == links.size())
        {
            Log.i( "Index -----","last link id: " + (links.size() - 1));
            getMovieItems(playlistItems, 0);
            Log.i( "Method call","getMovieItems is called ********************************************************************");
        } else {
            final String url = links.get(currentIndex[0]);
            Log.i("getPlaylistURL", "link index: " + currentIndex[0]);

        /*Creating a json StringRequest*/
            final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {
                /*If the response is successful to retrieve the specific data
                * So fetch data.
                * */
                @Override
                public void onResponse(String response) {

                    try {

                        /*Here you have to retrive the json response.*/
                        JSONObject jsonResponse = new JSONObject(response);

                        /*Here we have to fetch the items array.*/
                        JSONArray jsonArray = jsonResponse.getJSONArray("items");

                        for (int j = 0; j < jsonArray.length(); j++) {

                            /*We are looping each item to fetch the elements just like we did before.*/
                            JSONObject e = (JSONObject) jsonArray.get(j);

                            JSONObject idObject = e.getJSONObject("id");
                            String playlistId = idObject.getString("playlistId");

                            JSONObject snippetObject = e.getJSONObject("snippet");
                            String title = snippetObject.getString("title");
                            String description = snippetObject.getString("description");
                            String channelTitle = snippetObject.getString("channelTitle");
                            String publishedAt = snippetObject.getString("publishedAt");
                            String channelId = snippetObject.getString("channelId");

                            JSONObject thumbnailsObject = snippetObject.getJSONObject("thumbnails");
                            JSONObject high = thumbnailsObject.getJSONObject("high");
                            String thumbnailUrl = high.getString("url");

                            Log.i("thumbnailUrl", thumbnailUrl);
                            String getVideosOfPlaylistURL = getResources().getString(R.string.get_videos_of_a_playlist_API_link) +
                                    playlistId + getResources().getString(R.string.Youtube_Developer_KEY);

                            Playlist playlist = new Playlist();

                            playlist.setTitle(title);
                            playlist.setChannelTitle(channelTitle);
                            playlist.setDescription(description);
                            playlist.setChannelId(channelId);
                            playlist.setPublishedAt(publishedAt);
                            playlist.setThumbnailUrl(thumbnailUrl);
                            playlist.setGetVideosOfPlaylistURL(getVideosOfPlaylistURL);
                            playlist.setIsLiveVideo(false);
                            playlist.setIsLiveAudio(false);
                            playlist.setIsVideoLecture(true);
                            playlist.setIsAudioLecture(false);

                            playlistItems.add(playlist);

                        }

                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                    // This call sits after the try, so a JSON error in one channel's response
                    // still moves on to the next channel and then to getMovieItems.
                    getPlaylists(links,playlistItems,++currentIndex[0]);
                }
            }, new Response.ErrorListener() {
                /*A response error moves on to the next channel too.*/
                @Override
                public void onErrorResponse(VolleyError error) {
                    getPlaylists(links,playlistItems,++currentIndex[0]);
                }
            });

            /*Adding the StringRequest object into requestQueue.*/
            queue.add(stringRequest);
        }
    }

    /*This method is called to get the items from the current playlist*/
    public void getMovieItems(final List<Playlist> playlistItems, int index) {
        // Requests the videos of one playlist per call and chains to the next one from the
        // listeners. A network error or a malformed response still advances the walk.
        // Rows are inserted as each response arrives.
        final int[] currentIndex = {index};
        if (currentIndex[0] == playlistItems.size()) {
            Log.i( "Index -----","last playlist item index: " + (playlistItems.size() - 1)); }
        else{
        final String url = playlistItems.get(currentIndex[0]).getGetVideosOfPlaylistURL();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i( "getMovieItems -----", response);
                try {

                    JSONObject jsonResponse = new JSONObject(response);
                    /*Fetch items array.*/
                    JSONArray jsonArray = jsonResponse.getJSONArray("items");

                    for (int j = 0; j < jsonArray.length(); j++) {

                        /*We are looping each item to fetch the video elements.*/
                        JSONObject e = (JSONObject) jsonArray.get(j);

                        JSONObject snippetObject = e.getJSONObject("snippet");
                        String title = snippetObject.getString("title");
                        String description = snippetObject.getString("description");
                        // Descriptions are cut to their first 60 characters before storage.
                        if (description.length() > 60) {
                            description = description.substring(0, 60);
                        }
                        String channelId = snippetObject.getString("channelId");
                        String channelTitle = snippetObject.getString("channelTitle");
                        String publishedAt = snippetObject.getString("publishedAt");
                        // This expects a YouTube timestamp such as "2017-05-04T13:45:10.000Z". The
                        // part before "T" gives the date and the first five characters after it
                        // give the hour and minute, so this becomes "published at: 2017-05-04,
                        // 13:45". The value must contain a "T" followed by at least five
                        // characters.
                        String[] separated = publishedAt.split("T");
                        String publishedAtDate = separated[0];
                        String publishedAtTime = separated[1].substring(0, 5);
                        publishedAt= "published at: " + publishedAtDate + ", " + publishedAtTime;

                        String thumbnailUrl;

                        /*Checking if the item has thumbnails.*/
                        boolean has = snippetObject.has("thumbnails");
                        // Items without a thumbnails object fall back to the standard image URL
                        // from resources instead of failing the whole response.
                        if (has) {

                            JSONObject thumbnailsObject = snippetObject.getJSONObject("thumbnails");
                            JSONObject high = thumbnailsObject.getJSONObject("high");
                            thumbnailUrl = high.getString("url");

                        } else {
                            thumbnailUrl = getResources().getString(R.string.thumbnail_standard_image_url);
                        }

                        /*Finding out the ID of the video */
                        JSONObject resourceId = snippetObject.getJSONObject("resourceId");
                        String videoID = resourceId.getString("videoId");
                        /*Creating the link for the video */
                        String videoUrl = getApplication().getResources().getString(R.string.youtube_video_link) + videoID;

                        Movie movie = new Movie();
                        movie.setVideoId(videoID);
                        movie.setTitle(title);
                        movie.setChannelId(channelId);
                        movie.setChannelTitle(channelTitle);
                        movie.setDescription(description);
                        movie.setThumbnailUrl(thumbnailUrl);
                        movie.setPublishedAt(publishedAt);
                        movie.setVideoUrl(videoUrl);
                        movie.setIsLiveVideo(false);
                        movie.setIsLiveAudio(false);
                        movie.setIsAudioLecture(false);
                        movie.setIsVideoLecture(true);

                        insertMoviesIntoDB(movie);
                        countContent();
                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                /* code to call getMovieItems for next Links in list*/
                getMovieItems(playlistItems, ++currentIndex[0]);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getMovieItems(playlistItems, ++currentIndex[0]);
            }
        });

        /*Adding the StringRequest object into requestQueue.*/
        queue.add(stringRequest);
    }
    }

    //Load audio channel array list
    public void loadAudioChannels() {

        final List<AudioChannel> audioChannels = new ArrayList<>();

        final String url = getString(R.string.my_Server_Adress) + "/SunnahStreamTv_get_all_audio_channels.php";
        //Request to get json from server.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            /**If the specific data is retrieved, it means that the URL is correct;
             *  fetch data. */
            @Override
            public void onResponse(String response) {
                Log.i("response------", response);
                try {

                    JSONObject menu = new JSONObject(response);
                    JSONArray menuitems = (JSONArray) menu.get("audio_channels");

                    //Here we want to fetch all the "channels"
                    for (int i = 0; i < menuitems.length(); i++) {
                        JSONObject channel = menuitems.getJSONObject(i);
                        AudioChannel audioChannel = new AudioChannel();
                        audioChannel.setId(channel.getString("id"));
                        audioChannel.setTitle(channel.getString("title"));
                        audioChannel.setUser_id(channel.getString("user_id"));
                        audioChannel.setPlatform(channel.getString("platform"));
                        audioChannels.add(audioChannel);
                    }
                    List<String> links = new ArrayList<>();
                    // Each show link is the user prefix, the user ID and "/shows". Links are built
                    // in the same order as audioChannels, which getAudioPlaylists depends on.
                    for (int i = 0; i < audioChannels.size(); i++) {
                        String API_link = getResources().getString(R.string.get_all_Shows_of_a_User_link);
                        String userId = audioChannels.get(i).getUser_id();
                        String showsExtra = "/shows";
                        String link = API_link + userId + showsExtra;
                        links.add(link);
                    }
                    List<Playlist> playlistItems = new ArrayList<>();
                    getAudioPlaylists(links,playlistItems,audioChannels,0);
                    // This starts right after the first show request is queued, so the HtmlParser
                    // lectures load on their own thread in parallel with the audio chain rather
                    // than after it.
                    getRamzaanLectures();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        queue.add(stringRequest);
    }

    /*Method to get all the channel playlist items list for Audio Channels*/

    public void getAudioPlaylists(final List<String> links, final List<Playlist> playlistItems, final List<AudioChannel> audioChannels , int index) {

        // This follows the same sequential pattern as getPlaylists. Shows for every audio channel
        // are collected first, then getAudioLectures walks them. A JSON error or a response error
        // on one channel moves on to the next.
        final int[] currentIndex = {index};
        if (currentIndex[0] == links.size()) {
            Log.i( "Index -----","last Audio link id: " + (links.size() - 1));
            getAudioLectures(playlistItems,0);
            Log.i( "Method call","getAudioItems is called ********************************************************************");
        } else
        {
        /*Creating a json StringRequest*/

            Log.i("audioChannels.size() = ",links.size() +"");
        final String url = links.get(currentIndex[0]);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            /* If the response is success to retrieve the specific data.    * So fetch data. */
            @Override
            public void onResponse(String response) {
                Log.i("getSpreakerShows ------", response);

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONObject responseJSON = jsonResponse.getJSONObject("response");
                    JSONArray jsonArray = responseJSON.getJSONArray("items");

                    for (int j = 0; j < jsonArray.length();j++)
                    {
                        JSONObject e = (JSONObject) jsonArray.get(j);

                        String showId = e.getString("show_id");
                        String title = e.getString("title");
                        String description = e.getString("site_url");
                        String userId = e.getString("author_id");
                        String image_original_url = e.getString("image_original_url");

                        String getVideosOfPlaylistURL = getResources().getString(R.string.get_all_Episodes_of_a_Show_link) +
                                showId + "/episodes?limit=100000";

                        Playlist playlist = new Playlist();

                        playlist.setId(showId);
                        playlist.setTitle(title);
                        // This relies on links and audioChannels being parallel lists built in the
                        // same order, so the link index also picks the channel whose title labels
                        // the show.
                        playlist.setChannelTitle(audioChannels.get(currentIndex[0]).getTitle());
                        playlist.setDescription(description);
                        playlist.setChannelId(userId);
                        playlist.setPublishedAt("PublishedAt not set");
                        playlist.setThumbnailUrl(image_original_url);
                        playlist.setGetVideosOfPlaylistURL(getVideosOfPlaylistURL);
                        playlist.setIsLiveVideo(false);
                        playlist.setIsLiveAudio(false);
                        playlist.setIsVideoLecture(false);
                        playlist.setIsAudioLecture(true);
                        playlist.setIsPlaylist(true);

                        playlistItems.add(playlist);
                    }

                } catch (JSONException err) {
                    err.printStackTrace();
                }
                getAudioPlaylists(links,playlistItems,audioChannels, ++currentIndex[0]);
            }
        }, new Response.ErrorListener() {
            /*A response error moves on to the next channel too.*/

            @Override
            public void onErrorResponse(VolleyError error) {
                getAudioPlaylists(links,playlistItems,audioChannels, ++currentIndex[0]);
            }
        });

        /*Adding the StringRequest object into requestQueue.*/
        queue.add(stringRequest);
    }
    }

    /* Method to get all the Audio Lectures for current Channel
     * */
    public void getAudioLectures(final List<Playlist> playlistItems, int index) {
        final int[] currentIndex = {index};
        if (currentIndex[0] == playlistItems.size()) {
            Log.i( "Index -----","last Audio playlist item index: " + (playlistItems.size() - 1)); }
        else {
        /*Creating a json StringRequest*/
        final String url = playlistItems.get(currentIndex[0]).getGetVideosOfPlaylistURL();

        final StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            /* If the response is following to retrieve the particular data.    * So the fetch data. */
            @Override
            public void onResponse(String response) {
                Log.i( "getAudioItems -----", response);
                try {

                    JSONObject jsonResponse = new JSONObject(response);
                    JSONObject responseJSON = jsonResponse.getJSONObject("response");
                    JSONArray jsonArray = responseJSON.getJSONArray("items");

                    for (int j = 0; j < jsonArray.length();j++) {

                    /*We are looping each item to fetch the video elements.*/
                        JSONObject e = (JSONObject) jsonArray.get(j);

                        String episodeId = e.getString("episode_id");
                        String title = e.getString("title");
                        e.getString("duration");

                        String userId = e.getString("author_id");

                        String publishedAt = e.getString("published_at");
                        // Expects a date and a time separated by a space, so "2019-03-01 12:00:00"
                        // becomes "published at: 2019-03-01, 12:00:00". A value without a space
                        // does not fit this split.
                        String[] separated = publishedAt.split(" ");
                        String publishedAtDate = separated[0];
                        String publishedAtTime = separated[1];
                        publishedAt = "published at: " + publishedAtDate + ", " + publishedAtTime;

                        String image_original_url = e.getString("image_original_url");

                        /*Creating the link for the Audio Lecture*/
                        String videoUrl = getApplication().getResources().getString(R.string.get_Episode_play_link) + episodeId + "/shoutcast?force_http=true";

                        Movie movie = new Movie();
                        movie.setVideoId(episodeId);
                        movie.setTitle(title);
                        movie.setChannelId(userId);
                        // The show title serves as both the channel title and the description of
                        // each episode.
                        movie.setChannelTitle(playlistItems.get(currentIndex[0]).getTitle());
                        movie.setDescription(playlistItems.get(currentIndex[0]).getTitle());
                        movie.setThumbnailUrl(image_original_url);
                        movie.setPublishedAt(publishedAt);
                        movie.setVideoUrl(videoUrl);
                        movie.setIsLiveVideo(false);
                        movie.setIsLiveAudio(false);
                        movie.setIsAudioLecture(true);
                        movie.setIsVideoLecture(false);

                        insertMoviesIntoDB(movie);
                        countContent();

                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                /* code to call getAudioLectures for next Links in list     */
                getAudioLectures(playlistItems,++currentIndex[0]);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getAudioLectures(playlistItems,++currentIndex[0]);
            }
        }) ;
        /*Adding the StringRequest object into requestQueue.*/
        queue.add(stringRequest);
    }
    }
    /* This method loads the Ramadaan Lectures through the HtmlParser on a background thread.*/
    private void getRamzaanLectures() {
        // Runs on a separate thread so the blocking HtmlParser calls stay off the main thread. One
        // IOException ends the loop for all remaining playlists, but rows already inserted are
        // kept.
        final Thread ramzaanThread = new Thread() {
            public void run() {
                try {
                    List<Playlist> ramzaanPlaylists = HtmlParser.getRamzaanPlaylists();
                    for (Playlist playlist : ramzaanPlaylists) {

                        List<Movie> movieList = HtmlParser.getMoviesOfRamzaanPlaylist(playlist);
                        for (Movie movie : movieList) {
                            insertMoviesIntoDB(movie);
                            countContent();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        ramzaanThread.start();
    }//RamadaanLectures Finished
    /*Method save the data into the SQLite Datatbases*/
    public void insertMoviesIntoDB(Movie movie) {
        // Every value goes through sqlEscapeString, which wraps it in single quotes and doubles
        // any embedded quote, so "it's" is written as 'it''s'. The four flags are stored as their
        // toString text in VARCHAR columns.
        database.execSQL("INSERT INTO movies (videoId, title, channelTitle, description, thumbnailUrl, videoUrl, publishedAt, channelId, isLiveVideo, isLiveAudio, isAudioLecture, isVideoLecture)" +
                "VALUES (" + DatabaseUtils.sqlEscapeString(movie.getVideoId()) + ", " + DatabaseUtils.sqlEscapeString(movie.getTitle()) + ", " + DatabaseUtils.sqlEscapeString(movie.getChannelTitle()) + ", " + DatabaseUtils.sqlEscapeString(checkVideoDescription(movie)) + ", " + DatabaseUtils.sqlEscapeString(movie.getThumbnailUrl()) + ", " + DatabaseUtils.sqlEscapeString(movie.getVideoUrl()) + ", " + DatabaseUtils.sqlEscapeString(movie.getPublishedAt()) + ", " + DatabaseUtils.sqlEscapeString(movie.getChannelId()) + ", " + DatabaseUtils.sqlEscapeString(movie.getIsLiveVideo().toString()) + ", " + DatabaseUtils.sqlEscapeString(movie.getIsLiveAudio().toString()) + ", " + DatabaseUtils.sqlEscapeString(movie.getIsAudioLecture().toString()) + ", " + DatabaseUtils.sqlEscapeString(movie.getIsVideoLecture().toString()) + ")");
        Log.i("insert Movie","insert into DB: "+ movie.getTitle());
    }
    /**
     * Descriptions shorter than two characters, including empty ones, are stored as an empty
     * string; longer ones pass through unchanged.
     */
    public String checkVideoDescription(Movie movie) {
        String description;
        if(movie.getDescription().length() < 2){
            description = "";
        } else {
            description = movie.getDescription();
        }
        return description;
    }
    /**
     * Counts the rows inserted by every loader during this launch; the count is only logged. It is
     * called both from request listeners and from the background thread, so it is synchronized.
     */
    public synchronized void countContent ()
    {
        totalContentCount++;
        Log.i("totalContentCount", totalContentCount + " total content on Menhaj An-Nubuwah! Al Hamdu liLLAH-----------------------**");
    }
    //Method sets the given Locale on the resources of the Application.
    public void setLocale(String lang) {
        // Changes the configuration of this activity's Resources in place, so strings loaded
        // afterwards come from the matching locale resources.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);
    }
    //Returns the resources for the locale saved in the preferences.
    @NonNull
    public static Resources getLocalizedResources(Context context) {
        // Works on a copy of the configuration, so the given context's own resources stay
        // unchanged. It reads the static preferences assigned in onCreate, so this activity must
        // have been created first in the process; otherwise sharedPreferences is null.
        Configuration conf = context.getResources().getConfiguration();

        Configuration localizedConf = new Configuration(conf);
        Locale locale = new Locale(sharedPreferences.getString("locale", "-eins"));
        localizedConf.setLocale(locale);
        Context localizedContext = context.createConfigurationContext(localizedConf);
        return localizedContext.getResources();
    }
}
