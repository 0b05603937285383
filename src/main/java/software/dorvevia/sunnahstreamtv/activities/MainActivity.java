package software.dorvevia.sunnahstreamtv.activities;

import android.app.Activity;
import android.os.Bundle;

import software.dorvevia.sunnahstreamtv.R;

/**
 * Hosts MainFragment, which picks its rows from the "service" extra of this activity's intent.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
