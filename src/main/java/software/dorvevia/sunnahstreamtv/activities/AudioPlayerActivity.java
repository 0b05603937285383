/*
 * Plays one audio lecture, passed in the starting intent, as a stream with its title, description,
 * artwork and a seek bar showing the position. onCreate wires the views and starts an asynchronous
 * prepare; the prepared callback then starts playback, sets the seek range and length, and begins
 * a once-a-second progress loop on the main-thread Handler. The play button toggles pause only
 * after preparation, which the prepared flag records, and the two skip buttons only show a notice.
 * When focus moves between buttons, the focused one is enlarged, and lastScaleX and lastScaleY
 * hold the scale to restore. Leaving the screen removes the pending progress update and releases
 * the player.
 */
package software.dorvevia.sunnahstreamtv.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.pojo.Movie;

public class AudioPlayerActivity extends Activity implements View.OnClickListener {
    /**
     * Created in onCreate and released when the screen is left. Each progress tick and each play
     * toggle reads it.
     */
    private MediaPlayer mediaPlayer;
    ImageView backgroundImageView;
    TextView titleTextView;
    TextView descriptionTextView;
    ImageView thumbnailImageView;
    SeekBar seekbar;
    TextView currentProgressTimeTextView;
    TextView endProgressTimeTextView;

    Button playButton;
    Button fastForwardButton;
    Button fastBackwardButton;
    LinearLayout linearLayoutForButtons;
    /**
     * Scale that a view is animated back to when focus moves. It is first taken from the play
     * button in onCreate, then from whichever view last held focus.
     */
    float lastScaleX;
    float lastScaleY;


    Movie movie;
    String pathToFolder;
    /**
     * Set only by the prepared callback. Until then the play button does nothing, because start or
     * pause is not valid on a player that is not yet prepared.
     */
    boolean prepared;

    /**
     * Created on the main thread, so the progress runnable runs there and may update the views.
     */
    Handler progressHandler = new Handler();
    // Shows the playback position every second from the start of playback until the player is
    // released.
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            currentProgressTimeTextView.setText(getCurrentProgressTime());
            seekbar.setProgress(mediaPlayer.getCurrentPosition());
            progressHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        mediaPlayer = new MediaPlayer();
        backgroundImageView = (ImageView) findViewById(R.id.audioActivity_backgroundImageView);
        titleTextView = (TextView) findViewById(R.id.audioActivity_title);
        descriptionTextView = (TextView) findViewById(R.id.audioActivity_description);
        thumbnailImageView = (ImageView) findViewById(R.id.audioActivity_thumbnail);

        playButton = (Button) findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        fastForwardButton = (Button) findViewById(R.id.fastForwardButton);
        fastForwardButton.setOnClickListener(this);
        fastBackwardButton = (Button) findViewById(R.id.fastBackwardButton);
        fastBackwardButton.setOnClickListener(this);
        linearLayoutForButtons = (LinearLayout) findViewById(R.id.linearlayout_buttons);
        // Clicking each child once runs onClick on it, and that is what attaches the focus-scaling
        // listener to every button before the user presses anything. The click side effects also
        // run here: the dim effect and the "available soon" toast. The play toggle waits for the
        // prepared stream.
        for(int i=0; i < linearLayoutForButtons.getChildCount(); i++){
            linearLayoutForButtons.getChildAt(i).performClick();

        }

        // Saves the play button's scale before any focus enlargement, as the value the first view
        // to lose focus returns to.
        lastScaleX = playButton.getScaleX();
        lastScaleY = playButton.getScaleY();
        // Initial focus goes to the play toggle, so remote-control input starts there.
        playButton.requestFocus();


        // The lecture arrives as a Serializable extra under the key "audio lecture"; the title,
        // description, thumbnail and stream URL all come from it.
        movie = (Movie) getIntent().getSerializableExtra("audio lecture");

        // Titles longer than 100 characters get smaller title and description text, 30 and 20 sp,
        // so that they fit.
        if(movie.getTitle().length() > 100) {
            titleTextView.setTextSize(30);
            descriptionTextView.setTextSize(20);
        }


        titleTextView.setText(movie.getTitle());
        descriptionTextView.setText(movie.getDescription());
        setThumbnailImage();

