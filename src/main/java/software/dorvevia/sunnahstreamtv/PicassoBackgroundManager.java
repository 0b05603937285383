package software.dorvevia.sunnahstreamtv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Loads an image with Picasso and makes it the background of the activity's window. A new request
 * within the delay replaces the pending one, so moving quickly over cards loads only the last.
 */
public class PicassoBackgroundManager {
    private static final int BACKGROUND_UPDATE_DELAY = 500;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;

    /**
     * Picasso keeps only a weak reference to its target, so the target is held here.
     */
    private final Target backgroundTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private final Runnable updateBackground = new Runnable() {
        @Override
        public void run() {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            Picasso.with(activity).load(url).resize(metrics.widthPixels, metrics.heightPixels)
                    .centerCrop().into(backgroundTarget);
        }
    };

    public PicassoBackgroundManager(Activity activity) {
        this.activity = activity;
    }

    public void updateBackgroundWithDelay(String url) {
        this.url = url;
        handler.removeCallbacks(updateBackground);
        handler.postDelayed(updateBackground, BACKGROUND_UPDATE_DELAY);
    }
}
