/*
 * Shows the start screen's services as colored tiles in the RecyclerView of a StartActivity. Each
 * bind resets the tile to its unfocused look, applies the service's background and text colors and
 * picks a text size from the length of the name. A focus listener then lifts and whitens whichever
 * tile holds focus. The adapter also offers goTo helpers and goToLastWatchedOrListened, which
 * reads the Playlist JSON that MovieAdapter saves and routes it to the details screen, the video
 * player or the audio player.
 */
package software.dorvevia.sunnahstreamtv.adapters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.YouTubePlaybackOverlayActivity;
import software.dorvevia.sunnahstreamtv.activities.AudioPlayerActivity;
import software.dorvevia.sunnahstreamtv.activities.DetailsActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;
import software.dorvevia.sunnahstreamtv.pojo.Service;
import software.dorvevia.sunnahstreamtv.utils.PojoConverter;
import software.dorvevia.sunnahstreamtv.utils.Utils;

public class ServiceAdapter extends RecyclerView.Adapter {

    public static final int DEFAULT_ELEVATION_SHADOW = 4; //pixels
    public static final int NO_ELEVATION_SHADOW = 0; //pixels

    private StartActivity activity;
    private ArrayList<Service> serviceList;
    /**
     * Created once in the constructor and reused by goToLastWatchedOrListened.
     */
    Gson gson;
    SharedPreferences sharedPreferences;

    public ServiceAdapter(StartActivity activity, List<Service> serviceList){
        this.activity = activity;
        // The list is cast without copying, so it must be an ArrayList or the constructor throws
        // ClassCastException.
        this.serviceList = (ArrayList)serviceList;
        gson = new Gson();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_service,parent,false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Service service = serviceList.get(position);
        final ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;

        // BACKGROUND

        serviceViewHolder.outer_cardView.setCardBackgroundColor(Color.TRANSPARENT);
        // Bind restores the flat, transparent tile because a recycled holder may still carry the
        // focused style.
        serviceViewHolder.outer_cardView.setCardElevation(NO_ELEVATION_SHADOW);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse, so each service must supply valid
        // color strings.
        serviceViewHolder.inner_cardView.setCardBackgroundColor( Color.parseColor( service.getBackgroundColor() ) );

        // TEXT

        serviceViewHolder.service_TextView.setText( service.getName() );
        serviceViewHolder.service_TextView.setTextColor( Color.parseColor( service.getTextColor() ) );

        // Names over 15 characters, for example 16, are set to size 25 in setTextSize's default
        // unit, sp. Shorter names get the layout size back, which a recycled holder may have lost.
        if (service.getName().length() > 15) {
            serviceViewHolder.service_TextView.setTextSize(25);
        } else {
            serviceViewHolder.service_TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, serviceViewHolder.layoutTextSize);
        }

        // Stores the service's index on the outer card as its view tag.
        serviceViewHolder.outer_cardView.setTag(service.getIndex());

        serviceViewHolder.outer_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        serviceViewHolder.outer_cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The focused tile turns white with an elevation of 4; losing focus restores the
            // transparent, flat tile set at bind time.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((CardView)v).setCardBackgroundColor(hasFocus ? Color.WHITE : Color.TRANSPARENT);
                ((CardView)v).setCardElevation(hasFocus ? DEFAULT_ELEVATION_SHADOW : NO_ELEVATION_SHADOW);
            }
        });

        // Binding position 0 requests focus each time it happens, so the first tile takes focus
        // whenever it is bound again.
        if (position == 0)
            serviceViewHolder.outer_cardView.requestFocus();

    }

    /**
     * Always uses the fixed extra key "service".
     */
    public void goTo(Class mclass, String extra) {
        Intent i = new Intent(activity, mclass);
        i.putExtra("service", extra);
        activity.startActivity(i);
    }

    public void goTo(Class mclass, String key, String value) {
        Intent i = new Intent(activity, mclass);
        i.putExtra(key, value);
        activity.startActivity(i);
    }

    public void goTo(Class mclass, String key, Playlist playlist) {
        Intent i = new Intent(activity, mclass);
        i.putExtra(key, playlist);
        activity.startActivity(i);
    }

    public void goToLastWatchedOrListened() {
        // Reading only when the key exists means the "-1" default is never parsed; otherwise a
        // toast reports that there is nothing to resume.
        if (sharedPreferences.contains(StartActivity.LAST_WATCHED_LISTENED)) {
            Playlist lastWatchedOrListened = gson.fromJson(
                    sharedPreferences.getString(StartActivity.LAST_WATCHED_LISTENED, "-1"), Playlist.class
            );

            // Playlist entries open DetailsActivity for video or audio lecture playlists and the
            // player for live video. An entry with none of these flags does nothing.
            if (lastWatchedOrListened.getIsPlaylist()) {
                if (lastWatchedOrListened.getIsVideoLecture()) {
                    goTo(DetailsActivity.class, DetailsActivity.PLAYLIST, lastWatchedOrListened);
                } else if (lastWatchedOrListened.getIsLiveVideo()) {
                    goTo(YouTubePlaybackOverlayActivity.class, StartActivity.VIDEO_ID_KEY, lastWatchedOrListened.getVideoId());
                } else if (lastWatchedOrListened.getIsAudioLecture()) {
                    goTo(DetailsActivity.class, DetailsActivity.PLAYLIST, lastWatchedOrListened);
                }
            }

            else {
                // A single item is turned back into a Movie. Its two checks are separate, so one
                // flagged as both video and audio lecture starts both activities.
                Movie movie = PojoConverter.playlistToMovie(lastWatchedOrListened);

                if (movie.getIsVideoLecture()) {
                    Utils.goTo(activity, YouTubePlaybackOverlayActivity.class,
                            StartActivity.VIDEO_ID_KEY, movie.getVideoId());
                }

                if (movie.getIsAudioLecture()) {
                    Utils.goTo(activity, AudioPlayerActivity.class,
                            "audio lecture", movie );
                }
            }
        }
        else {
            Toast.makeText(activity, "No last watched/listened content yet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    public static class ServiceViewHolder extends RecyclerView.ViewHolder{
        public CardView outer_cardView;
        public CardView inner_cardView;
        public ImageView service_thumbnail;
        public TextView service_TextView;
        public float layoutTextSize;

        public ServiceViewHolder(View view){
            super(view);
            outer_cardView = (CardView)view.findViewById(R.id.startActivity_outerCardView);
            inner_cardView = (CardView)view.findViewById(R.id.startActivity_innerCardView);
            service_thumbnail = (ImageView)view.findViewById(R.id.startActivity_thumbnail);
            service_TextView = (TextView)view.findViewById(R.id.startActivity_serviceTextView);
            // getTextSize returns pixels and is read before any bind changes the size, which is
            // why bind restores it with COMPLEX_UNIT_PX. Restoring it in sp would scale it a
            // second time, so on a scaled density of 2 a 40px size would become 80px.
            layoutTextSize = service_TextView.getTextSize();
        }
    }
}