        String mp3Url = movie.getVideoUrl();
        Log.i("mp3Url", mp3Url);
        // prepareAsync() returns at once, so a slow stream does not hold the screen. Playback, the
        // seek bar's range, the length and the progress start once the stream is prepared. A
        // source that cannot be opened or prepared shows the error message.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mediaPlayer.start();
                // The seek bar's range is the duration in milliseconds, the same unit as
                // getCurrentPosition, which the progress loop feeds it.
                seekbar.setMax(mediaPlayer.getDuration());
                // get audio duration
                long duration = mediaPlayer.getDuration();
                // Integer division truncates: 185000 ms gives 185 s and then 3 minutes, dropping
                // the remaining 5 seconds.
                long durationMinutes = duration / 1000 / 60;
                endProgressTimeTextView.setText(getString(R.string.audio_duration_minutes, durationMinutes));
                // Starts the loop at once; it then reposts itself every 1000 ms.
                progressHandler.post(progressUpdater);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(AudioPlayerActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so the player does not go on to call
                // a completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(mp3Url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // If the source cannot be set, no preparation starts, prepared stays false and the
            // play button stays inert.
            e.printStackTrace();
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_SHORT).show();
        }

        // The prepared callback uses these views. It is delivered through the main thread's
        // message queue, so it runs only after onCreate returns and these lookups are done.
        seekbar = (SeekBar) findViewById(R.id.audioActivity_seekBar);

        currentProgressTimeTextView = (TextView) findViewById(R.id.audioActivity_currentProgressTime);
        endProgressTimeTextView = (TextView) findViewById(R.id.audioActivity_EndProgressTime);




    }


    /**
     * Formats the current position as hh:mm:ss with two-digit fields. For example, 3725000 ms
     * gives 3725 s: seconds 5, minutes 62 mod 60 = 2 and hours 1, shown as 01:02:05. Hours wrap at
     * 24.
     */
    public String getCurrentProgressTime() {
        long milliseconds = mediaPlayer.getCurrentPosition();
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / (1000 * 60)) % 60;
        long hours = (milliseconds / (1000 * 60 * 60)) % 24;
        return (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }




    public void setThumbnailImage() {
        // if no thumbnail, set a thumbnail image
        String url;
        // A thumbnail counts as missing when it is the literal text "null" or shorter than two
        // characters. In that case the standard image URL from resources is used instead.
        if (!movie.getThumbnailUrl().equals("null") && movie.getThumbnailUrl().length() > 1) {
            url = movie.getThumbnailUrl();
        } else {
            url = getResources().getString(R.string.thumbnail_standard_image_url);
        }

        // The same image is loaded twice: Glide decodes it to a bitmap for the full-screen
        // background, and Picasso puts it into the thumbnail view.
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        backgroundImageView.setBackground(new BitmapDrawable(getApplicationContext().getResources(), resource));
                    }
                });


        // set image from url into imageView
        Picasso.with(this).load(url).into(thumbnailImageView);


    }

    /**
     * Dims the view to 60% opacity over 100 ms; the end action then fades it back to full opacity
     * over another 100 ms.
     */
    public void clickEffect(final View view) {
        view.animate().alpha(0.6f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().alpha(1).setDuration(100).start();
            }
        }).start();
    }

    @Override
    public void onClick(final View view) {
        clickEffect(view);

        // Before preparation, a play click gives only the dim effect. After it, the button pauses
        // a playing stream or resumes a paused one.
        if (view == playButton && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }

        if(view == fastBackwardButton || view == fastForwardButton){
            Toast.makeText(this, R.string.feature_available_soon, Toast.LENGTH_SHORT).show();
        }


        // Each click replaces the previous listener with a new one. The clicks made in onCreate
        // are therefore what give each button its focus behaviour.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on gaining and on losing focus alike. This view is animated back to the
                // saved scale; then the scale of whichever view holds focus is saved, and that
                // view grows by 0.3, so 1.0 becomes 1.3.
                view.animate().scaleX(lastScaleX).scaleY(lastScaleY).setDuration(100).start();
                View currentFocusView = getCurrentFocus();
                if (currentFocusView != null) {
                    lastScaleX = currentFocusView.getScaleX();
                    lastScaleY = currentFocusView.getScaleY();
                    currentFocusView.animate().scaleXBy(0.3f).scaleYBy(0.3f).setDuration(100).start();
                }
            }
        });
    }

    /**
     * A playing player is stopped and released before leaving; onDestroy releases it in any case.
     */
    @Override
    public void onBackPressed() {
        // when onBackPressed is called, stop the progress updates and the media player from playing
        progressHandler.removeCallbacks(progressUpdater);
        // stop is called only on a player that is playing; a paused or unprepared player is left
        // for onDestroy.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * However the screen is left, its progress updates end and the player is released.
     */
    @Override
    protected void onDestroy() {
        progressHandler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        super.onDestroy();
    }


}
