/*
 * Supplies the four tabs of the file picker. Positions 0 to 3 map to the app, photo, music and
 * video fragments, and each tab's title is taken from tabTitles at the same index.
 */
package com.zennebex.sendit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zennebex.sendit.fragment.AppFragment;
import com.zennebex.sendit.fragment.MusicFragment;
import com.zennebex.sendit.fragment.PhotoFragment;
import com.zennebex.sendit.fragment.VideoFragment;

public class MyViewPagerAdapter extends FragmentPagerAdapter {


    /**
     * Must equal the length of tabTitles, since getPageTitle indexes it with the same positions.
     */
    final int PAGE_COUNT = 4;
    private String tabTitles[] = new String[]{"App", "Photo", "Music", "Video"};


    public MyViewPagerAdapter(FragmentManager fm) {
        super(fm);

    }


    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // Any position other than 0, 1 or 2 yields a VideoFragment. FragmentPagerAdapter calls
        // getItem only when a page has no fragment yet, so a new instance is made per page, not
        // per swipe.
        if (position == 0) {
            fragment = new AppFragment();
        } else if (position == 1) {
            fragment = new PhotoFragment();
        } else if (position == 2) {
            fragment = new MusicFragment();
        } else {
            fragment = new VideoFragment();
        }
        return fragment;
    }


    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        return tabTitles[position];
    }
}
