/*
 * Lets the user pick one of four interface languages and saves it, handling single selection by
 * hand rather than through a radio group. onCreate gives every button the shared click handler,
 * performs a click on each, and then selects the button matching the stored "locale" preference.
 * The save button maps checkedRadioButton to a two-letter code for setLocale, which applies it to
 * the resources, stores it and restarts this activity. checkedRadioButton is written by onClick
 * and selectRadioButtonAndFocus and read on save; lastScaleX/Y hold the scale that a button
 * returns to when focus leaves it.
 */
package software.dorvevia.sunnahstreamtv.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import software.dorvevia.sunnahstreamtv.R;

public class SettingsActivity extends Activity implements View.OnClickListener {
    RadioButton arabicRadioButton, englishRadioButton, germanRadioButton, frenchRadioButton, checkedRadioButton;
    List<RadioButton> radioButtons;
    SharedPreferences sharedPreferences;
    Button saveButton;
    /**
     * Scale to restore on the next focus change, replaced with the newly focused view's scale on
     * each change.
     */
    float lastScaleX;
    float lastScaleY;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        saveButton = (Button) findViewById(R.id.settingsActivity_language_saveButton);

        // Captured before any animation so that losing focus returns to the original size instead
        // of compounding growth.
        final float saveButtonScaleX = saveButton.getScaleX();
        final float saveButtonScaleY = saveButton.getScaleY();

        saveButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Relative growth: a scale of 1.0 becomes 1.1, and unfocusing animates back to
                    // the captured values.
                    saveButton.animate().scaleXBy(0.10f).scaleYBy(0.10f).setDuration(100).start();
                } else {
                    saveButton.animate().scaleX(saveButtonScaleX).scaleY(saveButtonScaleY).setDuration(100).start();
                }
            }
        });

        arabicRadioButton = (RadioButton) findViewById(R.id.settingsActivity_language_radioButtonArabic);
        englishRadioButton = (RadioButton) findViewById(R.id.settingsActivity_language_radioButtonEnglish);
        germanRadioButton = (RadioButton) findViewById(R.id.settingsActivity_language_radioButtonGerman);
        frenchRadioButton = (RadioButton) findViewById(R.id.settingsActivity_language_radioButtonFrench);

        radioButtons = new ArrayList<>();

        radioButtons.add(arabicRadioButton);
        radioButtons.add(englishRadioButton);
        radioButtons.add(germanRadioButton);
        radioButtons.add(frenchRadioButton);

        // performClick runs onClick for each button in order. This installs each button's focus
        // listener and leaves checkedRadioButton set to the last one (French) until the stored
        // language below or the user selects another.
        for (RadioButton radioButton : radioButtons) {
            radioButton.setOnClickListener(this);
            radioButton.performClick();
        }

        // Starting values for the radio buttons' focus animation, taken from the Arabic button
        // before any focus change.
        lastScaleX = arabicRadioButton.getScaleX();
        lastScaleY = arabicRadioButton.getScaleY();

        // If the key is missing, the default is non-empty and equals none of the codes below, so
        // the selection left by the loop above stays.
        String currentLocale = sharedPreferences.getString("locale", "-eins");

        // default locale is AR
        if (currentLocale.length() == 0) {
            selectRadioButtonAndFocus(arabicRadioButton);
        }
        if (currentLocale.equals("AR")) {
            selectRadioButtonAndFocus(arabicRadioButton);
        }
        if (currentLocale.equals("EN")) {
            selectRadioButtonAndFocus(englishRadioButton);
        }
        if (currentLocale.equals("DE")) {
            selectRadioButtonAndFocus(germanRadioButton);
        }
        if (currentLocale.equals("FR")) {
            selectRadioButtonAndFocus(frenchRadioButton);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared by identity; the loop in onCreate has already set checkedRadioButton,
                // so exactly one branch runs.
                if (checkedRadioButton == arabicRadioButton) {
                    setLocale("AR");
                }
                if (checkedRadioButton == englishRadioButton) {
                    setLocale("EN");
                }
                if (checkedRadioButton == germanRadioButton) {
                    setLocale("DE");
                }
                if (checkedRadioButton == frenchRadioButton) {
                    setLocale("FR");
                }
            }
        });
    }

    /**
     * Checks and focuses the given button, unchecks the others and records it for saving.
     */
    public void selectRadioButtonAndFocus(RadioButton radioButton) {
        // The button is focused first so its focus listener from onClick scales it up before the
        // check state is changed.
        radioButton.requestFocus();
        radioButton.setChecked(true);
        checkedRadioButton = radioButton;
        for (RadioButton radio : radioButtons) {
            if (radio != radioButton)
                radio.setChecked(false);
        }
    }

    /**
     * The stored value is the uppercase code, while java.util.Locale turns the language into lower
     * case ("AR" becomes "ar") for the resource lookup.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);

        // apply writes to disk asynchronously, but the new value is visible to later reads in this
        // process at once.
        sharedPreferences.edit().putString("locale", lang).apply();

        // The activity is restarted and this one finished so its layout is inflated again with the
        // new configuration and the old copy leaves the back stack.
        Intent refresh = new Intent(getApplicationContext(), SettingsActivity.class);
        startActivity(refresh);
        finish();
    }

    @Override
    public void onClick(View v) {

        // Every view that uses this handler is one of the four radio buttons, so the cast holds.
        RadioButton currentRadioButton = (RadioButton) v;
        currentRadioButton.setChecked(true);
        checkedRadioButton = currentRadioButton;

        for (RadioButton radioButton : radioButtons) {
            if (radioButton != currentRadioButton) {
                radioButton.setChecked(false);
            }
        }

        // A new listener replaces the previous one on each click. On any focus change, gained or
        // lost, the view animates back to lastScale; then the view that now has focus records its
        // scale and grows by 0.3. Example: at scale 1.0, the newly focused button goes to 1.3 and
        // returns to 1.0 when focus leaves it.
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                v.animate().scaleX(lastScaleX).scaleY(lastScaleY).setDuration(100).start();

                View currentView = getCurrentFocus();
                if (currentView != null) {
                    lastScaleX = currentView.getScaleX();
                    lastScaleY = currentView.getScaleY();
                    currentView.animate().scaleXBy(0.3f).scaleYBy(0.3f).setDuration(100).start();
                }
            }
        });
    }
}
