/*
 * The start of the app on its host here, Robolectric: it runs the launcher activity with the
 * stand-in server, lets the splash run out into StartActivity as the app does, and prints the
 * tiles of the start screen. Run it with:
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.activities.SplashActivity;
import software.dorvevia.sunnahstreamtv.activities.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        Intent next = shadowOf(splash).getNextStartedActivity();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        GridLayout grid = (GridLayout) start.findViewById(R.id.startActivity_gridLayout);
        System.out.println(start.getString(R.string.app_name) + ": " + grid.getChildCount() + " tiles");
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) ((CardView) ((CardView) grid.getChildAt(i)).getChildAt(0)).getChildAt(0);
            System.out.println("  [" + (grid.getChildAt(i).hasFocus() ? "*" : " ") + "] " + ((TextView) row.getChildAt(1)).getText());
        }
    }
}
