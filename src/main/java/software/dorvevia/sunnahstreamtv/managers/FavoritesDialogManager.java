/*
 * Builds the dialogs shown for one playlist or movie: an action dialog that adds it to favorites
 * or watch later or shares it, and a confirmation dialog that removes it from one of those lists.
 * Both work through the FavoritesWatchLater object obtained from the context, with a Boolean flag
 * choosing whether the Object item is cast to Playlist or Movie. In the action dialog the focused
 * card is painted white and the others transparent, and its icon spins when it gains focus. The
 * dialog closes after any action. After a deletion the user is sent to MainActivity with a
 * "service" extra naming the list just edited.
 */
package software.dorvevia.sunnahstreamtv.managers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.activities.MainActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;
import software.dorvevia.sunnahstreamtv.pojo.FavoritesWatchLater;
import software.dorvevia.sunnahstreamtv.pojo.Movie;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;
import software.dorvevia.sunnahstreamtv.utils.PojoConverter;
import software.dorvevia.sunnahstreamtv.utils.Utils;

/**
 * All members are static, so no state is kept between one dialog and the next.
 */
public abstract class FavoritesDialogManager {
    /**
     * Card backgrounds in the string form Color.parseColor reads: opaque white marks the focused
     * card, and the leading 00 alpha byte of the second makes it fully transparent.
     */
    private static final String SELECTED_COLOR = "#ffffff";
    private static final String TRANSPARENT_COLOR = "#00ffffff";


