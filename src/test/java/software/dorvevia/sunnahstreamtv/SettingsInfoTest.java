/*
 * Checks that choosing a language in Settings stores its code and that the start screen's labels
 * follow it, and that Info sections open and close and the focused header is highlighted. For each
 * language the loop clicks its radio button, saves, and opens the Settings screen that the save
 * restarts. It then pauses and resumes a start screen that stays alive, so the tile labels and the
 * service extra can be read in the new language.
 */
package software.dorvevia.sunnahstreamtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import software.dorvevia.sunnahstreamtv.activities.InfoActivity;
import software.dorvevia.sunnahstreamtv.activities.MainActivity;
import software.dorvevia.sunnahstreamtv.activities.SettingsActivity;
import software.dorvevia.sunnahstreamtv.activities.SplashActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;

public class SettingsInfoTest extends AppTest {

    @Test
    public void theChosenLanguageIsStoredAndTheStartScreensLabelsFollowIt() {
        launch();
        // A second start screen is held by its controller so that it can be paused and resumed
        // after each change.
        ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)).setup();
        SettingsActivity settings = open(SettingsActivity.class, clickTile(home.get(), R.string.settings_service));
        // English starts out checked because the launch stored "EN".
        assertTrue(((RadioButton) settings.findViewById(R.id.settingsActivity_language_radioButtonEnglish)).isChecked());

        // The three arrays are parallel, so the same index gives a button, its code, and the
        // Favorites label in that language.
        int[] buttons = {R.id.settingsActivity_language_radioButtonArabic, R.id.settingsActivity_language_radioButtonGerman,
                R.id.settingsActivity_language_radioButtonFrench, R.id.settingsActivity_language_radioButtonEnglish};
        String[] codes = {"AR", "DE", "FR", "EN"};
        String[] favorites = {"المفضلة", "Favoriten", "Favoris", "Favorites"};
        for (int i = 0; i < codes.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            settings.findViewById(R.id.settingsActivity_language_saveButton).performClick();
            assertEquals(codes[i], PreferenceManager.getDefaultSharedPreferences(app).getString("locale", null));
            // Saving restarts Settings, and the new screen must show the saved choice as checked.
            settings = open(SettingsActivity.class, shadowOf(settings).getNextStartedActivity());
            assertTrue(((RadioButton) settings.findViewById(buttons[i])).isChecked());

            home.pause().resume();
            Intent opened = clickTile(home.get(), R.string.favorites_service);
            assertEquals(favorites[i], tileLabel(tile(home.get(), favorites[i])).getText().toString());
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            // The service extra is the localized label, so in German the Favorites tile sends
            // "Favoriten".
            assertEquals(favorites[i], opened.getStringExtra("service"));
        }
        // The loop ends on English, so the localized resources report "en".
        assertEquals("en", SplashActivity.getLocalizedResources(app).getConfiguration().getLocales().get(0).getLanguage());

        // saving without a click keeps the stored language
        settings.findViewById(R.id.settingsActivity_language_saveButton).performClick();
        assertEquals("EN", PreferenceManager.getDefaultSharedPreferences(app).getString("locale", null));
    }

    @Test
    public void infoSectionsOpenAndCloseOnClickAndTheFocusedHeaderIsHighlighted() {
        InfoActivity info = open(InfoActivity.class, clickTile(launch(), R.string.info_service));
        CardView header1 = (CardView) info.findViewById(R.id.header1);
        CardView header2 = (CardView) info.findViewById(R.id.header2);
        View text1 = info.findViewById(R.id.text1);
        // The highlight colour comes from the screen's own constant, so the test follows any
        // change to it.
        int selected = Color.parseColor(InfoActivity.SELECTED_COLOR);

        header1.requestFocus();
        assertEquals(selected, header1.getCardBackgroundColor().getDefaultColor());
        // Sections start open: the first click hides the text and the second click shows it again.
        header1.performClick();
        assertEquals(View.GONE, text1.getVisibility());
        header1.performClick();
        assertEquals(View.VISIBLE, text1.getVisibility());

        // Moving focus to the second header highlights it with white text and returns the first
        // header to its unselected colour with black text.
        header2.requestFocus();
        assertEquals(selected, header2.getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.WHITE, ((TextView) header2.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.parseColor(InfoActivity.UNSELECTED_COLOR), header1.getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.BLACK, ((TextView) header1.getChildAt(0)).getCurrentTextColor());
    }
}
