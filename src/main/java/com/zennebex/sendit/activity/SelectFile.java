/*
 * Lets the user pick files to send and then hands the picks to WiFiDirectActivity. onCreate runs
 * initViews, setupTablayout and setupToolbar in that order. initViews replaces the public static
 * listoffilestosend with an empty list and clears the connected flag. setupTablayout attaches a
 * four-page pager to the tabs. The floating button reads that list: it shows a toast if the list
 * is empty and forwards it otherwise. An interstitial ad loads at creation and is shown 12 seconds
 * after each resume unless onPause cancels it first. Back and the up arrow both start MainActivity
 * and finish this screen.
 */
package com.zennebex.sendit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zennebex.sendit.MainActivity;
import com.zennebex.sendit.R;
import com.zennebex.sendit.adapter.MyViewPagerAdapter;
import com.zennebex.sendit.pojo.PojoFilename;
import com.zennebex.sendit.utilities.MyPrefs;
import com.zennebex.sendit.wifidirect.WiFiDirectActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class SelectFile extends AppCompatActivity implements View.OnClickListener
{
    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    FloatingActionButton fabbutton;
    /**
     * Public and static so code outside this activity can reach the current picks; each onCreate
     * swaps in a new empty list, so picks from an earlier visit are dropped.
     */
    public static ArrayList<PojoFilename> listoffilestosend;

    InterstitialAd mInterstitialAd;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on that thread;
     * it holds the pending ad task between onResume and onPause.
     */
    private Handler handler1 = new Handler();


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows only the up arrow enabled in
        // setupToolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        switch (item.getItemId()) {
            // The up arrow explicitly starts MainActivity and then finishes this screen, the same
            // as the back button.
            case android.R.id.home: {
                Intent back = new Intent(SelectFile.this, MainActivity.class);
                startActivity(back);
                finish();
                retVal = true;
            }
            break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen is requested before setContentView so the layout is built without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_selectfile);

        // Runs first so listoffilestosend exists before the tab pages are attached and before the
        // button can be pressed.
        initViews();

        setupTablayout();
        setupToolbar();

        adMobFullPageAd();
    }

    private void setupToolbar()
    {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
        }

        // Enables the arrow whose press arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupTablayout()
    {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        MyViewPagerAdapter customPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(customPagerAdapter);
        // All four tabs keep their views, so a tab's checks stay in step with listoffilestosend.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initViews()
    {
        listoffilestosend=new ArrayList<>();
        MyPrefs myPrefs=new MyPrefs(SelectFile.this);
        // Opening this screen always marks the app as not connected in preferences.
        myPrefs.setConnectedStatus(false);

        fabbutton=(FloatingActionButton)findViewById(R.id.fab);
        fabbutton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; MainActivity is then started
        // explicitly.
        super.onBackPressed();
        Intent back = new Intent(SelectFile.this, MainActivity.class);
        startActivity(back);
        finish();
    }

    private void adMobFullPageAd()
    {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(new MyPrefs(SelectFile.this).getAdmobFullpageId());
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads a fresh ad after each close, so a later show has content to display.
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().
                build();

        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Sets a 12,000 ms (12 s) delay. onPause removes the task, so leaving earlier cancels the
        // ad and each return starts the full 12 s again.
        handler1.postDelayed(mShowFullPageAdTask,  1000*12);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler1.removeCallbacks(mShowFullPageAdTask);
    }

    /*This runnable is used to show the full page ad.*/
    Runnable mShowFullPageAdTask = new Runnable() {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the ad has not loaded yet, it is skipped and no retry is scheduled.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v)
    {
        // An empty list only shows a toast. Otherwise the list goes into "key2" through the
        // Serializable overload of putExtra. NEW_TASK with CLEAR_TASK clears the task so
        // WiFiDirectActivity becomes its root, and the screen stays out of recents.
        if (listoffilestosend.size()>0)
        {
            Intent in=new Intent(SelectFile.this,WiFiDirectActivity.class);
            in.putExtra("key2",listoffilestosend);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(in);
            finish();
        }
        else
        {
            Toast.makeText(SelectFile.this, "Please select atleast one file.", Toast.LENGTH_LONG).show();
        }
    }
}
