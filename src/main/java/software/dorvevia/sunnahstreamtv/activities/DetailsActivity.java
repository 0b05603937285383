/*
 * Shows one playlist: its thumbnail as a dimmed background and as an image, with a list of its
 * lectures below. The playlist's flags pick how the list is filled: from a video playlist's JSON
 * feed, from an audio playlist's JSON feed, or, for a Ramzaan audio playlist, from HTML parsed by
 * HtmlParser on a worker thread. The two JSON routes go through a Volley queue; they append Movie
 * entries to the list the adapter already wraps and then notify it. The HTML route swaps in a new
 * list and a new adapter. The queue is stopped when the screen is destroyed.
 */
package software.dorvevia.sunnahstreamtv.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.adapters.MovieAdapter;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;
import software.dorvevia.sunnahstreamtv.utils.HtmlParser;

public class DetailsActivity extends Activity {
    /**
     * One queue per screen, created in onCreate and stopped in onDestroy.
     */
    public RequestQueue queue;

    // playlist for name and description of playlist
    Playlist mPlaylist;
    // for movie items
    Movie movie;
    /**
     * Intent extra key under which the Playlist to show is passed.
     */
    public static final String PLAYLIST = "Playlist";
    ImageView playlistImageView;
    RelativeLayout relativeLayout;

    /**
     * Shared with the adapter: the JSON routes add to this same object, which is why they call
     * notifyDataSetChanged instead of setting a new adapter.
     */
    private List<Movie> movieList;

    public RecyclerView movieRecyclerView;
    private MovieAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Every fetch below depends on this Playlist's URL and flags.
        mPlaylist = (Playlist) getIntent().getExtras().get(PLAYLIST);
        playlistImageView = (ImageView) findViewById(R.id.detailsActivity_playlist_imageView);

        relativeLayout = (RelativeLayout) findViewById(R.id.detailsActivity_relativeLayout);
        // Alpha on the layout fades the layout together with everything drawn inside it, including
        // the background that Glide sets below.
        relativeLayout.setAlpha(0.3f);

