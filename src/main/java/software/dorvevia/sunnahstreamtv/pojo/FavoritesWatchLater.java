/*
 * Keeps the user's favorite and watch-later playlists and movies in one object, which Gson stores
 * as a single JSON string under one key in the default SharedPreferences. Call
 * getFavoritesWatchLater first. It sets the static Gson, preferences and shared instance, and then
 * init either seeds four empty lists and writes them, or swaps in the instance parsed from the
 * stored JSON. The static put and delete helpers change the lists of that shared instance in place
 * and rewrite the whole JSON after each change. Every static helper reads these static fields, so
 * a call made before getFavoritesWatchLater finds them null.
 */
package software.dorvevia.sunnahstreamtv.pojo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import software.dorvevia.sunnahstreamtv.utils.PojoConverter;

/**
 * Wrapper class for storing favorites and watch later playlists
 */
public class FavoritesWatchLater
        implements Serializable
{
    /**
     * The whole object, all four lists together, is saved under this single key. No key is kept
     * per list.
     */
    public static final String F_W_LATER_PREF_KEY = "favoritesWatchLater";
    public static Context context;
    public static Gson gson;
    public static SharedPreferences sharedPreferences;
    /**
     * Shared instance that every static helper reads and changes. It is replaced on each
     * getFavoritesWatchLater call, and again by init when preferences already hold data.
     */
    public static FavoritesWatchLater mFavoritesWatchLater;
    /**
     * The four lists are null until init assigns them or Gson fills them from JSON. logFWLater
     * therefore checks each one for null.
     */
    private List<Playlist> favoritesPlaylists;
    private List<Movie> favoritesMovies;
    private List<Playlist> watchLaterPlaylists;
    private List<Movie> watchLaterMovies;

    /**
     * Each call rebuilds Gson and the instance and reloads from preferences. Any object a caller
     * got from an earlier call is no longer the one the static helpers change.
     */
    public static FavoritesWatchLater getFavoritesWatchLater(Context context)
    {
        gson = new Gson();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mFavoritesWatchLater = new FavoritesWatchLater();
        init();
        return mFavoritesWatchLater;
    }

    public static void init()
    {
        // First run, when nothing is stored yet: start with empty lists.
        if (!sharedPreferences.contains(F_W_LATER_PREF_KEY)) {
            mFavoritesWatchLater.setFavoritesPlaylists(new ArrayList<Playlist>());
            mFavoritesWatchLater.setFavoritesMovies(new ArrayList<Movie>());
            mFavoritesWatchLater.setWatchLaterPlaylists(new ArrayList<Playlist>());
            mFavoritesWatchLater.setWatchLaterMovies(new ArrayList<Movie>());

            logFWLater();
            // Writing the empty lists now means the next call takes the else branch.
            storeFWLaterInPrefs();
        }
        else {
            Log.i("favoritesWatchLater", "favoritesWatchLater > Already in prefs");

            // This discards the empty instance made in getFavoritesWatchLater. Because
            // getFavoritesWatchLater returns the field after init, the caller receives this parsed
            // object.
            mFavoritesWatchLater = getFWLaterFromPrefs();
            logFWLater();
        }
    }

    public static FavoritesWatchLater getFWLaterFromPrefs()
    {
        // The default is used only when the key is absent, and init calls this only after
        // confirming the key exists.
        String fWLaterJson = sharedPreferences.getString(F_W_LATER_PREF_KEY, "-1");
        return gson.fromJson(fWLaterJson, FavoritesWatchLater.class);
    }

    public static void setFavoritesWatchLater(FavoritesWatchLater mFavoritesWatchLater)
    {
    }

    public static void storeFWLaterInPrefs()
    {
        String fWLaterJsonString = gson.toJson(mFavoritesWatchLater);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read straight after sees the new JSON.
        sharedPreferences.edit().putString(F_W_LATER_PREF_KEY, fWLaterJsonString).apply();

        Log.i("STORE>fWLaterJsonString", fWLaterJsonString);
    }

    public static void logFWLater()
    {
        Log.i("FavoritesWatchLater", "********FavoritesWatchLater*******");
        Log.i("favoritesPlaylists", mFavoritesWatchLater.getFavoritesPlaylists() != null ? mFavoritesWatchLater.getFavoritesPlaylists()
                .toString() : "null");
        Log.i("favoritesMovies", mFavoritesWatchLater.getFavoritesMovies() != null ? mFavoritesWatchLater.getFavoritesMovies()
                .toString() : "null");
        Log.i("watchLaterPlaylists", mFavoritesWatchLater.getWatchLaterPlaylists() != null ? mFavoritesWatchLater.getWatchLaterPlaylists()
                .toString() : "null");
        Log.i("watchLaterMovies", mFavoritesWatchLater.getWatchLaterMovies() != null ? mFavoritesWatchLater.getWatchLaterMovies()
                .toString() : "null");
        Log.i("FavoritesWatchLater", "**********************************");
    }

    /**
     * Appends with no duplicate check. Adding the same playlist twice stores two entries, and both
     * are dropped by deleteFavorite because it matches on thumbnail URL.
     */
    public static void putPlaylistAsFavoriteIntoPrefs(Playlist playlist)
    {
        mFavoritesWatchLater.getFavoritesPlaylists()
                .add(playlist);
        storeFWLaterInPrefs();
    }

    public static void putMovieAsFavoriteIntoPrefs(Movie movie)
    {
        mFavoritesWatchLater.getFavoritesMovies()
                .add(movie);
        storeFWLaterInPrefs();
    }

    public static void putPlaylistAsWatchLaterIntoPrefs(Playlist playlist)
    {
        mFavoritesWatchLater.getWatchLaterPlaylists()
                .add(playlist);
        storeFWLaterInPrefs();
    }

    public static void putMovieAsWatchLaterIntoPrefs(Movie movie)
    {
        mFavoritesWatchLater.getWatchLaterMovies()
                .add(movie);
        storeFWLaterInPrefs();
    }

    /**
     * Entries are matched by thumbnail URL, not by identity, and every match is removed. In both
     * branches object must be a Playlist. For movies it is converted with PojoConverter and only
     * its thumbnail URL is compared. A null isPlaylist fails on unboxing.
     */
    public static void deleteFavorite(Object object, Boolean isPlaylist)
    {
        if (isPlaylist) {
            Playlist playlist = (Playlist) object;
            for (int i = 0; i < mFavoritesWatchLater.getFavoritesPlaylists()
                    .size(); i++) {
                // The stored entry's thumbnail URL must be non-null, because equals is called on
                // it.
                if (mFavoritesWatchLater.getFavoritesPlaylists()
                        .get(i)
                        .getThumbnailUrl()
                        .equals(playlist.getThumbnailUrl())) {
                    mFavoritesWatchLater.getFavoritesPlaylists()
                            .remove(i--);
                    storeFWLaterInPrefs();
                }
            }
        }
        else {
            Movie movie = PojoConverter.playlistToMovie((Playlist) object);
            for (int i = 0; i < mFavoritesWatchLater.getFavoritesMovies()
                    .size(); i++) {
                if (mFavoritesWatchLater.getFavoritesMovies()
                        .get(i)
                        .getThumbnailUrl()
                        .equals(movie.getThumbnailUrl())) {
                    mFavoritesWatchLater.getFavoritesMovies()
                            .remove(i--);
                    storeFWLaterInPrefs();
                }
            }
        }
    }

    /**
     * Same matching and removal as deleteFavorite, applied to the watch-later lists.
     */
    public static void deleteWatchLater(Object object, Boolean isPlaylist)
    {
        if (isPlaylist) {
            Playlist playlist = (Playlist) object;
            for (int i = 0; i < mFavoritesWatchLater.getWatchLaterPlaylists()
                    .size(); i++) {
                if (mFavoritesWatchLater.getWatchLaterPlaylists()
                        .get(i)
                        .getThumbnailUrl()
                        .equals(playlist.getThumbnailUrl())) {
                    mFavoritesWatchLater.getWatchLaterPlaylists()
                            .remove(i--);
                    storeFWLaterInPrefs();
                }
            }
        }
        else {
            Movie movie = PojoConverter.playlistToMovie((Playlist) object);
            for (int i = 0; i < mFavoritesWatchLater.getWatchLaterMovies()
                    .size(); i++) {
                if (mFavoritesWatchLater.getWatchLaterMovies()
                        .get(i)
                        .getThumbnailUrl()
                        .equals(movie.getThumbnailUrl())) {
                    mFavoritesWatchLater.getWatchLaterMovies()
                            .remove(i--);
                    storeFWLaterInPrefs();
                }
            }
        }
    }

    /**
     * The getters return the live lists. Changes made through them by a caller reach preferences
     * only when storeFWLaterInPrefs runs next.
     */
    public List<Playlist> getFavoritesPlaylists()
    {
        return favoritesPlaylists;
    }

    public void setFavoritesPlaylists(List<Playlist> favoritesPlaylists)
    {
        this.favoritesPlaylists = favoritesPlaylists;
    }

    public List<Movie> getFavoritesMovies()
    {
        return favoritesMovies;
    }

    public void setFavoritesMovies(List<Movie> favoritesMovies)
    {
        this.favoritesMovies = favoritesMovies;
    }

    public List<Playlist> getWatchLaterPlaylists()
    {
        return watchLaterPlaylists;
    }

    public void setWatchLaterPlaylists(List<Playlist> watchLaterPlaylists)
    {
        this.watchLaterPlaylists = watchLaterPlaylists;
    }

    public List<Movie> getWatchLaterMovies()
    {
        return watchLaterMovies;
    }

    public void setWatchLaterMovies(List<Movie> watchLaterMovies)
    {
        this.watchLaterMovies = watchLaterMovies;
    }
}
