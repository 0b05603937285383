/*
 * Shows the error_message string in a plain TextView that fills the whole window; it reads no
 * intent extras and builds no other views.
 */
package software.dorvevia.sunnahstreamtv.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import software.dorvevia.sunnahstreamtv.R;

public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.error_message);
        setContentView(textView);
    }
}
