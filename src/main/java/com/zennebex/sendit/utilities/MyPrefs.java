/*
 * Wraps one private SharedPreferences file with typed getters and setters. Writes use apply, so
 * memory is updated at once and the disk in the background; a read right after a write already
 * sees the new value. getAdmobFullpageId reads a string resource rather than a preference.
 */
package com.zennebex.sendit.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennebex.sendit.R;

/**
 * The app's settings, kept in the SharedPreferences file "MyPrefs".
 */
public class MyPrefs {

    private static final String KEY_MY_NAME = "my name";
    private static final String KEY_CONNECTED = "connected";
    /**
     * Stored values live under these exact key strings; renaming a key leaves values saved under
     * the old name unread.
     */
    private static final String KEY_OFFERS_URL = "offers url";

    private Context context;
    private SharedPreferences prefs;

    public MyPrefs(Context context) {
        this.context = context;
        // Every instance opens the same named file, and the platform shares one object per name,
        // so instances see each other's writes.
        this.prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * This device's Wi-Fi Direct name, or "" before WiFiDirectActivity has learnt it.
     */
    public String getMyName() {
        return prefs.getString(KEY_MY_NAME, "");
    }

    public void setMyName(String name) {
        prefs.edit().putString(KEY_MY_NAME, name).apply();
    }

    public void setConnectedStatus(boolean connected) {
        prefs.edit().putBoolean(KEY_CONNECTED, connected).apply();
    }

    public String getAdmobFullpageId() {
        return context.getString(R.string.admob_fullpage_id);
    }

    /**
     * Where the home screen fetches the offers list; the string resource unless set.
     */
    public String getOffersUrl() {
        // A stored value wins over the resource: after setOffersUrl, the next
        // MainActivity.loadOffers fetches from that address.
        return prefs.getString(KEY_OFFERS_URL, context.getString(R.string.offers_url));
    }

    public void setOffersUrl(String url) {
        prefs.edit().putString(KEY_OFFERS_URL, url).apply();
    }
}