        String thumbnailUrl = mPlaylist.getThumbnailUrl();
        Log.i("thumbnail-spreaker**", thumbnailUrl);
        // Glide loads the thumbnail once as a bitmap and uses it both as the layout background and
        // in the image view.
        Glide.with(this)
                .load(thumbnailUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(getApplicationContext().getResources(), resource);
                        relativeLayout.setBackground(drawable);
                        playlistImageView.setImageBitmap(resource);
                    }
                });

        movieList = new ArrayList<>();
        adapter = new MovieAdapter(this, movieList);

        movieRecyclerView = (RecyclerView) findViewById(R.id.detailsActivity_recyclerView);
        // Tells the RecyclerView that changes to its items do not change its own size.
        movieRecyclerView.setHasFixedSize(true);
        movieRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        movieRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        movieRecyclerView.setAdapter(adapter);

        queue = Volley.newRequestQueue(this);

        // The flags are checked independently: a playlist marked as both video and audio starts
        // both fetches, and each fetch clears the shared list first.
        if(mPlaylist.getIsVideoLecture()){
            getVideoLectures();
        }
        if(mPlaylist.getIsAudioLecture()){
            // The Ramzaan flag may be null. The null check comes first so that unboxing does not
            // throw, and a null counts as not Ramzaan.
            if(mPlaylist.getIsRamzaan()!= null && mPlaylist.getIsRamzaan()) {
                getRamzaanLectures();
            }else {
                getAudioLectures();
            }
        }

    }

    /**
     * HTML parsing runs on a worker thread because it does network I/O. It returns a new list that
     * replaces movieList instead of filling the old one. A failed fetch shows the error message.
     */
    private void getRamzaanLectures() {
        // clearing movieList so that no duplicates occur when lectures are fetched
        movieList.clear();
        final Thread ramzaanThread = new Thread(){
            @Override
            public void run() {
                try {
                    // The field is replaced from the worker thread. The adapter made in onCreate
                    // still holds the old, cleared list, so a new adapter is built on the UI
                    // thread.
                    movieList = HtmlParser.getMoviesOfRamzaanPlaylist(mPlaylist);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            adapter = new MovieAdapter(DetailsActivity.this, movieList);
                            // Views may only be changed on the UI thread, hence runOnUiThread for
                            // both the new adapter and the error message.
                            movieRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DetailsActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        ramzaanThread.start();
    }

    /**
     * Fetches the playlist's video feed with a GET. Volley delivers the response on the main
     * thread, where each item becomes a Movie added to the shared list.
     */
    public void getVideoLectures(){
// clearing movieList so that no duplicates occur when video lectures are fetched
        movieList.clear();


        // The playlist supplies the full request URL.
        String url = mPlaylist.getGetVideosOfPlaylistURL();
        Log.i("URL", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        Log.i("getMovieItems -----", response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);

                            JSONArray itemsArray = jsonResponse.getJSONArray("items");
                            // Each item's snippet gives one Movie. A missing key throws
                            // JSONException, which ends the loop and keeps the items added before
                            // it.
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject item = (JSONObject) itemsArray.get(i);

                                Log.i("length", String.valueOf(item.length()));

                                JSONObject snippet = item.getJSONObject("snippet");

                                // Pulling items from the array
                                String title = snippet.getString("title");
                                String description = snippet.getString("description");
                                // Descriptions are cut to their first 60 characters for the list
                                // row.
                                if(description.length() > 60){
                                    description= description.substring(0, 60);
                                }
                                String channelId = snippet.getString("channelId");
                                String channelTitle = snippet.getString("channelTitle");
                                String publishedAt = snippet.getString("publishedAt");
                                // The timestamp is expected as a date and a time joined by "T":
                                // element 0 is the date and element 1 the time of day.
                                String[] separated = publishedAt.split("T");
                                String date = separated[0];
                                String time = separated[1];
// reduce time string from 21:00:40.000Z to 21:00
                                time = time.substring(0, 5);

                                // The row text is "published at: ", then the date, a comma and the
                                // hours and minutes, such as 21:00.
                                publishedAt = "published at: "+ date + ", "+ time;
                                JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                                // The "high" size thumbnail is the one kept.
                                JSONObject high = thumbnails.getJSONObject("high");
                                String thumbnailUrl = high.getString("url");

                                JSONObject resourceId = snippet.getJSONObject("resourceId");
                                String videoID = resourceId.getString("videoId");

                                // The playable link is a fixed prefix from resources followed by
                                // the video id.
                                String videoUrl = getApplication().getResources().getString(R.string.youtube_video_link) + videoID;

                                // Each iteration makes a new object, so entries already in the
                                // list are not changed when the movie field is reassigned.
                                movie = new Movie();

                                movie.setVideoId(videoID);
                                movie.setTitle(title);
                                movie.setChannelId(channelId);
                                movie.setChannelTitle(channelTitle);
                                movie.setDescription(description);
                                movie.setThumbnailUrl(thumbnailUrl);
                                movie.setPublishedAt(publishedAt);
                                movie.setVideoUrl(videoUrl);
                                // Each entry is flagged as a video lecture only.
                                movie.setIsLiveVideo(false);
                                movie.setIsLiveAudio(false);
                                movie.setIsAudioLecture(false);
                                movie.setIsVideoLecture(true);



                                movieList.add(movie);
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                        // Runs even after a parse failure, so the items added before it are shown.
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            // A network error shows the error message; the list stays as cleared.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DetailsActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
// Add the request to the RequestQueue
        queue.add(stringRequest);


    }

    /**
     * Same flow as getVideoLectures but for an audio feed. Its items sit under "response" then
     * "items" and carry their fields directly instead of inside a snippet.
     */
    public void getAudioLectures(){
        // clearing movieList so that no duplicates occur when  lectures are fetched
        movieList.clear();


        String url = mPlaylist.getGetVideosOfPlaylistURL();
        Log.i("URL", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        Log.i("getAudioItems -----", response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);

                            JSONObject responseJSON = jsonResponse.getJSONObject("response");
                            JSONArray itemsArray = responseJSON.getJSONArray("items");
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject item = (JSONObject) itemsArray.get(i);



                                String episodeId = item.getString("episode_id");
                                String title = item.getString("title");
                                String duration = item.getString("duration");
                                // The author id is stored as the channel id, and the playlist
                                // title as the channel title.
                                String userId = item.getString("author_id");
                                String publishedAt = item.getString("published_at");

                                // Here the date and time are separated by a space, and the time is
                                // kept whole.
                                String[] separated = publishedAt.split(" ");
                                String date = separated[0];
                                String time = separated[1];

                                publishedAt = "published at: "+ date + ", "+ time;
                                String image_original_url = item.getString("image_original_url");

                                // The stream link is a resource prefix, then the episode id, then
                                // a fixed suffix.
                                String videoUrl = getApplication().getResources().getString(R.string.get_Episode_play_link) + episodeId+"/shoutcast?force_http=true";


                                movie = new Movie();

                                movie.setVideoId(episodeId);
                                movie.setTitle(title);
                                movie.setChannelId(userId);
                                movie.setChannelTitle(mPlaylist.getTitle());
                                // since there is no description, we will just set it with the title of the playlist.
                                movie.setDescription(mPlaylist.getTitle());
                                movie.setThumbnailUrl(image_original_url);
                                movie.setPublishedAt(publishedAt);
                                movie.setVideoUrl(videoUrl);
                                movie.setIsLiveVideo(false);
                                movie.setIsLiveAudio(false);
                                // Each entry is flagged as an audio lecture only.
                                movie.setIsAudioLecture(true);
                                movie.setIsVideoLecture(false);



                                movieList.add(movie);
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                        // As in the video route, added items are shown even if parsing stopped
                        // partway.
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a message is shown; the list stays as it was cleared at the start of this
                // fetch.
                Toast.makeText(DetailsActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        });
// Add the request to the RequestQueue
        queue.add(stringRequest);


    }


    /**
     * The screen's request queue, which its rows use too, ends with the screen.
     */
    @Override
    protected void onDestroy() {
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action; other items go to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
