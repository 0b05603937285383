/*
 * Builds the rows of a TV browse screen according to the "service" extra of the launching intent.
 * Favorites and watch-later rows come straight from the locally stored FavoritesWatchLater lists.
 * Live video, video lecture and audio lecture rows come from chained Volley requests: first a
 * channel list from the app server, then one request per channel, and each response fills one card
 * row. The static lists cardPresenterHeaders and cardRowAdapters hold one header and one card
 * adapter per row at matching indices, and every loader clears them before it starts. Selecting a
 * card changes the background and attaches a long-click dialog, and clicking a card opens a
 * details, playback or audio screen chosen from the Playlist's flags.
 */
package software.dorvevia.sunnahstreamtv.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import software.dorvevia.sunnahstreamtv.PicassoBackgroundManager;
import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.YouTubePlaybackOverlayActivity;
import software.dorvevia.sunnahstreamtv.activities.AudioPlayerActivity;
import software.dorvevia.sunnahstreamtv.activities.DetailsActivity;
import software.dorvevia.sunnahstreamtv.activities.ErrorActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;
import software.dorvevia.sunnahstreamtv.managers.AnalyticsManager;
import software.dorvevia.sunnahstreamtv.managers.FavoritesDialogManager;
import software.dorvevia.sunnahstreamtv.pojo.AudioChannel;
import software.dorvevia.sunnahstreamtv.pojo.FavoritesWatchLater;
import software.dorvevia.sunnahstreamtv.pojo.LiveVideo;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;
import software.dorvevia.sunnahstreamtv.presenters.CardPresenter;
import software.dorvevia.sunnahstreamtv.utils.AppHolder;
import software.dorvevia.sunnahstreamtv.utils.HtmlParser;
import software.dorvevia.sunnahstreamtv.utils.PojoConverter;
import software.dorvevia.sunnahstreamtv.utils.Utils;

/*
 * MainFragment class that loads various rows of grid view
 */
public class MainFragment extends BrowseFragment {
    private static final String TAG = MainFragment.class.getSimpleName();

    /**
     * Width and height in pixels of the TextView cards that GridItemPresenter creates;
     * LayoutParams takes pixel values.
     */
    private static final int GRID_ITEM_WIDTH = 300;
    private static final int GRID_ITEM_HEIGHT = 200;

    /**
     * Static, so it is shared by every instance of this fragment. onActivityCreated replaces it,
     * and the selection listener uses it to change the background.
     */
    private static PicassoBackgroundManager picassoBackgroundManager = null;
    /**
     * Holds the ListRows shown on screen. The static loaders receive this adapter and append rows
     * to it, often later from network callbacks, after it has already been set with setAdapter.
     */
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Index i of this list and index i of cardRowAdapters describe the same row, and the loaders
     * rely on that pairing when they build a ListRow. Both lists are static, so every loader
     * clears them before it fills them again.
     */
    static final List<HeaderItem> cardPresenterHeaders = new ArrayList<HeaderItem>();
    static final List<ArrayObjectAdapter> cardRowAdapters = new ArrayList<ArrayObjectAdapter>();

    /**
     * Records a watch entry when a live video or a single media item is clicked; onActivityCreated
     * creates it.
     */
    AnalyticsManager analyticsManager;
    
    /**
     * Scratch list reused by the response callbacks of getLiveVideos and getVideoPlaylists. Each
     * callback clears it first and reads only the items it has just added.
     */
    private static ArrayList<Playlist> mItems = null;
    /**
     * Channel ids in server order, filled by loadChannelsForVideoLectures. Position j matches row
     * j in cardPresenterHeaders and cardRowAdapters, and getVideoPlaylists reads the list in that
     * order.
     */
    private static ArrayList<String> channelIds = null;
    /**
     * Request URLs built by getVideoPlaylists, parallel to channelIds.
     */
    private static ArrayList<String> links = null;
    /**
     * Live channels read from the server list. getLiveVideos later stores a request URL on each
     * entry.
     */
    static final List<LiveVideo> liveVideos = new ArrayList<LiveVideo>();

    public static final int NON_PLAYLIST_CHANNELS_COUNT = 1;
    
    /**
     * Index of the single live video row in both static lists. It is 0 because
     * loadLiveVideoChannels adds that row's header and adapter first, right after clearing the
     * lists. LIVE_RADIO_ROWNUMBER is the index after it.
     */
    public static final int LIVE_VIDEO_ROWNUMBER = 0;
    public static final int LIVE_RADIO_ROWNUMBER = LIVE_VIDEO_ROWNUMBER + 1;

