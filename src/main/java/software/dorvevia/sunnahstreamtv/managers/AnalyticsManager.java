/*
 * Posts form-encoded requests through a shared Volley queue to endpoints under the
 * my_Server_Adress base. Registration writes the device id to the preferences only after a success
 * reply, while watch records are sent and their replies only logged. Both public calls build a
 * parameter map and hand it to post(), which attaches it as the request body.
 */
package software.dorvevia.sunnahstreamtv.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.pojo.Movie;

/**
 * Sends the device registration and the watch records to the backend.
 */
public class AnalyticsManager {
    /**
     * Public so other code can check whether this device has already been registered.
     */
    public static final String ANDROID_ID_PREF_KEY = "android_id";

    private Context context;
    private SharedPreferences sharedPreferences;
    private RequestQueue queue;

    public AnalyticsManager(Context context, SharedPreferences sharedPreferences, RequestQueue queue) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.queue = queue;
    }

    /**
     * Once the backend has accepted the device, its id is stored under "android_id", so the next
     * launch does not register it again.
     */
    public void registerDevice(final String androidId) {
        Map<String, String> params = new HashMap<>();
        params.put("android_id", androidId);
        post("/SunnahStreamTv_insert_device.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply whose "success" is anything but 1 stores nothing. A reply that is
                    // not JSON or lacks the key throws JSONException, which is caught here, so it
                    // stores nothing either.
                    if (new JSONObject(response).getInt("success") == 1) {
                        // apply() writes to disk in the background and does not report failure.
                        sharedPreferences.edit().putString(ANDROID_ID_PREF_KEY, androidId).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void insertWatchRecord(Movie movie) {
        Map<String, String> params = new HashMap<>();
        // The id sent here is read from the system settings, not the value that was passed to
        // registerDevice.
        params.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("videoId", movie.getVideoId());
        params.put("title", movie.getTitle());
        post("/SunnahStreamTv_insert_watch_record.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("insertWatchRecord", response);
            }
        });
    }

    private void post(String endpoint, final Map<String, String> params, Response.Listener<String> listener) {
        // Each endpoint starts with "/", so it is joined straight onto the base string.
        String url = context.getString(R.string.my_Server_Adress) + endpoint;
        // The error listener is empty, so on a network or HTTP error the response listener never
        // runs and nothing is stored.
        queue.add(new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley calls getParams to build the POST body, which is why the map has to be final
            // and captured here.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
