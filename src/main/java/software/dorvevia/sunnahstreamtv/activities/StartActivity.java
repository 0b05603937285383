/*
 * Home screen: a grid of tiles, each an outer CardView holding an inner CardView, a horizontal
 * LinearLayout and, at child index 1, a TextView with the service name. onCreate loads the
 * localized service names into static strings, and onClick routes by comparing a tile's text
 * against them. onFocusChange highlights only the focused tile. The last watched or listened item
 * is kept in preferences as Playlist JSON and reopened by type. onResume calls onCreate again, so
 * the layout, names and news request are set up again whenever the screen comes to the front.
 */
package software.dorvevia.sunnahstreamtv.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.YouTubePlaybackOverlayActivity;
import software.dorvevia.sunnahstreamtv.managers.NewsManager;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;
import software.dorvevia.sunnahstreamtv.utils.PojoConverter;
import software.dorvevia.sunnahstreamtv.utils.Utils;

public class StartActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Extra key under which a video id is passed to the playback activity.
     */
    public static final String VIDEO_ID_KEY = "videoid";

    /**
     * Localized tile names shared through static fields. LAST_WATCHED_LISTENED is also the
     * preferences key for the last item, so that key follows the current language.
     */
    public static String LAST_WATCHED_LISTENED;
    public static String FAVORITES;
    public static String WATCH_LATER;
    public static String LIVE_VIDEO;
    public static String LIVE_AUDIO;
    public static String VIDEO_LECTURE;
    public static String AUDIO_LECTURE;
    public static String MANHAJ_UNIVERSITY_ONLINE;
    public static String SEARCH;
    public static String SETTINGS;
    public static String INFO;

    SharedPreferences sharedPreferences;
    GridLayout gridLayout;
    Gson gson;
    public static final int NO_ELEVATION_SHADOW = 0;
    /**
     * Elevation given to the focused tile; all other tiles get NO_ELEVATION_SHADOW.
     */
    public static final int DEFAULT_ELEVATION_SHADOW = 4;
    Bundle bundle;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Kept so onResume can pass the same state back into onCreate.
        bundle = savedInstanceState;

        // These names come from SplashActivity.getLocalizedResources rather than getResources, so
        // the tile texts and these constants are compared from the same source in onClick.
        LAST_WATCHED_LISTENED = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.last_watched_listened_service);
        FAVORITES = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.favorites_service);
        WATCH_LATER = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.watch_later_service);
        LIVE_VIDEO = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.live_video_service);
        LIVE_AUDIO = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.live_audio_service);
        VIDEO_LECTURE = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.video_lectures_service);
        AUDIO_LECTURE = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.audio_lectures_service);
        MANHAJ_UNIVERSITY_ONLINE = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.manhaj_university_online_service);
        SEARCH = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.search_service);
        SETTINGS = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.settings_service);
        INFO = SplashActivity.getLocalizedResources(StartActivity.this).getString(R.string.info_service);

        NewsManager newsManager = new NewsManager(this);
        newsManager.getNews();

        gridLayout = (GridLayout) findViewById(R.id.startActivity_gridLayout);

        // Each child must have the outer card, inner card and layout nesting described above, or
        // these casts throw.
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            View view = gridLayout.getChildAt(i);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            CardView cardViewOuter = (CardView) view;
            CardView cardViewInner = (CardView) cardViewOuter.getChildAt(0);

            LinearLayout horizontalLinearLayout = (LinearLayout) cardViewInner.getChildAt(0);
            TextView serviceNameTextView = (TextView) horizontalLinearLayout.getChildAt(1);
            int length = serviceNameTextView.getText().length();

            // Names of 16 or more characters get a smaller size on normal and large screens.
            // getDimension returns pixels, which are converted to sp because setTextSize(float)
            // takes sp.
            if (length > 15) {
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    float textSize = getResources().getDimension(R.dimen.start_tile_normal_small_text_Size);
                    serviceNameTextView.setTextSize(Utils.pixelsToSp(this,textSize));
                } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    float textSize =getResources().getDimension(R.dimen.start_tile_normal_small_text_Size);
                    serviceNameTextView.setTextSize(Utils.pixelsToSp(this,textSize));
                }
            }
        }

        gridLayout.getChildAt(0).requestFocus();
        // Created after the tile loop but before any click can arrive, and used by
        // goToLastWatchedOrListened.
        gson = new Gson();
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
    }

    @Override
    public void onClick(View v) {
        CardView cardViewOuter = (CardView) v;
        CardView cardViewInner = (CardView) cardViewOuter.getChildAt(0);
        LinearLayout horizontalLinearLayout = (LinearLayout) cardViewInner.getChildAt(0);
        TextView textView = (TextView) horizontalLinearLayout.getChildAt(1);
        // Routing is by the shown text, and each if is checked on its own; text that matches none
        // of the names does nothing.
        String serviceString = textView.getText().toString();

        if (serviceString.equals(LAST_WATCHED_LISTENED)) {
            goToLastWatchedOrListened();
        }

        if (serviceString.equals(FAVORITES)) {
            goTo(MainActivity.class, serviceString);
        }

        if (serviceString.equals(WATCH_LATER)) {
            goTo(MainActivity.class, serviceString);
        }

        if (serviceString.equals(LIVE_VIDEO)) {
            goTo(MainActivity.class, serviceString);
        }

        if (serviceString.equals(LIVE_AUDIO)) {
            // Live audio only shows a toast and starts no activity.
            Toast.makeText(this, R.string.feature_available_soon, Toast.LENGTH_SHORT).show();
        }

        if (serviceString.equals(VIDEO_LECTURE)) {
            goTo(MainActivity.class, serviceString);
        }

        if (serviceString.equals(AUDIO_LECTURE)) {
            goTo(MainActivity.class, serviceString);
        }

        if (serviceString.equals(SEARCH)) {
            goTo(SearchActivity.class, serviceString);
        }

        if (serviceString.equals(MANHAJ_UNIVERSITY_ONLINE)) {
            goTo(ManhajOnlineActivity.class, serviceString);
        }

        if (serviceString.equals(SETTINGS)) {
            goTo(SettingsActivity.class, serviceString);
        }

        if (serviceString.equals(INFO)) {
            goTo(InfoActivity.class, serviceString);
        }
    }

    public void goToLastWatchedOrListened() {

        // contains guards the fallback value, which would not parse as a Playlist.
        if (sharedPreferences.contains(LAST_WATCHED_LISTENED)) {
            Playlist playlist = gson.fromJson(sharedPreferences.getString(LAST_WATCHED_LISTENED, "-1"), Playlist.class);

            // For a playlist each flag is tested separately, so an item with several flags set
            // starts one activity per flag.
            if (playlist.getIsPlaylist()) {
                if (playlist.getIsVideoLecture())
                    goTo(DetailsActivity.class, DetailsActivity.PLAYLIST, playlist);
                if (playlist.getIsLiveVideo())
                    goTo(YouTubePlaybackOverlayActivity.class, VIDEO_ID_KEY, playlist.getVideoId());
                if (playlist.getIsAudioLecture())
                    goTo(DetailsActivity.class, DetailsActivity.PLAYLIST, playlist);
            } else {
                // A single item is converted to a Movie; only the video and audio lecture flags
                // lead anywhere from here.
                Movie movie = PojoConverter.playlistToMovie(playlist);
                if (movie.getIsVideoLecture()) {
                    Utils.goTo(this, YouTubePlaybackOverlayActivity.class, VIDEO_ID_KEY, movie.getVideoId());
                }

                if (movie.getIsAudioLecture()) {
                    Utils.goTo(this, AudioPlayerActivity.class, "audio lecture", movie);
                }
            }
        } else {
            Toast.makeText(this, R.string.no_last_watched_listened_content_toast, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onResume() {
        super.onResume();
        // Runs after every onCreate as well, so on first launch the setup runs twice; after a
        // return, for example from a language change, tiles and names are rebuilt.
        onCreate(bundle);
    }

    @Override
    public void onFocusChange(View focusedView, boolean hasFocus) {

        // Only a gaining tile is painted. For a loss event the losing tile is skipped by the loop
        // below, and it is cleared when the next tile's gain event resets every other tile.
        if (hasFocus) {
            ((CardView) focusedView).setCardBackgroundColor(Color.WHITE);
            ((CardView) focusedView).setCardElevation(DEFAULT_ELEVATION_SHADOW);
        }

        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            CardView cardView = (CardView) gridLayout.getChildAt(i);
            if (cardView != focusedView) {
                cardView.setCardBackgroundColor(Color.TRANSPARENT);
                cardView.setCardElevation(NO_ELEVATION_SHADOW);
            }
        }
    }

    /**
     * Passes the tile text under "service", so the target receives the localized service name.
     */
    public void goTo(Class mclass, String serviceString) {
        Intent i = new Intent(this, mclass);
        i.putExtra("service", serviceString);
        startActivity(i);
    }

    public void goTo(Class mclass, String key, String value) {
        Intent i = new Intent(this, mclass);
        i.putExtra(key, value);
        startActivity(i);
    }

    public void goTo(Class mclass, String key, Playlist playlist) {
        Intent i = new Intent(this, mclass);
        i.putExtra(key, playlist);
        startActivity(i);
    }
}
