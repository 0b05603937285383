package software.dorvevia.sunnahstreamtv;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import software.dorvevia.sunnahstreamtv.activities.StartActivity;

/**
 * Plays the YouTube video whose id comes in the "videoid" extra on YouTube's watch page.
 */
public class YouTubePlaybackOverlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getString(R.string.youtube_video_link) + getIntent().getStringExtra(StartActivity.VIDEO_ID_KEY));
    }
}