    /*
     * Creates an object of AnalyticsManager class
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        // The order below matters. The UI settings come first, the rows are loaded next (this
        // needs the intent's "service" extra), the listeners are registered after that, and
        // finally the background manager is created and shows the default background until a card
        // is selected.
        super.onActivityCreated(savedInstanceState);

        // The analytics manager gets its own request queue and the preferences object held
        // statically by FavoritesWatchLater.
        analyticsManager = new AnalyticsManager(getActivity(), FavoritesWatchLater.sharedPreferences, Volley.newRequestQueue(getActivity()));
        setupUIElements();

        loadRows();

        setupEventListeners();

        //creates object of PicassoBackgroundManager class
        picassoBackgroundManager = new PicassoBackgroundManager(getActivity());

        // Default background shown before any card with a thumbnail is selected.
        picassoBackgroundManager.updateBackgroundWithDelay("http://www.islamiclandmarks.com/wp-content/uploads/2016/01/Interior-of-Masjid-Quba.jpg");

    }

    //registers the item selection and click listeners
    private void setupEventListeners() {
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
        setOnItemViewClickedListener(new ItemViewClickedListener());
    }

    //Call this method if you want to customize your Top Rows Fragment
    private void setupUIElements() {
        // The app name becomes the title; the comment notes that a badge, if one were set, would
        // be shown instead.
        setTitle(getContext().getResources().getString(R.string.app_name)); // Badge, when set, takes precedent
        // over title
        setHeadersState(HEADERS_ENABLED);
        // With this enabled, pressing back while in the rows moves focus back to the headers
        // column.
        setHeadersTransitionOnBackEnabled(true);
        // set fastLane (or headers) background color
        setBrandColor(getResources().getColor(R.color.fastlane_background));
        // set search icon color
        setSearchAffordanceColor(getResources().getColor(R.color.search_opaque));
    }

    /*
     * Loads rows and associates adapters and header items with respective indices
     */
    private void loadRows() {
        // A new rows adapter on every call, so rows from an earlier load are never shown again.
        // The shared lists are cleared here and again inside each loader.
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        cardPresenterHeaders.clear();
        cardRowAdapters.clear();

        // The launching intent must carry a "service" extra. Without it, service is null and the
        // first equals call throws a NullPointerException. A value that matches none of the
        // checked constants leaves the screen with no rows.
        String service = getActivity().getIntent().getStringExtra("service");
        // Each check compares the extra against one StartActivity constant and calls the loader
        // for that section.
        if (service.equals(StartActivity.FAVORITES)) {
            loadFavorites(getActivity(), mRowsAdapter);
        }

        if (service.equals(StartActivity.WATCH_LATER)) {
            loadWatchLater(getActivity(), mRowsAdapter);
        }

        if (service.equals(StartActivity.VIDEO_LECTURE)) {
            loadChannelsForVideoLectures(getActivity(), mRowsAdapter);
        }

        if (service.equals(StartActivity.LIVE_VIDEO)) {
            loadLiveVideoChannels(getActivity(), mRowsAdapter);
        }

        if (service.equals(StartActivity.AUDIO_LECTURE)) {
            loadAudioChannels(getActivity(), mRowsAdapter);
        }

        // The adapter is set at once. The network loaders add their ListRows to this same adapter
        // later, so rows appear as responses arrive.
        setAdapter(mRowsAdapter);
    }

