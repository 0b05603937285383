/*
 * Shows a list of Movie items as rows in the RecyclerView of a DetailsActivity and reacts to
 * selecting, long-pressing and focusing them. Each bind fills the row's text, loads its thumbnail
 * through Glide and attaches listeners that capture that row's movie. A click records a watch,
 * saves the movie as a Playlist in JSON under StartActivity.LAST_WATCHED_LISTENED in the default
 * SharedPreferences, and then opens the video player, the audio player or both.
 * ServiceAdapter.goToLastWatchedOrListened later reads that saved JSON. Focus changes restyle the
 * focused row and reset every other attached row.
 */
package software.dorvevia.sunnahstreamtv.adapters;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.YouTubePlaybackOverlayActivity;
import software.dorvevia.sunnahstreamtv.activities.AudioPlayerActivity;
import software.dorvevia.sunnahstreamtv.activities.DetailsActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;
import software.dorvevia.sunnahstreamtv.managers.AnalyticsManager;
import software.dorvevia.sunnahstreamtv.managers.FavoritesDialogManager;
import software.dorvevia.sunnahstreamtv.pojo.FavoritesWatchLater;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;
import software.dorvevia.sunnahstreamtv.utils.PojoConverter;
import software.dorvevia.sunnahstreamtv.utils.Utils;

public class MovieAdapter extends RecyclerView.Adapter{

    /**
     * Supplies the layout inflater, resources, request queue and movieRecyclerView that the bind
     * code and listeners use.
     */
    private DetailsActivity activity;
    private ArrayList<Movie> movieList;
    public MovieAdapter(DetailsActivity activity, List<Movie> movieList){
        this.activity = activity;
        // The list is cast rather than copied, so the caller must pass an ArrayList or the
        // constructor throws ClassCastException, and later changes to that list show through this
        // adapter.
        this.movieList = (ArrayList)movieList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving RecyclerView to attach the row itself.
        View view = activity.getLayoutInflater().inflate(R.layout.item_movie,parent,false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Movie movie = movieList.get(position);
        final MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
        movieViewHolder.movie_title.setText(movie.getTitle());
        movieViewHolder.movie_description.setText(movie.getDescription());
        movieViewHolder.movie_timestamp.setText(movie.getPublishedAt());

        // The thumbnail URL is checked against the literal text "null", not a Java null. In that
        // case the app's standard image URL resource is used instead.
        String imageUrl = !(movie.getThumbnailUrl().equals("null")) ?
                movie.getThumbnailUrl() :
                activity.getResources().getString(R.string.thumbnail_standard_image_url);

        // The bitmap is set on the holder captured at bind time through a ViewTarget, not loaded
        // straight into the ImageView. The target keeps its request on the view, so binding the
        // holder again cancels a load that is still pending for it.
        Glide.with(activity)
                .load(imageUrl)
                .asBitmap()
                .into(new ViewTarget<ImageView, Bitmap>(movieViewHolder.movie_thumbnail) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        movieViewHolder.movie_thumbnail.setImageBitmap(resource);
                    }
                });

        // Listeners are replaced on every bind, so a recycled row always acts on the movie it
        // currently shows, not on the one it showed before.
        movieViewHolder.movie_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new AnalyticsManager on the screen's request queue before
                // recording the watch.
                AnalyticsManager analyticsManager = new AnalyticsManager(activity, FavoritesWatchLater.sharedPreferences, activity.queue);
                analyticsManager.insertWatchRecord(movie);

                // The movie is stored as a Playlist because the reader in ServiceAdapter parses
                // this preference as a Playlist. It is saved before any screen is started.
                saveAsLastWatchedOrListenedInPrefs(PojoConverter.movieToPlaylist(movie));

                if (movie.getIsVideoLecture()) {
                    Utils.goTo(activity, YouTubePlaybackOverlayActivity.class,
                            StartActivity.VIDEO_ID_KEY, movie.getVideoId());
                    Toast.makeText(activity, movie.getVideoId(), Toast.LENGTH_SHORT).show();
                }

                // These are two separate checks, not else-if. A movie flagged as both a video and
                // an audio lecture starts both activities, with the audio player started last.
                if (movie.getIsAudioLecture()) {
                    Utils.goTo(activity, AudioPlayerActivity.class,
                            "audio lecture", movie);
                }
            }
        });

        movieViewHolder.movie_linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also fire
                // when it ends.
                FavoritesDialogManager.showDialog(activity, movie, false);
                return true;
            }
        });

        movieViewHolder.movie_linearLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Whatever hasFocus is, v gets the white background at alpha 0xF3 and black text.
                // The loop then gives every other attached row white text and a transparent
                // background.
                v.setBackgroundColor( Color.parseColor("#F3ffffff") );
                MovieViewHolder recyclerItemHolder = (MovieViewHolder) activity.movieRecyclerView.getChildViewHolder(v);
                recyclerItemHolder.movie_timestamp.setTextColor(Color.BLACK);
                recyclerItemHolder.movie_description.setTextColor(Color.BLACK);
                recyclerItemHolder.movie_title.setTextColor(Color.BLACK);
                // Only children currently attached to the RecyclerView are visited.
                for (int i=0; i<activity.movieRecyclerView.getChildCount(); i++) {
                    if (activity.movieRecyclerView.getChildAt(i) != v) {
                        MovieViewHolder otherItemHolder = (MovieViewHolder) activity.movieRecyclerView.getChildViewHolder(activity.movieRecyclerView.getChildAt(i));
                        otherItemHolder.movie_timestamp.setTextColor(Color.WHITE);
                        otherItemHolder.movie_title.setTextColor(Color.WHITE);
                        otherItemHolder.movie_description.setTextColor(Color.WHITE);
                        activity.movieRecyclerView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no findViewById calls.
     */
    public static class MovieViewHolder extends RecyclerView.ViewHolder{
        public TextView movie_title, movie_description, movie_timestamp;
        public ImageView movie_thumbnail;
        public LinearLayout movie_linearLayout;

        public MovieViewHolder(View view){
            super(view);
            movie_linearLayout = (LinearLayout) view.findViewById(R.id.item_movie_linearLayout);
            movie_title = (TextView)view.findViewById(R.id.item_movie_title);
            movie_description = (TextView) view.findViewById(R.id.item_movie_description);
            movie_timestamp = (TextView) view.findViewById(R.id.item_movie_timestamp);
            movie_thumbnail = (ImageView) view.findViewById(R.id.item_movie_thumbnail);

            // Makes the row layout clickable so that it receives the click and long-click
            // listeners set at bind time.
            movie_linearLayout.setClickable(true);
        }
    }

    /**
     * Writes the playlist as Gson JSON, replacing any earlier entry under the same key. apply()
     * saves to disk asynchronously, so the value can be read back at once from the same
     * preferences.
     */
    public void saveAsLastWatchedOrListenedInPrefs(Playlist playlist) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Gson gson = new Gson();
        sharedPreferences.edit().putString(StartActivity.LAST_WATCHED_LISTENED, gson.toJson(playlist)).apply();
    }
}
