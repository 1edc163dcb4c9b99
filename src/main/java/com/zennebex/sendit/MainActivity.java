/*
 * Routes to the send or the receive flow and shows a list of offers fetched over HTTP. onCreate
 * wires both buttons to onClick and asks for permissions. Then loadOffers builds a Volley queue
 * and gives the adapter the shared listOffers plus an ImageLoader backed by a small LRU cache, and
 * it fills the list when the JSON array arrives. Taps on either button of an offer row come back
 * through the OnItemButtonClickListner callbacks and open the store page for that offer's id. The
 * queue created in loadOffers is stopped in onDestroy.
 */
package com.zennebex.sendit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.LruCache;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.zennebex.sendit.activity.SelectFile;
import com.zennebex.sendit.adapter.NativeAppAdapter;
import com.zennebex.sendit.adapter.OnItemButtonClickListner;
import com.zennebex.sendit.pojo.PojoNativeApp;
import com.zennebex.sendit.utilities.MyPrefs;
import com.zennebex.sendit.wifidirect.WiFiDirectActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Home screen: Send opens SelectFile, Receive opens WiFiDirectActivity as the receiving side, and
 * the maker's other apps are listed below them.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnItemButtonClickListner
{
    /**
     * Requested together as one batch whenever any one of them is missing.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    ListView lvOffers;
    ArrayList<PojoNativeApp> listOffers = new ArrayList<>();
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.button_send).setOnClickListener(this);
        findViewById(R.id.button_receive).setOnClickListener(this);
        lvOffers = (ListView) findViewById(R.id.listview_offers);

        askPermissions();
        loadOffers();
    }

    private void askPermissions()
    {
        // The first missing permission triggers one request for the whole array, including those
        // already granted, and the loop stops. loadOffers runs right after without waiting for the
        // answer.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                return;
            }
        }
    }

    /**
     * Fetches the offers as a JSON array. An unreachable server or bad JSON leaves the list empty.
     */
    private void loadOffers()
    {
        requestQueue = Volley.newRequestQueue(this);
        // sizeOf is not overridden, so this cache counts entries, not bytes: at most 20 bitmaps
        // are kept, and the least recently used is evicted first.
        final LruCache<String, Bitmap> cache = new LruCache<>(20);
        ImageLoader imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        // The adapter holds listOffers itself, so the response handler only has to add to that
        // list and call notifyDataSetChanged. The activity is passed twice: as the context and as
        // the row-button listener.
        lvOffers.setAdapter(new NativeAppAdapter(this, listOffers, imageLoader, this));

        // Volley delivers both the response and the error on the main thread, so listOffers and
        // the adapter are changed only there.
        requestQueue.add(new JsonArrayRequest(new MyPrefs(this).getOffersUrl(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject o = response.getJSONObject(i);
                        // getString throws when id or appname is missing; the other fields use
                        // optString and default to an empty string when absent.
                        listOffers.add(new PojoNativeApp(o.getString("id"), o.getString("appname"), o.optString("iconurl"),
                                o.optString("bannerURL"), o.optString("description"), o.optString("btndescription")));
                    }
                } catch (JSONException e) {
                    // One bad entry empties the whole list instead of keeping the entries parsed
                    // before it; an array whose third object lacks "id" shows nothing.
                    listOffers.clear();
                }
                ((NativeAppAdapter) lvOffers.getAdapter()).notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and the list stays empty.
                System.out.println("offers not loaded  " + error);
            }
        }));
    }

    @Override
    public void onClick(View v)
    {
        // Any click other than Send opens WiFiDirectActivity without the "key2" extra, and that
        // missing extra makes it act as the receiving side.
        if (v.getId() == R.id.button_send) {
            startActivity(new Intent(this, SelectFile.class));
        } else {
            startActivity(new Intent(this, WiFiDirectActivity.class));
        }
    }

    @Override
    public void setonitemclickSideButton(int position, String id) {
        openStorePage(id);
    }

    @Override
    public void setonitemclickBottomButton(int position, String id) {
        openStorePage(id);
    }

    private void openStorePage(String id)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is assigned in loadOffers, which onCreate always calls; stopping it halts
        // its dispatcher threads.
        requestQueue.stop();
    }
}
