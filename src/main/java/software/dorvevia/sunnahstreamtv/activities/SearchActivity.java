/*
 * Searches the local SQLite table of titles for the typed text and shows the matches in a
 * three-column grid, optionally narrowed by content kind. The "All" radio button and the four kind
 * checkboxes keep each other consistent: clicking All clears every box, clicking a box unchecks
 * All, and unchecking the last box turns All back on. The search button runs searchInSQLiteDB on a
 * new thread, which reads the cursor into a local list and posts it to the UI thread. There the
 * list replaces the contents of searchList, which the adapter shares.
 */
package software.dorvevia.sunnahstreamtv.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.adapters.SearchAdapter;
import software.dorvevia.sunnahstreamtv.managers.AnalyticsManager;
import software.dorvevia.sunnahstreamtv.pojo.Movie;

public class SearchActivity extends Activity implements View.OnClickListener {

    /**
     * Column count handed to the GridLayoutManager, so results fill rows of three tiles.
     */
    public static final int NUMBER_OF_COLUMNS = 3;
    SharedPreferences sharedPreferences;
    RequestQueue queue;
    public AnalyticsManager analyticsManager;
    RadioButton radioButtonAll;
    CheckBox checkBoxLiveVideo, checkBoxLiveAudio, checkBoxVideoLecture, checkBoxAudioLecture;
    EditText searchEditText;
    Button searchButton;
    /**
     * The same list instance is given to the adapter, so it is only changed on the UI thread and
     * each change is followed by notifyDataSetChanged.
     */
    private List<Movie> searchList;
    public RecyclerView searchRecyclerView;
    private SearchAdapter adapter;
    /**
     * Static, so every instance of the activity sees one handle, and each onCreate reassigns it;
     * searchInSQLiteDB does nothing while it is null.
     */
    public static SQLiteDatabase database;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        queue = Volley.newRequestQueue(this);

        // The preferences and request queue created above are passed in, so the analytics manager
        // works through this activity's queue.
        analyticsManager = new AnalyticsManager(this, sharedPreferences, queue);

