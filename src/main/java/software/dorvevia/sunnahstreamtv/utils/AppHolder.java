package software.dorvevia.sunnahstreamtv.utils;

import android.app.Application;

/**
 * The application class. It keeps itself in APP, so code without a context can read resources.
 */
public class AppHolder extends Application {
    public static AppHolder APP;

    @Override
    public void onCreate() {
        super.onCreate();
        APP = this;
    }
}
