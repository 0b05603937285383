/*
 * Drives the long-press dialog on browse cards and details rows, and the Favorites and Watch Later
 * screens that list, open and remove what it saved. The helpers wrap one dialog step each:
 * longPress opens the dialog, title reads it, choose picks a card and checks that the dialog
 * closed, and alertSaying finds a confirmation alert by its text. Each test launches the start
 * screen, opens a service through its tile, and then reads Robolectric's shadows for the dialogs,
 * toasts and intents that result. Between steps, FavoritesWatchLater.getFavoritesWatchLater(app)
 * is read again, so every count checks what the dialog actually stored.
 */
package software.dorvevia.sunnahstreamtv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import software.dorvevia.sunnahstreamtv.activities.DetailsActivity;
import software.dorvevia.sunnahstreamtv.activities.MainActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;
import software.dorvevia.sunnahstreamtv.pojo.FavoritesWatchLater;

public class FavoritesTest extends AppTest {

    /**
     * A long press on a browse card, after the focus that selects it, or on a details row.
     */
    private static Dialog longPress(View view) {
        view.requestFocus();
        // performLongClick returns true only when a listener consumed the press, so a false result
        // means nothing handled it; the dialog returned is the one ShadowDialog saw last.
        assertTrue(view.performLongClick());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The shown alert with this message: the start screen's news may show after it.
     */
    private static AlertDialog alertSaying(String message) {
        // Every shown dialog is scanned rather than only the latest, and String.valueOf turns a
        // missing message into the text "null", so a dialog without a message never matches and
        // never throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no dialog saying " + message);
    }

    private static String title(Dialog dialog) {
        // The title view is looked up under the dialog's content root, not under an activity.
        return text(dialog.findViewById(android.R.id.content), R.id.dialog_favorites_titleTextView);
    }

    private static void choose(Dialog dialog, int card) {
        dialog.findViewById(card).performClick();
        // Every card and the cancel button must dismiss the dialog, so this check catches a choice
        // that leaves it open.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void longPressAddsToFavoritesAndWatchLaterWhoseScreensShowOpenAndRemove() throws Exception {
        StartActivity start = launch();
        MainActivity videos = open(MainActivity.class, clickTile(start, R.string.video_lectures_service));
        awaitRow(videos, "Sunnah Lectures", 2);
        View playlistCard = card(rows(videos).get("Sunnah Lectures"), "Explanation of Kitab at-Tawheed");

        Dialog dialog = longPress(playlistCard);
        // The dialog shortens the title, so "Explanation of Kitab at-Tawheed" shows as
        // "Explanation of Kitab...", while the shorter details title "Tawheed Lesson 1" keeps all
        // its words and still ends in "...".
        assertEquals("Add \"Explanation of Kitab...\" to", title(dialog));
        choose(dialog, R.id.dialog_favorites_favoriteCardView);
        assertEquals(start.getString(R.string.dialog_favorites_added), ShadowToast.getTextOfLatestToast());
        // Choosing Favorites a second time for the same card stores a second copy, which the count
        // of two favourite playlists below depends on.
        choose(longPress(playlistCard), R.id.dialog_favorites_favoriteCardView);
        choose(longPress(playlistCard), R.id.dialog_favorites_watchLaterCardView);
        assertEquals(start.getString(R.string.dialog_watch_later_added), ShadowToast.getTextOfLatestToast());
        // Cancel closes the dialog without saving, so Watch Later still holds one playlist.
        choose(longPress(playlistCard), R.id.dialog_favorites_cancelButton);

        DetailsActivity details = open(DetailsActivity.class, click(videos, playlistCard));
        RecyclerView list = detailsList(details, 3);
        dialog = longPress(list.getChildAt(0));
        assertEquals("Add \"Tawheed Lesson 1...\" to", title(dialog));
        choose(dialog, R.id.dialog_favorites_favoriteCardView);

        FavoritesWatchLater saved = FavoritesWatchLater.getFavoritesWatchLater(app);
        // Two favourite playlists are the duplicate of the same card, the single favourite movie
        // comes from the details row, and the single Watch Later playlist comes from the one Watch
        // Later pick.
        assertEquals(2, saved.getFavoritesPlaylists().size());
        assertEquals(1, saved.getFavoritesMovies().size());
        assertEquals(1, saved.getWatchLaterPlaylists().size());

        MainActivity favorites = open(MainActivity.class, clickTile(start, R.string.favorites_service));
        // The comparison is order-sensitive, so the Playlists row must come before the Media row.
        assertEquals(Arrays.asList("Playlists", "Media"), new java.util.ArrayList<>(rows(favorites).keySet()));
        assertEquals(Collections.singletonList("Tawheed Lesson 1"), titles(rows(favorites).get("Media")));
        // A saved media card starts a player intent that carries its id under "videoid", while a
        // saved playlist card opens the details screen.
        assertEquals("tawheed01", click(favorites, rows(favorites).get("Media").getChildAt(0)).getStringExtra("videoid"));
        assertEquals(DetailsActivity.class.getName(),
                click(favorites, rows(favorites).get("Playlists").getChildAt(0)).getComponent().getClassName());

        // On a saved card, a long press asks for removal instead of opening the add dialog, and
        // the alert is found by its message because the start screen's news dialog may also be
        // showing.
        longPress(rows(favorites).get("Playlists").getChildAt(0));
        AlertDialog remove = alertSaying("Remove \"Explanation of Kitab...\" from Favorites?");
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the button posts, so the restarted Favorites
        // screen is in place before it is read.
        shadowOf(getMainLooper()).idle();
        Intent reopened = shadowOf(favorites).getNextStartedActivity();
        assertEquals("Favorites", reopened.getStringExtra("service"));
        // Both stored copies of the playlist are gone after one removal, and the favourite movie
        // stays.
        assertEquals(0, FavoritesWatchLater.getFavoritesWatchLater(app).getFavoritesPlaylists().size());
        assertEquals(1, FavoritesWatchLater.getFavoritesWatchLater(app).getFavoritesMovies().size());

        MainActivity watchLater = open(MainActivity.class, clickTile(start, R.string.watch_later_service));
        // Watch Later still lists the playlist, so removing it from Favorites left the other list
        // alone.
        assertEquals(Collections.singletonList("Explanation of Kitab at-Tawheed"), titles(rows(watchLater).get("Playlists")));
    }

    @Test
    public void withNothingSavedADialogLeadsBackToTheStartScreen() {
        StartActivity start = launch();
        MainActivity watchLater = open(MainActivity.class, clickTile(start, R.string.watch_later_service));
        // With nothing saved, the screen builds no rows and only the alert appears.
        assertTrue(rows(watchLater).isEmpty());
        AlertDialog dialog = alertSaying(start.getString(R.string.dialog_favorites_no_watch_later_yet));
        // The alert's neutral button leads back to the start screen once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(StartActivity.class.getName(), shadowOf(watchLater).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The text of the chooser that sharing started from this screen.
     */
    private static String sharedText(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and both store links must
        // appear in its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(screen.getString(R.string.share_playstore_link)));
        assertTrue(text.contains(screen.getString(R.string.share_appstore_link)));
        return text;
    }

    @Test
    public void shareSendsTheTitleTheLinkAndTheStoreLinks() throws Exception {
        StartActivity start = launch();
        MainActivity videos = open(MainActivity.class, clickTile(start, R.string.video_lectures_service));
        awaitRow(videos, "Sunnah Lectures", 2);
        View playlistCard = card(rows(videos).get("Sunnah Lectures"), "Explanation of Kitab at-Tawheed");
        choose(longPress(playlistCard), R.id.dialog_favorites_shareCardView);
        String text = sharedText(videos);
        // A shared playlist's text starts with its quoted full title and a blank line.
        assertTrue(text, text.startsWith("I recommend \"Explanation of Kitab at-Tawheed\"\n\n"));

        DetailsActivity details = open(DetailsActivity.class, click(videos, playlistCard));
        choose(longPress(detailsList(details, 3).getChildAt(0)), R.id.dialog_favorites_shareCardView);
        text = sharedText(details);
        // A shared details row also puts the video's watch link, built from its id, between the
        // title and the store links.
        assertTrue(text, text.startsWith("I recommend \"Tawheed Lesson 1\"\n\nhttps://www.youtube.com/watch?v=tawheed01\n\n"));
    }
}