    /**
     * Shows a non-cancelable dialog with three action cards and a cancel button. The item must be
     * a Playlist when isPlaylist is true and a Movie otherwise. isPlaylist must not be null,
     * because it is unboxed in each branch. Every view is looked up in the dialog_favorites
     * layout, so these ids must exist there.
     */
    public static void showDialog(final Context context, final Object item, final Boolean isPlaylist){
        final Dialog dialog = new Dialog(context);


        dialog.setContentView(R.layout.dialog_favorites);

        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_favorites_cancelButton);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_favorites_titleTextView);

        final CardView favoritesCardView = (CardView) dialog.findViewById(R.id.dialog_favorites_favoriteCardView);
        final ImageView favoritesImageView = (ImageView) dialog.findViewById(R.id.dialog_favorites_favoritesImageView);

        final CardView watchLaterCardView = (CardView) dialog.findViewById(R.id.dialog_favorites_watchLaterCardView);
        final ImageView watchLaterImageView = (ImageView) dialog.findViewById(R.id.dialog_favorites_watchLaterImageView);

        final CardView shareCardView = (CardView) dialog.findViewById(R.id.dialog_favorites_shareCardView);
        final ImageView shareImageView = (ImageView) dialog.findViewById(R.id.dialog_favorites_shareImageView);

        // The title is cut to its first 20 characters and "..." is always appended. A 25-character
        // title shows characters 0 to 19 plus "...", and an 8-character title shows all 8 plus
        // "...". A null title throws at length().
        if(isPlaylist){
            Playlist playlist = (Playlist) item;
            String playlistTitle = playlist.getTitle();
            titleTextView.setText(context.getString(R.string.dialog_favorites_add, (playlistTitle.length() >= 20 ? playlistTitle.substring(0, 20) : playlistTitle)+"..."));
        } else {
            Movie movie = (Movie) item;
            String movieTitle = movie.getTitle();
            titleTextView.setText(context.getString(R.string.dialog_favorites_add, (movieTitle.length() >= 20 ? movieTitle.substring(0, 20) : movieTitle)+"..."));
        }


        favoritesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adds the item with the put method matching its type, confirms with a short
                // toast, then closes the dialog; the watch-later card below follows the same steps
                // with the watch-later methods.
                FavoritesWatchLater favoritesWatchLater = FavoritesWatchLater.getFavoritesWatchLater(context);

                if(isPlaylist) {
                    favoritesWatchLater.putPlaylistAsFavoriteIntoPrefs((Playlist) item);
                } else {
                    favoritesWatchLater.putMovieAsFavoriteIntoPrefs((Movie) item);
                }

                Toast.makeText(context ,R.string.dialog_favorites_added, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        watchLaterCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FavoritesWatchLater favoritesWatchLater = FavoritesWatchLater.getFavoritesWatchLater(context);

                if(isPlaylist) {
                    favoritesWatchLater.putPlaylistAsWatchLaterIntoPrefs((Playlist) item);
                } else {
                    favoritesWatchLater.putMovieAsWatchLaterIntoPrefs((Movie) item);
                }

                Toast.makeText(context ,R.string.dialog_watch_later_added, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed if starting the chooser
                // fails.
                dialog.dismiss();
                shareContent(context, item, isPlaylist);
            }
        });

        // Each card's listener repaints all three cards on every focus change, whether focus is
        // gained or lost, so the card that receives the last callback stays white. The icon spins
        // only when focus arrives. rotationBy adds 360 degrees to the current angle, so repeated
        // visits keep adding to it until the cancel button resets it.
        favoritesCardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                favoritesCardView.setCardBackgroundColor(Color.parseColor(SELECTED_COLOR));
                watchLaterCardView.setCardBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));
                shareCardView.setCardBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));

                if(hasFocus) {
                    favoritesImageView.animate().rotationBy(360).setDuration(500);
                }
            }
        });

        watchLaterCardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                watchLaterCardView.setCardBackgroundColor(Color.parseColor(SELECTED_COLOR));
                favoritesCardView.setCardBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));
                shareCardView.setCardBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));

                if(hasFocus) {
                    watchLaterImageView.animate().rotationBy(360).setDuration(500);
                }
            }
        });

        shareCardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                watchLaterCardView.setCardBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));
                favoritesCardView.setCardBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));
                shareCardView.setCardBackgroundColor(Color.parseColor(SELECTED_COLOR));

                if(hasFocus) {
                    shareImageView.animate().rotationBy(360).setDuration(500);
                }
            }
        });

        // Focusing the cancel button clears every highlight and sets all three icons back to 0
        // degrees, undoing the angle that earlier rotationBy calls built up.
        cancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                watchLaterCardView.setCardBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));
                favoritesCardView.setCardBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));
                shareCardView.setCardBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));

                watchLaterImageView.setRotation(0);
                favoritesImageView.setRotation(0);
                shareImageView.setRotation(0);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is moved back to the favorites card before the dialog closes.
                favoritesCardView.requestFocus();
                dialog.dismiss();
            }
        });

        // With cancelable off, the back key does not close the dialog; it closes only through an
        // action card or the cancel button.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Asks for confirmation before removing the item from favorites (isFavorite true) or from
     * watch later. On confirm it deletes the item, reopens MainActivity with a "service" extra for
     * that list, and shows a toast; cancel only closes the dialog. Neither flag may be null, since
     * both are unboxed.
     */
    public static void showDeleteDialog(final Context context, final Object item, final Boolean isPlaylist, final Boolean isFavorite){

        final FavoritesWatchLater favoritesWatchLater = FavoritesWatchLater.getFavoritesWatchLater(context);

        // The list name fills the second placeholder of the message. The navigation below chooses
        // its constant from isFavorite again and does not use this variable.
        String extra = (isFavorite ? StartActivity.FAVORITES : StartActivity.WATCH_LATER);

        if(isPlaylist){

            Playlist playlist = (Playlist) item;

            // Here the test is reversed: titles under 20 characters are kept whole, and longer
            // ones are cut at index 20. "..." is appended either way, so a title of exactly 20
            // characters shows in full plus "...".
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_favorites_title)
                    .setMessage(context.getString(R.string.dialog_favorites_delete, (playlist.getTitle().length() < 20 ? playlist.getTitle() : playlist.getTitle().substring(0,20))+"...", extra))
                    .setPositiveButton(context.getString(R.string.dialog_favorites_delete_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(isFavorite){
                                // The second argument of deleteFavorite and deleteWatchLater is
                                // true in this branch and false in the other, matching isPlaylist.
                                favoritesWatchLater.deleteFavorite(item , true);
                                Utils.goTo(context, MainActivity.class, "service", StartActivity.FAVORITES);
                            } else {
                                favoritesWatchLater.deleteWatchLater(item , true);
                                Utils.goTo( context, MainActivity.class, "service", StartActivity.WATCH_LATER );
                            }

                            dialog.dismiss();
                            Toast.makeText(context, R.string.dialog_favorites_delete_success_toast, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(R.string.dialog_favorites_delete_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {

            // In this branch the item is still cast to Playlist and turned into a Movie by
            // PojoConverter. The Movie is used only for its title; the deletion below passes the
            // original item.
            Movie movie = PojoConverter.playlistToMovie((Playlist)item);

            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.dialog_favorites_title))
                    .setMessage(context.getString(R.string.dialog_favorites_delete, (movie.getTitle().length() < 20 ? movie.getTitle() : movie.getTitle().substring(0,20))+"...", extra))
                    .setPositiveButton(context.getString(R.string.dialog_favorites_delete_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if(isFavorite){
                                favoritesWatchLater.deleteFavorite(item , false);
                                Utils.goTo( context, MainActivity.class, "service", StartActivity.FAVORITES );
                            } else {
                                favoritesWatchLater.deleteWatchLater(item , false);
                                Utils.goTo( context, MainActivity.class, "service", StartActivity.WATCH_LATER );
                            }

                            dialog.dismiss();
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.dialog_favorites_delete_success_toast),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.dialog_favorites_delete_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }


    /**
     * Sends plain text through a chooser. A playlist passes its title and a quote mark as the
     * first format argument. A movie passes its title, a quote mark, a blank line and its video
     * URL. Both are followed by the two store links.
     */
    private static void shareContent(Context context, Object item, Boolean isPlaylist){

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");

        String shareBody;
        if(isPlaylist){
            Playlist playlist = (Playlist)item;
            shareBody = context.getString(R.string.share_content_text,
                    playlist.getTitle() + "\"",
                    context.getString(R.string.share_playstore_link),
                    context.getString(R.string.share_appstore_link));
        } else {
            Movie movie = (Movie)item;

            shareBody = context.getString(R.string.share_content_text,
                    movie.getTitle()
                            +"\"\n\n"
                            +movie.getVideoUrl(),

                    context.getString(R.string.share_playstore_link),
                    context.getString(R.string.share_appstore_link));
        }

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // createChooser wraps the send intent so the system shows an app picker titled with the
        // share_share_via string.
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_share_via)));
    }
}