    /*
     * Loads the favorite playlists and media into rows
     */
    public static void loadFavorites(Context context, ArrayObjectAdapter mRowsAdapter) {
        cardPresenterHeaders.clear();
        cardRowAdapters.clear();

        // rowCounter is the list index of the row being built. It goes up only after the Playlists
        // row. Example: with no favorite playlists and two favorite movies, the Playlists block is
        // skipped, rowCounter stays 0, and the Media row uses index 0 in both lists.
        int rowCounter = 0;

        // Reads the stored favorites and watch-later collections for this context.
        FavoritesWatchLater favoritesWatchLater = FavoritesWatchLater.getFavoritesWatchLater(context);

        if(favoritesWatchLater.getFavoritesPlaylists().size() > 0) {
            // Every header in this class uses id 1. Rows are found by their list index, not by
            // header id.
            cardPresenterHeaders.add(new HeaderItem(1, "Playlists"));

            CardPresenter cardPresenter = new CardPresenter();
            cardRowAdapters.add(new ArrayObjectAdapter(cardPresenter));

            for (int i = 0; i < favoritesWatchLater.getFavoritesPlaylists().size(); i++) {
                Playlist playlist = favoritesWatchLater.getFavoritesPlaylists().get(i);
                // Marking the item as a playlist sends a click on it into the playlist branch of
                // ItemViewClickedListener.
                playlist.setIsPlaylist(true);
                cardRowAdapters.get(rowCounter).add(playlist);
            }

            mRowsAdapter.add(new ListRow(cardPresenterHeaders.get(rowCounter), cardRowAdapters.get(rowCounter)));

            rowCounter++;
        }

        if(favoritesWatchLater.getFavoritesMovies().size() > 0) {
            cardPresenterHeaders.add(new HeaderItem(1, "Media"));

            CardPresenter cardPresenter = new CardPresenter();
            cardRowAdapters.add(new ArrayObjectAdapter(cardPresenter));

            for (int i = 0; i < favoritesWatchLater.getFavoritesMovies().size(); i++) {
                Movie movie = favoritesWatchLater.getFavoritesMovies().get(i);
                // Movies are converted so that every card in the row is a Playlist. The click
                // listener sends items whose getIsPlaylist is false back through playlistToMovie.
                cardRowAdapters.get(rowCounter).add(PojoConverter.movieToPlaylist(movie));
            }

            mRowsAdapter.add(new ListRow(cardPresenterHeaders.get(rowCounter), cardRowAdapters.get(rowCounter)));
        }

        // When both lists are empty, no row is added. A dialog says so, and its only button closes
        // it and returns to StartActivity with an empty extra key and value.
        if(favoritesWatchLater.getFavoritesPlaylists().size() == 0 && favoritesWatchLater.getFavoritesMovies().size() == 0) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.dialog_favorites_title))
                    .setMessage(R.string.dialog_favorites_no_favorites_yet)
                    .setNeutralButton(context.getString(R.string.dialog_news_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Uses the dialog's context captured from the method argument to go
                            // back to the start screen.
                            Utils.goTo(context, StartActivity.class, "", "");
                        }
                    })
                    .show();
        }
    }

    /**
     * Same row building as loadFavorites, but reads the watch-later playlists and movies and shows
     * a watch-later message when both are empty.
     */
    public static void loadWatchLater(Context context, ArrayObjectAdapter mRowsAdapter) {
        cardPresenterHeaders.clear();
        cardRowAdapters.clear();

        int rowCounter = 0;

        FavoritesWatchLater favoritesWatchLater = FavoritesWatchLater.getFavoritesWatchLater(context);

        if(favoritesWatchLater.getWatchLaterPlaylists().size() > 0) {
            cardPresenterHeaders.add(new HeaderItem(1, "Playlists"));

            CardPresenter cardPresenter = new CardPresenter();
            cardRowAdapters.add(new ArrayObjectAdapter(cardPresenter));

            for (int i = 0; i < favoritesWatchLater.getWatchLaterPlaylists().size(); i++) {
                Playlist playlist = favoritesWatchLater.getWatchLaterPlaylists().get(i);
                playlist.setIsPlaylist(true);
                cardRowAdapters.get(rowCounter).add(playlist);
            }

            mRowsAdapter.add(new ListRow(cardPresenterHeaders.get(rowCounter), cardRowAdapters.get(rowCounter)));

            // The Media row uses index 1 only when a Playlists row was added first; otherwise it
            // uses index 0.
            rowCounter++;
        }

        if(favoritesWatchLater.getWatchLaterMovies().size() > 0) {
            cardPresenterHeaders.add(new HeaderItem(1, "Media"));

            CardPresenter cardPresenter = new CardPresenter();
            cardRowAdapters.add(new ArrayObjectAdapter(cardPresenter));

            for (int i = 0; i < favoritesWatchLater.getWatchLaterMovies().size(); i++) {
                Movie movie = favoritesWatchLater.getWatchLaterMovies().get(i);
                cardRowAdapters.get(rowCounter).add(PojoConverter.movieToPlaylist(movie));
            }

            mRowsAdapter.add(new ListRow(cardPresenterHeaders.get(rowCounter), cardRowAdapters.get(rowCounter)));
        }

        // Both watch-later lists are empty, so no rows exist and the dialog sends the user back to
        // the start screen.
        if(favoritesWatchLater.getWatchLaterPlaylists().size() == 0 && favoritesWatchLater.getWatchLaterMovies().size() == 0) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.dialog_favorites_title))
                    .setMessage(R.string.dialog_favorites_no_watch_later_yet)
                    .setNeutralButton(context.getString(R.string.dialog_news_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Utils.goTo(context, StartActivity.class, "", "");
                        }
                    })
                    .show();
        }
    }

    //loadLiveVideoChannels: Loads Live Video Rows
    public static void loadLiveVideoChannels(Context context, ArrayObjectAdapter mRowsAdapter) {
        cardPresenterHeaders.clear();
        cardRowAdapters.clear();
        // liveVideos is also static, so it is emptied here along with the row lists before the
        // server list is parsed.
        liveVideos.clear();

        // The request is asynchronous, and this method returns before any live row exists.
        RequestQueue queue = Volley.newRequestQueue(context);
        // Server address from resources plus a fixed script path. The response is expected to be a
        // JSON object with a "live_videos" array.
        String url = context.getString(R.string.my_Server_Adress) + "/SunnahStreamTv_get_all_live_videos.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("livechannels----", response);
                        try {
                            //Add new Row with Header item
                            cardPresenterHeaders.add(new HeaderItem(1, "Live Video"));

                            //Add an empty adapter for the new row
                            CardPresenter cardPresenter = new CardPresenter();
                            // The header and adapter are added before parsing, at index 0
                            // (LIVE_VIDEO_ROWNUMBER). This works because the lists were cleared
                            // above and, as shown, nothing adds to them before this response
                            // arrives.
                            cardRowAdapters.add(new ArrayObjectAdapter(cardPresenter));

                            //JSONObject to get value of key named live_videos
                            JSONObject json = new JSONObject(response);

                            //JSONArray holding the live video entries
                            JSONArray liveVideoItems  = (JSONArray) json.get("live_videos");

                            //for loop to add each entry of the array to the list of live videos
                            for(int i = 0; i < liveVideoItems.length(); i++)
                            {
                                JSONObject liveVideoJSON = liveVideoItems.getJSONObject(i); // Holds each live video item
                                // Each entry needs "title", "channelid" and "platform". A missing
                                // key throws a JSONException, which stops parsing, and
                                // getLiveVideos is then not called.
                                liveVideos.add(new LiveVideo(liveVideoJSON.getString("title"), liveVideoJSON.getString("channelid"), liveVideoJSON.getString("platform")));
                            }
                            // Passes the static lists on, so getLiveVideos fills and displays the
                            // row created above.
                            getLiveVideos(context, liveVideos, mRowsAdapter, cardPresenterHeaders, cardRowAdapters);
                        } catch (JSONException e) {
                            // On a parse failure only the stack trace is printed. The header and
                            // adapter added above stay in the lists, but no ListRow reaches the
                            // screen.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request for the list shows the error message.
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request for the channel list adds no rows and only shows a short error
                // toast.
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    //getLiveVideos: Gets the live video of each given channel from Youtube
    public static void getLiveVideos(Context context, List<LiveVideo> liveVideos, ArrayObjectAdapter mRowsAdapter, List<HeaderItem> cardPresenterHeaders, List<ArrayObjectAdapter> cardRowAdapters)
    {
        RequestQueue queue = Volley.newRequestQueue(context);
        // A fresh scratch list. All callbacks queued below share it.
        mItems = new ArrayList<Playlist>();

        String link;

        //Generate link for every live video in the prepared list
        for (int i = 0; i < liveVideos.size(); i++)
        {
            // The request URL is the resource prefix, then the channel id, then the key string,
            // joined with no separator. The prefix must therefore end where the id goes, and the
            // key string must begin with whatever follows the id in the query.
            String API_link = context.getResources().getString(R.string.youtube_live_video_link);

            String channelId = liveVideos.get(i).getChannelId();


            String youtubeAPIKey = context.getResources().getString(R.string.Youtube_Developer_KEY);
            link = API_link + channelId + youtubeAPIKey;
            // The URL is stored on the LiveVideo, and the next loop reads it back from there.
            liveVideos.get(i).setLink(link);
        }


        // One request per live channel, all queued at once, so responses may arrive in any order.
        // The live ListRow is added right after this loop, before any response, and its cards
        // appear as responses add to adapter 0.
        for (int i = 0; i < liveVideos.size(); i++)
        {
            String url = liveVideos.get(i).getLink();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("getLiveVideos -----", response);

                            // Volley delivers responses on the main thread one at a time, so
                            // clearing the shared list here leaves it holding only this response's
                            // items.
                            mItems.clear();

                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // Each item needs id.videoId plus the snippet's title,
                                // description, channelTitle, publishedAt, channelId and
                                // thumbnails.high.url. Any missing key throws and skips the rest
                                // of this channel's response.
                                JSONArray itemsArray = jsonResponse.getJSONArray("items");

                                for (int i = 0; i < itemsArray.length(); i++) {
                                    JSONObject item = (JSONObject) itemsArray.get(i);

                                    Log.i("length", String.valueOf(item.length()));

                                    JSONObject id = item.getJSONObject("id");
                                    String videoId = id.getString("videoId");

                                    JSONObject snippet = item.getJSONObject("snippet");
                                    String title = snippet.getString("title");
                                    String description = snippet.getString("description");
                                    String channelTitle = snippet.getString("channelTitle");
                                    String publishedAt = snippet.getString("publishedAt");
                                    String channelId = snippet.getString("channelId");

                                    JSONObject thumbnails = snippet.getJSONObject("thumbnails");

                                    JSONObject high = thumbnails.getJSONObject("high");
                                    String thumbnailUrl = high.getString("url");

                                    Log.i("thumbnailUrl", thumbnailUrl);

                                    Playlist playlist = new Playlist();
                                    playlist.setTitle(title);
                                    playlist.setChannelTitle(channelTitle);
                                    playlist.setDescription(description);
                                    playlist.setChannelId(channelId);
                                    playlist.setPublishedAt(publishedAt);
                                    playlist.setThumbnailUrl(thumbnailUrl);

                                    playlist.setVideoId(videoId);

                                    // Only the live-video flag is set. The click listener checks
                                    // isVideoLecture first and then isLiveVideo, so this card
                                    // opens the player with its videoId.
                                    playlist.setIsLiveVideo(true);
                                    playlist.setIsLiveAudio(false);
                                    playlist.setIsVideoLecture(false);
                                    playlist.setIsAudioLecture(false);

                                    // Live cards count as playlists too, which sends their clicks
                                    // into the flag-based branch rather than the Movie conversion.
                                    playlist.setIsPlaylist(true);

                                    //Add to the ArrayList of Playlist Objects
                                    mItems.add(playlist);
                                }

                                //Add this single playlist item to the row
                                if (!mItems.isEmpty()) {
                                    // Only the first result of each response becomes a card, so
                                    // row 0 gets at most one card per channel, in arrival order.
                                    // Example: with three channels where the second returns an
                                    // empty items array, the row ends up with two cards.
                                    cardRowAdapters.get(LIVE_VIDEO_ROWNUMBER).add(mItems.get(0));  //Should show only the top 1 live video
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // A failed request for one channel is ignored, and that channel simply
                        // contributes no card.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            queue.add(stringRequest);
        }

        //Add new Row with Header item
        mRowsAdapter.add(new ListRow(cardPresenterHeaders.get(LIVE_VIDEO_ROWNUMBER), cardRowAdapters.get(LIVE_VIDEO_ROWNUMBER)));
    }

    //loadChannelsForVideoLectures: Loads Video Lecture Rows
    public static void loadChannelsForVideoLectures(Context context, ArrayObjectAdapter mRowsAdapter) {
        cardPresenterHeaders.clear();
        cardRowAdapters.clear();
        // A new list of channel ids, filled in the same order as the headers and adapters below.
        channelIds = new ArrayList<String>();

        RequestQueue queue = Volley.newRequestQueue(context);
        // The server is expected to return a JSON object with a "channels" array, each entry
        // holding "title" and "channelid".
        String url = context.getString(R.string.my_Server_Adress) + "/SunnahStreamTv_get_all_channels.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("response------", response);
                        try {
                            //JSONObject to get value of key named channels
                            JSONObject json = new JSONObject(response);

                            //JSONArray holding the channel entries
                            JSONArray menuitems  = (JSONArray) json.get("channels");

                            //for loop that increases the ListRow of MainFragment class by the number of items retreived from json
                            for(int i=0; i<menuitems.length();i++)
                            {
                                // For each channel, the header, the empty adapter and the channel
                                // id are added at the same index j. A missing key throws partway
                                // through the loop, and getVideoPlaylists is then never called.
                                JSONObject channel = menuitems.getJSONObject(i); // Holds each menu item

                                //Add new Row with Header item
                                cardPresenterHeaders.add(new HeaderItem(1, channel.getString("title")));

                                //Add an empty adapter for the new row
                                CardPresenter cardPresenter = new CardPresenter();
                                cardRowAdapters.add(new ArrayObjectAdapter(cardPresenter));

                                channelIds.add(channel.getString("channelid"));
                            }
                            // Starts the per-channel playlist requests. These read the channelIds
                            // field, not a parameter.
                            getVideoPlaylists(context, mRowsAdapter, cardPresenterHeaders, cardRowAdapters);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request for the list shows the error message.
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request for the channel list adds no rows and only shows a toast.
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    //getVideoPlaylists: Gets all video playlists of the given channel ids from Youtube
    public static void getVideoPlaylists(Context context, ArrayObjectAdapter mRowsAdapter, List<HeaderItem> cardPresenterHeaders, List<ArrayObjectAdapter> cardRowAdapters)
    {
        RequestQueue queue = Volley.newRequestQueue(context);
        mItems = new ArrayList<Playlist>();

        // URLs built at the same positions as channelIds.
        links = new ArrayList<String>();

        String link;

        //Generate link for every channelId in the prepared list
        for(int j=0; j < channelIds.size(); j++)
        {
            String API_link = context.getResources().getString(R.string.get_playlists_of_a_channel_API_link);

            String channelId = channelIds.get(j);

            String youtubeAPIKey = context.getResources().getString(R.string.Youtube_Developer_KEY);
            // Prefix, channel id and key string are joined with no separator, as in getLiveVideos
            // but with the playlists-of-a-channel prefix.
            link = API_link + channelId + youtubeAPIKey;
            links.add(link);
        }


        for(int j=0; j < channelIds.size(); j++)
        {
            String url = links.get(j);
            // Copying j into a final variable lets each callback know which row index it fills.
            final int finalJ = j;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("getPlaylistItems -----", response);

                            // Clears the shared scratch list, which may still hold another
                            // channel's playlists from an earlier response.
                            mItems.clear();

                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // Each item needs id.playlistId plus the same snippet fields and
                                // high thumbnail as the live video items. A missing key aborts
                                // this channel's row entirely.
                                JSONArray itemsArray = jsonResponse.getJSONArray("items");

                                for (int i = 0; i < itemsArray.length(); i++) {
                                    JSONObject item = (JSONObject) itemsArray.get(i);

                                    Log.i("length", String.valueOf(item.length()));

                                    JSONObject id = item.getJSONObject("id");
                                    String playlistId = id.getString("playlistId");
                                    Log.i("playlistId", playlistId);

                                    JSONObject snippet = item.getJSONObject("snippet");
                                    String title = snippet.getString("title");
                                    String description = snippet.getString("description");
                                    String channelTitle = snippet.getString("channelTitle");
                                    String publishedAt = snippet.getString("publishedAt");
                                    String channelId = snippet.getString("channelId");

                                    JSONObject thumbnails = snippet.getJSONObject("thumbnails");

                                    JSONObject high = thumbnails.getJSONObject("high");
                                    String thumbnailUrl = high.getString("url");

                                    Log.i("thumbnailUrl", thumbnailUrl);


                                    // Prefix, playlist id and key string joined with no separator.
                                    // The result is stored on the Playlist as its videos URL.
                                    String getVideosOfPlaylistURL = context.getResources().getString(R.string.get_videos_of_a_playlist_API_link) + playlistId + context.getResources().getString(R.string.Youtube_Developer_KEY);
                                   Log.i("url", getVideosOfPlaylistURL);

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
                                    // The video-lecture flag makes a click open DetailsActivity
                                    // with this Playlist.
                                    playlist.setIsVideoLecture(true);
                                    playlist.setIsAudioLecture(false);

                                    playlist.setIsPlaylist(true);

                                    //Add to the ArrayList of Playlist Objects
                                    mItems.add(playlist);
                                }

                                // Cards go into row finalJ. Its ListRow is then added only after
                                // this response, so on-screen row order follows response arrival,
                                // not server order. Example: if channel 2 answers before channel
                                // 0, channel 2's row appears first. An empty items array still
                                // adds a row with a header and no cards.
                                for (Playlist playlist : mItems)
                                {
                                    //Add this single playlist item to the row
                                    cardRowAdapters.get(finalJ).add(playlist);
                                }

                                //Add new Row with Header item
                                mRowsAdapter.add(new ListRow(cardPresenterHeaders.get(finalJ), cardRowAdapters.get(finalJ)));
                            }
                            catch (JSONException e) {
                                // A parse failure adds no row for this channel; its header and
                                // adapter stay unused in the lists.
                                e.printStackTrace();

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // A failed playlist request for one channel is ignored, so that channel
                        // gets no row.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            queue.add(stringRequest);
        }
    }

    //loadAudioChannels: Loads Audio Lecture Rows
    public static void loadAudioChannels(Context context, ArrayObjectAdapter mRowsAdapter) {
        cardPresenterHeaders.clear();
        cardRowAdapters.clear();
        // A local list captured by the response callback and then passed to getAudioPlaylists.
        // Position j matches row j.
        final List<AudioChannel> audioChannels = new ArrayList<AudioChannel>();

        RequestQueue queue = Volley.newRequestQueue(context);
        String url = context.getString(R.string.my_Server_Adress) + "/SunnahStreamTv_get_all_audio_channels.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("response------", response);
                        try {
                            //JSONObject to get value of key named Audio Channels
                            JSONObject json = new JSONObject(response);

                            //JSONArray holding the audio channel entries
                            JSONArray audioChannelItems  = (JSONArray) json.get("audio_channels");

                            //for loop that increases the ListRow of MainFragment class by the number of items retreived from json
                            for(int i=0; i<audioChannelItems.length();i++)
                            {
                                // Each entry needs "id", "title", "user_id" and "platform". The
                                // channel, its header and its empty adapter are added at the same
                                // index.
                                JSONObject channelJSON = audioChannelItems.getJSONObject(i); // Holds each audio channel

                                AudioChannel channel = new AudioChannel();
                                channel.setId(channelJSON.getString("id"));
                                channel.setTitle(channelJSON.getString("title"));
                                channel.setUser_id(channelJSON.getString("user_id"));
                                channel.setPlatform(channelJSON.getString("platform"));

                                audioChannels.add(channel);
                                //Add new Row with Header item
                                cardPresenterHeaders.add(new HeaderItem(1, channel.getTitle()));

                                //Add an empty adapter for the new row
                                CardPresenter cardPresenter = new CardPresenter();
                                cardRowAdapters.add(new ArrayObjectAdapter(cardPresenter));
                            }

                            // Runs only after every entry has parsed. A JSONException skips this
                            // call, and with it the Ramzaan row as well.
                            getAudioPlaylists(context, audioChannels, mRowsAdapter, cardPresenterHeaders, cardRowAdapters);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request for the list shows the error message.
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request for the channel list shows a toast and adds no rows at all.
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    //getAudioPlaylists: Gets all shows of the users of the given audio channels
    public static void getAudioPlaylists(Context context, List<AudioChannel> audioChannels, ArrayObjectAdapter mRowsAdapter, List<HeaderItem> cardPresenterHeaders, List<ArrayObjectAdapter> cardRowAdapters)
    {
        RequestQueue queue = Volley.newRequestQueue(context);
        // A local list shared by this call's callbacks. Each callback clears it before use.
        List<Playlist> playlistItems = new ArrayList<Playlist>();

        List<String> links = new ArrayList<String>();

        String link;

        //Generate link for every channel user in the prepared list
        for(int j=0; j < audioChannels.size(); j++)
        {
            String API_link = context.getResources().getString(R.string.get_all_Shows_of_a_User_link);

            String userId = audioChannels.get(j).getUser_id();

            String showsExtra = "/shows";

            // The URL is the shows prefix, then the user id, then "/shows". Example: user id 42
            // gives the prefix followed by "42/shows".
            link = API_link + userId + showsExtra;
            links.add(link);
        }

        Log.i("audioChannels.size() = ","" + audioChannels.size());

        for(int j=0; j < audioChannels.size(); j++)
        {
            String url = links.get(j);
            // Captured so each callback can find its channel's title, header and adapter.
            final int finalJ = j;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("getSpreakerShows ------", response);

                            playlistItems.clear();

                            try {
                                // Show entries sit under "response" and then "items" in the reply.
                                JSONObject jsonResponse = new JSONObject(response).getJSONObject("response");

                                JSONArray itemsArray = jsonResponse.getJSONArray("items");

                                for (int i = 0; i < itemsArray.length(); i++) {
                                    JSONObject item = (JSONObject) itemsArray.get(i);

                                    String showId = item.getString("show_id");

                                    String title = item.getString("title");
                                    // The show's site_url is stored as the Playlist description,
                                    // and author_id as its channel id.
                                    String description = item.getString("site_url");
                                    String userId = item.getString("author_id");

                                    String image_original_url = "";

                                    // Falls back to the standard thumbnail when the key is absent,
                                    // empty, or the text "null". On Android, getString on a JSON
                                    // null returns the text "null", so a null image field also
                                    // takes the fallback.
                                    if(item.has("image_original_url") && !item.getString("image_original_url").equals("null") && item.getString("image_original_url").length()>0)
                                    {
                                        image_original_url = item.getString("image_original_url");
                                    }
                                    else
                                    {
                                        image_original_url = context.getResources().getString(R.string.thumbnail_standard_image_url);
                                    }
                                    // Both the title and the chosen image URL are logged under the
                                    // same tag.
                                    Log.i("image_original_url", title);
                                    Log.i("image_original_url", image_original_url);

                                    // Episodes URL: the resource prefix, the show id, then
                                    // "/episodes?limit=100000".
                                    String getVideosOfPlaylistURL = context.getResources().getString(R.string.get_all_Episodes_of_a_Show_link) + showId + "/episodes?limit=100000";

                                    Playlist playlist = new Playlist();
                                    playlist.setId(showId);
                                    playlist.setTitle(title);
                                    // The channel title comes from the server's audio channel at
                                    // index finalJ, not from the show item.
                                    playlist.setChannelTitle(audioChannels.get(finalJ).getTitle());
                                    playlist.setDescription(description);
                                    playlist.setChannelId(userId);
                                    // Shows carry no publish date here, so a fixed placeholder
                                    // text is stored instead.
                                    playlist.setPublishedAt("PublishedAt not set");
                                    playlist.setThumbnailUrl(image_original_url);
                                    playlist.setGetVideosOfPlaylistURL(getVideosOfPlaylistURL);

                                    playlist.setIsLiveVideo(false);
                                    playlist.setIsLiveAudio(false);
                                    playlist.setIsVideoLecture(false);
                                    // The audio-lecture flag makes a click open DetailsActivity
                                    // with this Playlist.
                                    playlist.setIsAudioLecture(true);

                                    playlist.setIsPlaylist(true);

                                    //Add to the ArrayList of Playlist Objects
                                    playlistItems.add(playlist);
                                }

                                // Same as the video rows: this row's ListRow is added when its
                                // response arrives, so audio rows appear in arrival order.
                                for (Playlist playlist : playlistItems)
                                {
                                    //Add this single playlist item to the row
                                    cardRowAdapters.get(finalJ).add(playlist);
                                }

                                //Add new Row with Header item
                                mRowsAdapter.add(new ListRow(cardPresenterHeaders.get(finalJ), cardRowAdapters.get(finalJ)));
                            }
                            catch (JSONException e) {
                                // A parse failure adds no row for this channel.
                                e.printStackTrace();

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // A failed request for one user's shows is ignored.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            queue.add(stringRequest);
        }
        // Called right after the audio requests are queued, before any response. The Ramzaan row
        // is appended at the end of the lists, after every audio channel's index, so the finalJ
        // lookups in the callbacks still reach their own rows.
        loadRamzaanPlaylists(mRowsAdapter);
    }

    /*
     * Loads a new Thread that gets all playlist of Ramzaan Series in a List and add that list to grid on right section
     */
    private static void loadRamzaanPlaylists(final ArrayObjectAdapter mRowsAdapter){

        // Fetches the Ramzaan playlists on a separate thread. The network and HTML work does not
        // run on the thread that called loadAudioChannels; the row is then built on the main
        // thread, where the audio responses use the same lists and the rows adapter.
        Thread ramzaanThread = new Thread(){

            @Override
            public void run(){

                try{
                    // Network and HTML work runs on this worker thread. An IOException skips the
                    // row entirely.
                    final List<Playlist> playlistItems = HtmlParser.getRamzaanPlaylists();

                    // Posting to the main looper keeps every change to the shared lists and the
                    // rows adapter on the main thread, the same thread that runs the Volley
                    // callbacks.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            //Add new Row with Header item
                            cardPresenterHeaders.add(new HeaderItem(1, AppHolder.APP.getApplicationContext().getString(R.string.ramzaan_channel_title)));

                            CardPresenter cardPresenter = new CardPresenter();
                            // The new header and adapter are appended together inside one
                            // main-thread runnable, so index size - 1 points to the same new row
                            // in both lists below.
                            cardRowAdapters.add(new ArrayObjectAdapter(cardPresenter));

                            // Every parsed Ramzaan playlist becomes a card. No flags are set here,
                            // so how a click is handled depends on what HtmlParser sets on these
                            // objects.
                            for (Playlist playlist : playlistItems)
                            {
                                //Add this single playlist item to the last added row
                                cardRowAdapters.get(cardRowAdapters.size() - 1).add(playlist);
                            }

                            //Add new Row with Header item
                            mRowsAdapter.add(new ListRow(cardPresenterHeaders.get(cardPresenterHeaders.size() - 1), cardRowAdapters
                                    .get(cardRowAdapters.size() - 1)));
                        }
                    });
                }catch(IOException ioe){

                    // A fetch or parse failure leaves the screen without a Ramzaan row; only the
                    // stack trace is printed.
                    ioe.printStackTrace();
                }

            }

        };

        try{
            // Pauses the thread that called getAudioPlaylists for 1000 ms before starting the
            // worker. Volley delivers responses on the main thread, so that is normally the main
            // thread.
            Thread.sleep(1000);
            ramzaanThread.start();

        }catch(InterruptedException ie){
            // If the sleep is interrupted, the worker is never started and no Ramzaan row is
            // added.
            ie.printStackTrace();
        }

    }

    /**
     * Opens the given activity class, with one string extra under the given key.
     */
    public void goTo(Class mclass, String key, String value) {

        Intent i = new Intent(getActivity(), mclass);
        i.putExtra(key, value);
        getActivity().startActivity(i);
    }

    /**
     * Passes the whole Playlist as an extra. This overload compiles only because Playlist is
     * Serializable or Parcelable.
     */
    public void goTo(Class mclass, String key, Playlist playlist) {

        Intent i = new Intent(getActivity(), mclass);
        i.putExtra(key, playlist);
        getActivity().startActivity(i);
    }

    /**
     * To be called each time an item is clicked.
     * Serializes playlist in json string to save to preferences.
     * @param playlist the clicked playlist
     */
    public void saveAsLastWatchedOrListenedInPrefs(Playlist playlist){
        // Writes to the default shared preferences under one key, so each click replaces the
        // previous last item.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        Gson gson = new Gson();
        // apply() saves asynchronously. The stored value is the Gson JSON form of the Playlist,
        // which must be read back with the same class.
        sharedPreferences.edit().putString(StartActivity.LAST_WATCHED_LISTENED, gson.toJson(playlist)).apply();

    }

    /**
     * Presents plain String items as fixed-size, focusable text cards with centered white text on
     * the default background colour.
     */
    private class GridItemPresenter extends Presenter {
        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(GRID_ITEM_WIDTH, GRID_ITEM_HEIGHT));
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setBackgroundColor(getResources().getColor(R.color.default_background));
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            return new Presenter.ViewHolder(view);
        }

        /**
         * Binding casts the item to String, so this presenter suits only rows of String items.
         */
        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            ((TextView) viewHolder.view).setText((String) item);
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }

    /*
     *  This class responds to highlighting of a video item
     *  override the onItemSelected()  event handler
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // String items restore the default background. Playlist items show their thumbnail
            // URL, and any other type leaves the background unchanged.
            if (item instanceof String) {
                picassoBackgroundManager.updateBackgroundWithDelay("http://www.islamiclandmarks.com/wp-content/uploads/2016/01/Interior-of-Masjid-Quba.jpg"
                       );
            }
            else if (item instanceof Playlist){
                picassoBackgroundManager.updateBackgroundWithDelay(((Playlist) item).getThumbnailUrl());
            }

            // A null holder means there is no card view to attach the long-click listener to.
            if(itemViewHolder != null) {
                // A new listener is set every time the card is selected, replacing the one the
                // view had before. It reads the service when the long press happens.
                itemViewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        String service = getActivity().getIntent().getStringExtra("service");
                        // The long-pressed item is treated as a Playlist, and its playlist flag is
                        // passed to the dialog.
                        Boolean isPlaylist = ((Playlist) item).getIsPlaylist();

                        // On the favorites and watch-later screens, a long press opens the delete
                        // dialog, with true for favorites and false for watch later. On every
                        // other service it opens the add dialog.
                        if (service.equals(StartActivity.FAVORITES)) {
                            FavoritesDialogManager.showDeleteDialog(getContext(), item, isPlaylist, true);
                        }
                        else if(service.equals(StartActivity.WATCH_LATER)) {
                            FavoritesDialogManager.showDeleteDialog(getContext(), item, isPlaylist, false);
                        }
                        else {
                            FavoritesDialogManager.showDialog(getContext(), item, true);
                        }

                        // Returning true consumes the long press, so the view's normal click does
                        // not run as well.
                        return true;
                    }
                });
            }
        }
    }

    //  This class responds to mouse click on items in the grid
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Playlist) {

                // Every Playlist click is saved as the last watched or listened item before the
                // screen is chosen.
                saveAsLastWatchedOrListenedInPrefs((Playlist) item);

                if(((Playlist) item).getIsPlaylist())
                {
                    // Flags are checked in this order: video lecture, then live video, then audio
                    // lecture. A playlist with none of them set is only saved.
                    if(((Playlist) item).getIsVideoLecture())
                    {
                        goTo(DetailsActivity.class, DetailsActivity.PLAYLIST, (Playlist) item);
                    }
                    else if(((Playlist) item).getIsLiveVideo())
                    {
                        Playlist p = (Playlist) item;
                        // A live video records a watch entry, using the Movie converted from the
                        // card, before playback opens with its videoId.
                        analyticsManager.insertWatchRecord(PojoConverter.playlistToMovie(p));
                        goTo(YouTubePlaybackOverlayActivity.class, StartActivity.VIDEO_ID_KEY, p.getVideoId());
                    }
                    else if(((Playlist) item).getIsAudioLecture())
                    {
                        goTo(DetailsActivity.class, DetailsActivity.PLAYLIST, (Playlist) item);
                    }
                }
                else
                {
                    // Non-playlist cards are the converted movies from the favorites or
                    // watch-later Media rows. A video lecture opens the player with its id, and an
                    // audio lecture opens AudioPlayerActivity with the Movie under the key "audio
                    // lecture". The two checks are independent, and each one records a watch
                    // entry.
                    Movie movie = PojoConverter.playlistToMovie((Playlist) item);
                    if (movie.getIsVideoLecture()) {
                        analyticsManager.insertWatchRecord(movie);
                        Utils.goTo(getContext(), YouTubePlaybackOverlayActivity.class, StartActivity.VIDEO_ID_KEY, movie.getVideoId());
                    }

                    if (movie.getIsAudioLecture()) {
                        analyticsManager.insertWatchRecord(movie);
                        Utils.goTo(getContext(), AudioPlayerActivity.class, "audio lecture", movie);
                    }
                }
            }
            else if (item instanceof String && item == "ErrorFragment") {
                // A String item equal to "ErrorFragment" opens ErrorActivity.
                Intent intent = new Intent(getActivity(), ErrorActivity.class);
                startActivity(intent);
            }
        }
    }


}
