/*
 * Checks the search screen against the movies table that the launch fills. The search helper types
 * a term, presses search, and waits either for the adapter to report a change or, when no results
 * are expected, for a new toast; it then checks the item count. The audio and video check boxes
 * and the All radio button filter the results and switch each other off, and clicking a result
 * opens its player with the item in the intent.
 */
package software.dorvevia.sunnahstreamtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import software.dorvevia.sunnahstreamtv.activities.AudioPlayerActivity;
import software.dorvevia.sunnahstreamtv.activities.SearchActivity;
import software.dorvevia.sunnahstreamtv.activities.SplashActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;
import software.dorvevia.sunnahstreamtv.pojo.Movie;

public class SearchTest extends AppTest {

    private static RecyclerView search(SearchActivity search, String term, int results) throws Exception {
        ((EditText) search.findViewById(R.id.searchActivity_searchEditText)).setText(term);
        // The latest toast is recorded first, so a search with no results waits until a different
        // toast appears.
        String toast = ShadowToast.getTextOfLatestToast();
        RecyclerView list = search.searchRecyclerView;
        // A one-element array lets the anonymous observer set the flag from inside.
        boolean[] shown = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        search.findViewById(R.id.searchActivity_searchButton).performClick();
        // Zero results send no adapter change, so in that case the new toast is the signal
        // instead.
        await(() -> results == 0 ? ShadowToast.getTextOfLatestToast() != toast : shown[0]);
        assertEquals(results, list.getAdapter().getItemCount());
        // The list is laid out so that its child views exist for titles() and for clicks.
        return layOut(list);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.searchActivity_item_title));
        }
        // Sorting with the natural order makes the checks independent of the order the results
        // come in; only child views that were laid out are read.
        titles.sort(null);
        return titles;
    }

    @Test
    public void searchFindsTitlesOfEveryKindFiltersThemAndOpensTheirPlayer() throws Exception {
        StartActivity start = launch();
        // Searching before all 26 rows exist would find too few results.
        await(() -> DatabaseUtils.queryNumEntries(SplashActivity.database, "movies") == 26);
        SearchActivity search = open(SearchActivity.class, clickTile(start, R.string.search_service));
        RadioButton all = (RadioButton) search.findViewById(R.id.searchActivity_radioButton_All);
        CheckBox audio = (CheckBox) search.findViewById(R.id.searchActivity_checkBox_AudioLecture);
        CheckBox video = (CheckBox) search.findViewById(R.id.searchActivity_checkBox_VideoLecture);

        // "Lesson" matches one audio lecture and three video lectures.
        assertEquals(Arrays.asList("Lesson on Patience.wav", "Tawheed Lesson 1", "Tawheed Lesson 2", "Tawheed Lesson 3"),
                titles(search(search, "Lesson", 4)));
        // The narrower term "Lesson 3" leaves one video, whose click passes "tawheed03" as its
        // videoid.
        assertEquals("tawheed03", click(search, search(search, "Lesson 3", 1).getChildAt(0)).getStringExtra("videoid"));

        audio.performClick();
        // Ticking a kind turns the All button off.
        assertFalse(all.isChecked());
        RecyclerView audioOnly = search(search, "Lesson", 1);
        assertEquals(Arrays.asList("Lesson on Patience.wav"), titles(audioOnly));
        // An audio result opens its player with the whole Movie serialized under "audio lecture",
        // and its URL percent-encodes the spaces.
        Movie lecture = (Movie) click(search, audioOnly.getChildAt(0)).getSerializableExtra("audio lecture");
        assertEquals("http://utbah.athaar.org/audio_en/Lesson%20on%20Patience.wav", lecture.getVideoUrl());

        video.performClick();
        // With both kinds ticked, all four "Lesson" results come back.
        search(search, "Lesson", 4);
        video.performClick();
        audio.performClick();
        // Unticking both kinds falls back to All.
        assertTrue(all.isChecked());
        assertEquals(Arrays.asList("Live from Makkah", "Makkah Tarawih"), titles(search(search, "Makkah", 2)));
        audio.performClick();
        all.performClick();
        // Choosing All again clears the ticked audio box.
        assertFalse(audio.isChecked());
    }

    @Test
    public void anEmptyTermAndNoResultsEachSaySo() throws Exception {
        StartActivity start = launch();
        await(() -> DatabaseUtils.queryNumEntries(SplashActivity.database, "movies") == 26);
        SearchActivity search = open(SearchActivity.class, clickTile(start, R.string.search_service));
        // An empty term finds nothing and shows its own toast instead of a count.
        search(search, "", 0);
        assertEquals(search.getString(R.string.search_no_search_term_toast), ShadowToast.getTextOfLatestToast());
        RecyclerView list = search(search, "Lesson", 4);
        search(search, "nothing like this", 0);
        // The no-results toast quotes the term.
        assertEquals("No results for \"nothing like this\".", ShadowToast.getTextOfLatestToast());
        // the earlier results are gone from the screen
        assertEquals(0, list.getChildCount());
    }
}
