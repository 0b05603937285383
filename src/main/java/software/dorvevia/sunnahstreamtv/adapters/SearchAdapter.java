/*
 * Shows search results, each a Movie, as cards in the RecyclerView of a SearchActivity. Binding
 * sets the title, channel name and Glide thumbnail, and attaches a focus listener that gives the
 * focused card a light footer and resets the other attached cards. Binding position 0 requests
 * focus so that D-pad navigation starts on the first result. A click checks the movie's type flags
 * in order and opens either the YouTube playback screen with the video id or the audio player with
 * the whole movie.
 */
package software.dorvevia.sunnahstreamtv.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.ArrayList;
import java.util.List;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.YouTubePlaybackOverlayActivity;
import software.dorvevia.sunnahstreamtv.activities.AudioPlayerActivity;
import software.dorvevia.sunnahstreamtv.activities.SearchActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.utils.Utils;

public class SearchAdapter extends RecyclerView.Adapter {

    private SearchActivity activity;
    private ArrayList<Movie> list;

    public SearchAdapter(SearchActivity activity, List<Movie> list) {
        this.activity = activity;
        // The cast does not copy, so the caller must pass an ArrayList or the constructor throws
        // ClassCastException.
        this.list = (ArrayList<Movie>) list;
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {

        public CardView search_cardView;
        public ImageView search_thumbnail;
        public TextView search_channelTextView, search_titleTextView;
        public LinearLayout search_bottomLinearLayout;

        public SearchViewHolder(View v) {
            super(v);
            search_cardView = (CardView) v.findViewById(R.id.searchActivity_CardView);
            search_bottomLinearLayout = (LinearLayout) v.findViewById(R.id.searchActivity_bottomLinearLayout);
            search_thumbnail = (ImageView) v.findViewById(R.id.searchActivity_item_thumbnail);
            search_titleTextView = (TextView) v.findViewById(R.id.searchActivity_item_title);
            search_channelTextView = (TextView) v.findViewById(R.id.searchActivity_item_channel);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_search, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Movie movie = list.get(position);
        final SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
        searchViewHolder.search_titleTextView.setText(movie.getTitle());
        // Search cards show the channel title where movie rows show a description.
        searchViewHolder.search_channelTextView.setText(movie.getChannelTitle());

        // "null" here is the literal text. A thumbnail URL equal to it falls back to the app's
        // standard image URL resource.
        String imageUrl = !(movie.getThumbnailUrl().equals("null")) ?
                movie.getThumbnailUrl() :
                activity.getResources().getString(R.string.thumbnail_standard_image_url);

        // The ViewTarget keeps its request on the view, so binding the holder again cancels a load
        // that is still pending for it.
        Glide.with(activity)
                .load(imageUrl)
                .asBitmap()
                .into(new ViewTarget<ImageView, Bitmap>(searchViewHolder.search_thumbnail) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        searchViewHolder.search_thumbnail.setImageBitmap(resource);
                    }
                });


        searchViewHolder.search_cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                final SearchViewHolder recyclerSearchHolder = (SearchViewHolder) activity.searchRecyclerView.getChildViewHolder(v);
                SearchViewHolder currentRecyclerSearchHolder;

                if (recyclerSearchHolder != null) {
                    // The focused card gets a white bottom bar at alpha 0xF3, black text, a
                    // transparent card and elevation 4. Other attached cards, and this one when it
                    // loses focus, get black bars, white text and elevation 0.
                    recyclerSearchHolder.search_bottomLinearLayout.setBackgroundColor(Color.parseColor("#F3ffffff"));
                    recyclerSearchHolder.search_titleTextView.setTextColor(Color.BLACK);
                    recyclerSearchHolder.search_channelTextView.setTextColor(Color.BLACK);
                }

                ((CardView) v).setCardBackgroundColor(Color.TRANSPARENT);
                ((CardView) v).setCardElevation(4);

                // The highlight above is applied to v unconditionally, and this loop undoes it.
                // When hasFocus is false the condition matches every child, v included, so a card
                // losing focus ends up black and flat. The loop must therefore run after the
                // highlight, or the card losing focus would stay highlighted.
                for (int i=0; i< activity.searchRecyclerView.getChildCount(); i++) {
                    if (!hasFocus || activity.searchRecyclerView.getChildAt(i) != v) {
                        currentRecyclerSearchHolder = (SearchViewHolder) activity.searchRecyclerView.getChildViewHolder(activity.searchRecyclerView.getChildAt(i));
                        currentRecyclerSearchHolder.search_bottomLinearLayout.setBackgroundColor(Color.BLACK);
                        currentRecyclerSearchHolder.search_titleTextView.setTextColor(Color.WHITE);
                        currentRecyclerSearchHolder.search_channelTextView.setTextColor(Color.WHITE);
                        currentRecyclerSearchHolder.search_cardView.setCardBackgroundColor(Color.BLACK);
                        currentRecyclerSearchHolder.search_cardView.setCardElevation(0);
                    }
                }
            }
        });

        // This runs on every bind of position 0, so the first card requests focus again whenever
        // it is rebound, for example after scrolling back to it.
        if (position == 0) {
            searchViewHolder.search_cardView.requestFocus();
        }

        searchViewHolder.search_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch order sets precedence: live video, live audio, audio lecture, then
                // video lecture. Only the first true flag acts. Live audio records a watch and
                // opens the audio player.
                if (movie.getIsLiveVideo()) {
                    goTo(YouTubePlaybackOverlayActivity.class, StartActivity.VIDEO_ID_KEY, movie.getVideoId());
                    Log.i("videoid", movie.getVideoId());
                }

                else if (movie.getIsLiveAudio()) {
                    // Uses the activity's own analyticsManager instead of building a new one per
                    // click.
                    activity.analyticsManager.insertWatchRecord(movie);
                    Utils.goTo(activity, AudioPlayerActivity.class,
                            "audio lecture", movie);
                }

                else if (movie.getIsAudioLecture()) {
                    Utils.goTo(activity, AudioPlayerActivity.class,
                            "audio lecture", movie);
                }

                else if (movie.getIsVideoLecture()) {
                    goTo(YouTubePlaybackOverlayActivity.class,
                            StartActivity.VIDEO_ID_KEY, movie.getVideoId());
                    Log.i("videoid", movie.getVideoId());
                }
            }
        });

    }

    /**
     * Starts the given activity with a single string extra under the given key.
     */
    public void goTo(Class mclass, String key, String value) {
        Intent i = new Intent(activity, mclass);
        i.putExtra(key, value);
        activity.startActivity(i);
    }

    @Override
    public int getItemCount() {
        // Reports the size of the list, so changes to the caller's list count once the adapter is
        // notified.
        return list.size();
    }

}
