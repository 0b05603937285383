/*
 * Checks which news entry NewsManager shows and what it stores afterwards. newsShown counts the
 * dialogs already shown, runs the call, and waits until a new dialog appears or two seconds pass;
 * it returns the dialog's message, or null when none appeared. store writes an entry as Gson JSON
 * together with the remind-me-later flag, so each scenario begins from a chosen saved state. The
 * newest entry has id "3" and appears as its description, a blank line and its publish time.
 */
package software.dorvevia.sunnahstreamtv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import software.dorvevia.sunnahstreamtv.activities.InfoActivity;
import software.dorvevia.sunnahstreamtv.managers.NewsManager;
import software.dorvevia.sunnahstreamtv.pojo.News;
import stubs.Host;

public class NewsManagerTest extends AppTest {
    /**
     * The message is the description, a blank line and then the publish time, the same shape used
     * to build OLDER's expected text.
     */
    private static final String NEWEST = "New audio lectures for Ramadan were added.\n\n2019-05-01 18:30:00";
    /**
     * OLDER's id "2" is below the newest entry's id "3".
     */
    private static final News OLDER = new News("2", "Live video from Makkah is now available.", "2019-03-15 12:00:00");

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * The message of the news dialog the call shows, or null when none shows within two seconds.
     */
    private String newsShown(Runnable getNews) throws Exception {
        // Counting first means a dialog shown earlier, such as one from a previous call, is not
        // taken for this call's dialog.
        int before = ShadowDialog.getShownDialogs().size();
        getNews.run();
        long end = System.currentTimeMillis() + 2000;
        // The time bound lets the wait end when no dialog comes, which is how the null case is
        // reached.
        Host.idleUntil(() -> ShadowDialog.getShownDialogs().size() > before || System.currentTimeMillis() > end);
        if (ShadowDialog.getShownDialogs().size() == before) {
            return null;
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The news dialog must not be cancelable, so it can only be closed with one of its
        // buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        return shadowOf(dialog).getMessage().toString();
    }

    private void store(News news, boolean remindMeLater) {
        // commit writes synchronously, so the next getNews call reads the new state.
        prefs().edit().putString(NewsManager.NEWS_PREF_KEY, new Gson().toJson(news))
                .putBoolean(NewsManager.REMIND_ME_LATER, remindMeLater).commit();
    }

    @Test
    public void theStartScreenShowsTheNewestNewsAndOkKeepsItFromShowingAgain() throws Exception {
        assertEquals(NEWEST, newsShown(this::launch));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The default of true means a false result proves that OK wrote the flag.
        assertFalse(prefs().getBoolean(NewsManager.REMIND_ME_LATER, true));
        assertEquals("3", new Gson().fromJson(prefs().getString(NewsManager.NEWS_PREF_KEY, null), News.class).getId());
    }

    @Test
    public void storedNewsAndRemindMeLaterDecideWhatShows() throws Exception {
        // InfoActivity only hosts the dialog here, and a new NewsManager is made for each call.
        Activity host = open(InfoActivity.class, new Intent(app, InfoActivity.class));
        Runnable getNews = () -> new NewsManager(host).getNews();

        assertEquals(NEWEST, newsShown(getNews));
        // The negative button is remind me later, which leaves the entry to show again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // remind me later: the same entry shows again
        assertEquals(NEWEST, newsShown(getNews));

        // seen and confirmed: nothing shows
        store(new Gson().fromJson(prefs().getString(NewsManager.NEWS_PREF_KEY, null), News.class), false);
        assertNull(newsShown(getNews));

        // a newer entry while an older one waits to be shown again: the older one shows
        store(OLDER, true);
        // The older entry's expected text is built the same way: description, "\n\n", publish
        // time.
        assertEquals(OLDER.getDescription() + "\n\n" + OLDER.getPublishedAt(), newsShown(getNews));

        // a newer entry after the older one was confirmed: the newer one shows and is stored
        store(OLDER, false);
        assertEquals(NEWEST, newsShown(getNews));
        // The shown newer entry replaces the stored one, so the id moves from "2" to "3".
        assertEquals("3", new Gson().fromJson(prefs().getString(NewsManager.NEWS_PREF_KEY, null), News.class).getId());
    }
}