        radioButtonAll = (RadioButton) findViewById(R.id.searchActivity_radioButton_All);
        checkBoxLiveVideo = (CheckBox) findViewById(R.id.searchActivity_checkBox_LiveVideo);
        checkBoxLiveVideo.setOnClickListener(this);
        checkBoxLiveAudio = (CheckBox) findViewById(R.id.searchActivity_checkBox_LiveAudio);
        checkBoxLiveAudio.setOnClickListener(this);
        checkBoxVideoLecture = (CheckBox) findViewById(R.id.searchActivity_checkBox_VideoLecture);
        checkBoxVideoLecture.setOnClickListener(this);
        checkBoxAudioLecture = (CheckBox) findViewById(R.id.searchActivity_checkBox_AudioLecture);
        checkBoxAudioLecture.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.searchActivity_searchEditText);
        searchButton = (Button) findViewById(R.id.searchActivity_searchButton);
        searchEditText.requestFocus();

        // All starts checked so that a search made without touching the filters keeps every title
        // match.
        radioButtonAll.setChecked(true);

        // A RadioButton cannot be unchecked by clicking it, so this handler only has to clear the
        // boxes; All stays checked.
        radioButtonAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkBoxLiveVideo.setChecked(false);
                checkBoxLiveAudio.setChecked(false);
                checkBoxVideoLecture.setChecked(false);
                checkBoxAudioLecture.setChecked(false);
            }
        });

        searchList = new ArrayList<>();

        // The adapter keeps the reference to searchList, so later searches update the grid by
        // refilling that list instead of creating a new adapter.
        adapter = new SearchAdapter(this, searchList);

        searchRecyclerView = (RecyclerView) findViewById(R.id.searchActivity_recyclerView);
        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setLayoutManager(new GridLayoutManager(this, NUMBER_OF_COLUMNS));
        searchRecyclerView.setAdapter(adapter);

        // Opened once per onCreate with MODE_PRIVATE; the search queries its movies table by
        // column name.
        database = openOrCreateDatabase("SunnahStreamTvDB", MODE_PRIVATE, null);


        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only an empty field is rejected with a toast; whitespace counts, so "  " (length
                // 2) is searched as "%  %".
                if (searchEditText.getText().toString().length() > 0) {
                    // The query runs off the UI thread; each click starts its own thread, and
                    // whichever thread posts last sets the shown results.
                    Thread t = new Thread() {
                        public void run() {
                            searchInSQLiteDB();
                        }
                    };
                    t.start();
                } else
                    Toast.makeText(SearchActivity.this, R.string.search_no_search_term_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Collects the rows whose title contains the entered text, applying the kind filter. The UI
     * thread then replaces the previous results in searchList with them.
     */
    public void searchInSQLiteDB() {
        final List<Movie> results = new ArrayList<>();
        if (database != null) {

            // The typed text is bound as an argument wrapped in %, so "sunnah" matches any title
            // containing it; % or _ typed by the user still act as LIKE wildcards.
            Cursor c = database.rawQuery("SELECT * FROM movies where title like ?",
                    new String[]{"%" + searchEditText.getText().toString() + "%"});

            // Indices are looked up once by column name so the loop reads each row by position.
            int titleColumnIndex = c.getColumnIndex("title");
            int videoIdColumnIndex = c.getColumnIndex("videoId");
            int channelTitleColumnIndex = c.getColumnIndex("channelTitle");
            int thumbnailUrlColumnIndex = c.getColumnIndex("thumbnailUrl");
            int videoUrlColumnIndex = c.getColumnIndex("videoUrl");

            int isLiveVideoColumnIndex = c.getColumnIndex("isLiveVideo");
            int isLiveAudioColumnIndex = c.getColumnIndex("isLiveAudio");
            int isAudioLectureColumnIndex = c.getColumnIndex("isAudioLecture");
            int isVideoLectureColumnIndex = c.getColumnIndex("isVideoLecture");

            // On an empty cursor moveToFirst fails, and the count check at the top of the loop
            // catches that case before any column is read.
            c.moveToFirst();

            Log.i("Cursor Count", c.getCount() + ", is it the last? -> " + c.isLast());

            do {
                // no matching rows were found
                if (c.getCount() == 0) {
                    // Closed here because the return skips the close after the loop.
                    c.close();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Old results are cleared too, so a search with no hits leaves an
                            // empty grid rather than the previous matches.
                            searchList.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(SearchActivity.this, getString(R.string.search_no_results_toast, searchEditText.getText().toString()), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                Movie movie = new Movie();
                movie.setVideoId(c.getString(videoIdColumnIndex));
                movie.setTitle(c.getString(titleColumnIndex));
                movie.setChannelTitle(c.getString(channelTitleColumnIndex));
                movie.setThumbnailUrl(c.getString(thumbnailUrlColumnIndex));
                movie.setVideoUrl(c.getString(videoUrlColumnIndex));

                // Flags are read as text; Boolean.parseBoolean gives true only for "true" in any
                // letter case, and null or any other value becomes false.
                movie.setIsLiveVideo(Boolean.parseBoolean(c.getString(isLiveVideoColumnIndex)));
                movie.setIsLiveAudio(Boolean.parseBoolean(c.getString(isLiveAudioColumnIndex)));
                movie.setIsAudioLecture(Boolean.parseBoolean(c.getString(isAudioLectureColumnIndex)));
                movie.setIsVideoLecture(Boolean.parseBoolean(c.getString(isVideoLectureColumnIndex)));

                // With All checked every title match is kept; otherwise a row is kept if any one
                // of its flags matches a checked box. Example: a row with only isLiveVideo true is
                // dropped when just Audio Lecture is checked.
                if (radioButtonAll.isChecked()) {
                    results.add(movie);
                } else {
                    if ((movie.getIsLiveVideo() && checkBoxLiveVideo.isChecked())
                            || (movie.getIsLiveAudio() && checkBoxLiveAudio.isChecked())
                            || (movie.getIsVideoLecture() && checkBoxVideoLecture.isChecked())
                            || (movie.getIsAudioLecture() && checkBoxAudioLecture.isChecked())
                            ) {
                        results.add(movie);
                    }
                }
            } while (c.moveToNext());
            c.close();
            // The list built on this worker thread is handed over whole, so searchList is only
            // touched on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    searchList.clear();
                    searchList.addAll(results);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Shared by the four checkboxes only; All has its own listener in onCreate.
     */
    @Override
    public void onClick(View view) {
        radioButtonAll.setChecked(false);

        // Example: with only Live Video checked, unchecking it leaves all four clear, so All is
        // checked again and no filter applies.
        if (!checkBoxLiveVideo.isChecked() && !checkBoxLiveAudio.isChecked() && !checkBoxVideoLecture.isChecked() && !checkBoxAudioLecture.isChecked()) {
            radioButtonAll.setChecked(true);
        }
    }

}
