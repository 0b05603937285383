/*
 * Opens the manhaj_university_online_link page in a WebView that is the whole content of the
 * screen.
 */
package software.dorvevia.sunnahstreamtv.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import software.dorvevia.sunnahstreamtv.R;

/**
 * Shows the web page of the Manhaj University Online service.
 */
public class ManhajOnlineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // JavaScript stays at WebView's default, which is off; the YouTube player screen is the
        // one that turns it on.
        setContentView(webView);
        webView.loadUrl(getString(R.string.manhaj_university_online_link));
    }
}
