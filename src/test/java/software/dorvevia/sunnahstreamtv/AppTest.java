/*
 * Shared base for the Robolectric tests. Before each test it starts Host with the application. Its
 * helpers walk the app's screens in the order a user would: launch the splash, advance the paused
 * main looper, then build each next screen from the intent the previous one started. Views are
 * found by fixed child positions in the layouts, so changing a layout can break these helpers.
 * await() spins the looper through Host until a condition holds, and watch records are read from
 * StubServer.WATCH_RECORDS.
 */
package software.dorvevia.sunnahstreamtv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import software.dorvevia.sunnahstreamtv.activities.DetailsActivity;
import software.dorvevia.sunnahstreamtv.activities.MainActivity;
import software.dorvevia.sunnahstreamtv.activities.SplashActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;
import software.dorvevia.sunnahstreamtv.utils.AppHolder;
import stubs.Host;
import stubs.StubServer;

/**
 * Runs the app's screens as the app joins them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set before each test to the application Robolectric created, cast to AppHolder.
     */
    protected AppHolder app;
    /**
     * Holds the splash screen after launch(), so tests can reach it later.
     */
    protected SplashActivity splash;

    @Before
    public void startHost() throws Exception {
        app = (AppHolder) RuntimeEnvironment.getApplication();
        // Runs before every test, ahead of any activity being built.
        Host.start(app);
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        // A false result from idleUntil means the condition never held within Host's limit, and
        // the test fails here instead of asserting on a half-loaded screen.
        if (!Host.idleUntil(condition)) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * The launcher, its 12 seconds, then the start screen it opens.
     */
    protected StartActivity launch() {
        // setup() runs the whole create, start and resume sequence before returning.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // In paused looper mode nothing posted with a delay runs until the clock is advanced. This
        // moves it 12 seconds ahead and runs every task due in that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        // getNextStartedActivity returns the intent and removes it from the queue; it is null if
        // the splash started nothing, which open() then rejects.
        return open(StartActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Builds the activity from exactly the intent the app produced, so its extras and component
     * are the real ones.
     */
    protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        assertNotNull("no activity started", intent);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static TextView tileLabel(View tile) {
        // The tile is a CardView whose first child is another CardView, whose first child is the
        // row. The label is that row's second child, at index 1.
        ViewGroup row = (ViewGroup) ((CardView) ((CardView) tile).getChildAt(0)).getChildAt(0);
        return (TextView) row.getChildAt(1);
    }

    protected static View tile(StartActivity start, String label) {
        GridLayout grid = (GridLayout) start.findViewById(R.id.startActivity_gridLayout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The first tile whose label matches wins, so two tiles with the same label cannot
            // both be reached.
            if (tileLabel(grid.getChildAt(i)).getText().toString().equals(label)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /**
     * Clicks the tile and returns the intent of the screen it opened, or null.
     */
    protected static Intent clickTile(StartActivity start, int label) {
        // The label arrives as a string resource id and is turned into text here, so the lookup
        // matches what the screen shows.
        tile(start, start.getString(label)).performClick();
        // Null when the click started no activity.
        return shadowOf(start).getNextStartedActivity();
    }

    /**
     * The browse rows of a MainActivity: each header's name with the group of its cards.
     */
    protected static Map<String, ViewGroup> rows(Activity main) {
        // The browse view holds the rows container at child 1, child 0. Each row has its header
        // TextView at index 0, and its cards inside child 1 at child 0.
        ViewGroup root = (ViewGroup) main.getFragmentManager().findFragmentById(R.id.main_browse_fragment).getView();
        ViewGroup rowsView = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        // LinkedHashMap keeps the rows in screen order. A repeated header name keeps its first
        // position but takes the later row's cards.
        Map<String, ViewGroup> rows = new LinkedHashMap<>();
        for (int i = 0; i < rowsView.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rowsView.getChildAt(i);
            rows.put(((TextView) row.getChildAt(0)).getText().toString(),
                    (ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(0));
        }
        return rows;
    }

    protected static String cardTitle(View card) {
        return ((TextView) card.findViewById(R.id.card_title)).getText().toString();
    }

    static List<String> titles(ViewGroup cards) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            titles.add(cardTitle(cards.getChildAt(i)));
        }
        // Sorting with null uses natural String order, so assertions do not depend on card order.
        // String comparison is by UTF-16 code unit, so "Usool as-Sunnah" (U is 0x55) sorts before
        // an Arabic title (letters from 0x0600).
        titles.sort(null);
        return titles;
    }

    static View card(ViewGroup cards, String title) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Returns the first card with that exact title and fails the test if none matches.
            if (cardTitle(cards.getChildAt(i)).equals(title)) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title);
    }

    static void awaitRow(MainActivity main, String header, int cards) throws Exception {
        // Waits for both the header and an exact card count. A row that ends up with more cards
        // than expected never satisfies this, so the wait fails.
        await(() -> rows(main).containsKey(header) && rows(main).get(header).getChildCount() == cards);
    }

    static Intent click(Activity activity, View view) {
        // performClick runs the listener synchronously, so any intent it starts is already queued
        // on the next line.
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static boolean watchRecorded(String videoId) {
        // Iterates while holding the list's own monitor. Any code that adds records must lock the
        // same object, or iterating can throw ConcurrentModificationException.
        synchronized (StubServer.WATCH_RECORDS) {
            for (Map<String, String> record : StubServer.WATCH_RECORDS) {
                // A match needs both the video id and this device's Host.ANDROID_ID. Calling
                // equals on videoId tolerates a record with a missing field.
                if (videoId.equals(record.get("videoId")) && Host.ANDROID_ID.equals(record.get("android_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The rows of the details screen, once the list holds that many.
     */
    static RecyclerView detailsList(DetailsActivity details, int count) throws Exception {
        // The field is read directly, so renaming it in DetailsActivity breaks this helper.
        RecyclerView list = details.movieRecyclerView;
        // The adapter is filled once a network reply arrives, so the count is awaited before any
        // child view is read.
        await(() -> list.getAdapter().getItemCount() == count);
        return layOut(list);
    }

    /**
     * Lays the list out tall enough for every row to have its view.
     */
    static RecyclerView layOut(RecyclerView list) {
        // A RecyclerView creates child views only for rows that fit its height. At 1280 by 4000 px
        // the few rows these tests use all fit, so getChildAt(i) matches adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 4000);
        return list;
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Audio lectures, a show, its details and the click on an episode.
     */
    static Intent openEpisode(StartActivity start) throws Exception {
        // Path: the audio lectures tile opens a MainActivity, whose "Dar al-Hadith Audio" row must
        // show 2 cards before "Sharh as-Sunnah" is clicked.
        MainActivity main = open(MainActivity.class, clickTile(start, R.string.audio_lectures_service));
        awaitRow(main, "Dar al-Hadith Audio", 2);
        Intent opened = click(main, card(rows(main).get("Dar al-Hadith Audio"), "Sharh as-Sunnah"));
        DetailsActivity details = open(DetailsActivity.class, opened);
        // Clicks the second episode, at index 1, and returns its intent without starting the
        // player, so callers can check the intent or open it themselves.
        return click(details, detailsList(details, 2).getChildAt(1));
    }
}
