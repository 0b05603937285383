/*
 * Fetches the newest news entry from the server, compares it with the entry kept as JSON in the
 * default SharedPreferences, and decides whether to show it in a dialog. getNews sends one Volley
 * GET on a new queue, and its response handler parses the first element of the news array into the
 * news field. It then starts a worker thread that runs showNews, which picks the entry to show.
 * showDialog posts the AlertDialog back to the UI thread, so the context must be an Activity. Each
 * dialog button sets the remind-later flag and stores the entry shown.
 */
package software.dorvevia.sunnahstreamtv.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.pojo.News;

public class NewsManager {

    public final static String REMIND_ME_LATER = "remind me later";
    public final static String NEWS_PREF_KEY = "news";

    private Context context;
    /**
     * Assigned only in showNews. The dialog buttons, getNewsFromPrefs and storeNewsInPrefs all
     * need it set, so they work only after showNews has run.
     */
    SharedPreferences sharedPreferences;

    Gson gson;

    /**
     * The last entry parsed successfully; it stays null, or keeps its earlier value, when parsing
     * fails.
     */
    private News news;

    public NewsManager(Context context ){
        this.context = context;
        gson = new Gson();
    }


    public void getNews(){

        //get Request Queue instance, stopped once its one request is answered
        final RequestQueue queue = Volley.newRequestQueue(context);

        // The endpoint is the server address from resources with the PHP script path appended.
        String url = context.getResources().getString(R.string.my_Server_Adress ) + "/SunnahStreamTv_get_all_news.php";

        // Request a String response from the provided URL.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i( "getNews *****->", response );
                        queue.stop();

                        try {
                            JSONObject jObj = new JSONObject( response );

                            JSONArray jArray = jObj.getJSONArray( "news" );

                            // Only index 0 is read. An empty array makes get(0) throw
                            // JSONException, which is caught below like any other parse failure.
                            JSONObject newsJSON = (JSONObject) jArray.get(0);


                            String id = newsJSON.getString("id");
                            String description = newsJSON.getString("description");
                            String publishedAt = newsJSON.getString("publishedAt");

                            news = new News(id, description, publishedAt);


                        } catch ( JSONException e ) {
                            e.printStackTrace();
                        }

                        // showNews runs off the main thread. It starts even after a parse failure
                        // and then returns early if news is still null.
                        Thread t = new Thread() {

                            @Override
                            public void run() {
                                showNews();
                            }
                        };

                        t.start();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
                // On a network error nothing is shown; the queue is only stopped.
                queue.stop();
            }
        });

        // Add the request to the RequestQueue.
        queue.add( stringRequest );
    }


    private void showNews(){

        // nothing to show if the response could not be parsed
        if(news == null){
            return;
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        News newsInPref;
        // With remind flag R: if nothing is stored, the fetched entry is stored and shown, and if
        // R is already true the id check below shows it again. With the same id, R true shows the
        // stored copy and R false shows nothing. With a new id, R true shows the older stored
        // entry and R false stores and shows the new one.
        if(!sharedPreferences.contains(NEWS_PREF_KEY)){
            storeNewsInPrefs(news);

            newsInPref = news;

            showDialog(news);
        } else {
            newsInPref = getNewsFromPrefs();
        }

        if(news.getId().toString().equals(newsInPref.getId().toString())){
            if(sharedPreferences.getBoolean(REMIND_ME_LATER, false)){
                showDialog(newsInPref);
            }
        } else {
            if(sharedPreferences.getBoolean(REMIND_ME_LATER, false)){
                showDialog(newsInPref);
            } else {
                storeNewsInPrefs(news);

                showDialog(news);
            }
        }
    }

    private void showDialog(final News news){

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.dialog_news_title))
                        .setMessage(news.getDescription()+"\n\n"+news.getPublishedAt())
                        .setPositiveButton(context.getString(R.string.dialog_news_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both buttons store the entry shown, so its id is the one
                                // compared next time. OK clears the flag so the same id is not
                                // shown again; remind later sets it so the stored entry appears
                                // again on the next fetch.
                                sharedPreferences.edit().putBoolean(REMIND_ME_LATER, false).apply();
                                storeNewsInPrefs(news);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(context.getString(R.string.dialog_news_remind_me_later), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sharedPreferences.edit().putBoolean(REMIND_ME_LATER, true).apply();
                                storeNewsInPrefs(news);
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });

    }


    private News getNewsFromPrefs(){

        // showNews checks contains before calling this, so the fallback value is not reached from
        // there.
        String newsJson = sharedPreferences.getString(NEWS_PREF_KEY, "-eins");
        return gson.fromJson(newsJson, News.class);
    }

    private void storeNewsInPrefs(News news){
        String newsJsonString = gson.toJson(news);
        sharedPreferences.edit().putString(NEWS_PREF_KEY, newsJsonString).apply();

    }
}
