/*
 * Renders promoted apps from a supplied list. Each row shows a network-loaded icon, a name, a
 * description and one call-to-action label. Even positions show the side label and odd positions
 * the bottom label, with the text color picked from fixed sets of positions. Both labels call the
 * OnItemButtonClickListner given at construction with the row position and the entry's id, so the
 * host decides what a click does. Images load through the Volley ImageLoader passed in.
 */
package com.zennebex.sendit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennebex.sendit.R;
import com.zennebex.sendit.pojo.PojoNativeApp;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class NativeAppAdapter extends BaseAdapter {

    private ArrayList<PojoNativeApp> listOfOffersNatives;
    private Context context;
    /**
     * Holds the row being bound; it is reassigned on each getView call.
     */
    private CustomViewHolderExpletus customViewHolderExpletus;

    private OnItemButtonClickListner onItemButtonClickListner;
    /**
     * Used by NetworkImageView.setImageUrl to fetch and cache the icon and banner images.
     */
    private ImageLoader imageLoader;


    public NativeAppAdapter (Context con, ArrayList<PojoNativeApp> listofapps, ImageLoader imgloader, OnItemButtonClickListner click) {
        this.context = con;
        this.listOfOffersNatives = listofapps;
        this.imageLoader = imgloader;
        this.onItemButtonClickListner = click;

    }



    @Override
    public int getCount() {
        return listOfOffersNatives.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflator.inflate(R.layout.customview_ads, null);
            customViewHolderExpletus = new CustomViewHolderExpletus();
            customViewHolderExpletus.icon = (NetworkImageView) convertView.findViewById(R.id.app_icon);
            customViewHolderExpletus.largeicon = (NetworkImageView) convertView.findViewById(R.id.app_largeicon);
            customViewHolderExpletus.tv_appname = (TextView) convertView.findViewById(R.id.appname);
            customViewHolderExpletus.tv_description = (TextView) convertView.findViewById(R.id.textview_description);
            customViewHolderExpletus.tv_clickside = (TextView) convertView.findViewById(R.id.textview_clickside);
            customViewHolderExpletus.tv_clickbottom = (TextView) convertView.findViewById(R.id.textview_clickbottom);
            customViewHolderExpletus.cardView = (CardView) convertView.findViewById(R.id.cardview);
            customViewHolderExpletus.linebottom = convertView.findViewById(R.id.linebottom);
            convertView.setTag(customViewHolderExpletus);

        } else {
            customViewHolderExpletus = (CustomViewHolderExpletus) convertView.getTag();
        }

        final PojoNativeApp pojo = listOfOffersNatives.get(position);

        customViewHolderExpletus.tv_appname.setText(pojo.getAppname());
        // Volley's NetworkImageView loads the URL through the shared ImageLoader; a recycled view
        // is pointed at this row's URL.
        customViewHolderExpletus.icon.setImageUrl(pojo.getIconurl(), imageLoader);
        customViewHolderExpletus.tv_description.setText(pojo.getDescription());
        // The card background is reset to white on every bind.
        customViewHolderExpletus.cardView.setBackgroundColor(Color.parseColor("#ffffff"));

        customViewHolderExpletus.tv_clickside.setText(pojo.getBtndescription());
        // Both labels get the same text; only one of them is made visible below.
        customViewHolderExpletus.tv_clickbottom.setText(pojo.getBtndescription());


        // Only names containing "Sky" or "Fruit" show the large banner and the bottom line; other
        // rows hide the banner.
        if(pojo.getAppname().contains("Sky")||pojo.getAppname().contains("Fruit"))
        {
            customViewHolderExpletus.largeicon.setVisibility(View.VISIBLE);
            customViewHolderExpletus.linebottom.setVisibility(View.VISIBLE);
            customViewHolderExpletus.largeicon.setImageUrl(pojo.getBannerURL(), imageLoader);
        }
        else
        {
            customViewHolderExpletus.largeicon.setVisibility(View.GONE);
        }

        // Even rows use the side label and odd rows the bottom label. The other label is set to
        // GONE so it takes no space.
        if (position % 2 == 0) {

            customViewHolderExpletus.tv_clickside.setVisibility(View.VISIBLE);
            customViewHolderExpletus.tv_clickbottom.setVisibility(View.GONE);

            // Positions 0, 4 and 8 get the first color and 2, 6 and 10 the second. Any other even
            // position, which means 12 and beyond, gets the third; for example position 6 takes
            // the second and position 12 the third.
            if (position == 0 || position == 4|| position == 8) {
                customViewHolderExpletus.tv_clickside.setTextColor(Color.parseColor("#ceb716"));
            } else if(position ==2 || position == 6|| position == 10){
                customViewHolderExpletus.tv_clickside.setTextColor(Color.parseColor("#ED5A37"));

            }  else {
                customViewHolderExpletus.tv_clickside.setTextColor(Color.parseColor("#1e854a"));
            }
        } else {

            customViewHolderExpletus.tv_clickside.setVisibility(View.GONE);
            customViewHolderExpletus.tv_clickbottom.setVisibility(View.VISIBLE);

            // Odd positions 1, 5, 7 and 11 get the first color and 9 and 13 the second. The rest,
            // meaning 3 and every odd position from 15 on, get the third.
            if (position == 1 || position == 5|| position == 7|| position == 11) {
                customViewHolderExpletus.tv_clickbottom.setTextColor(Color.parseColor("#ceb716"));
            } else if(position ==9 || position == 13){
                customViewHolderExpletus.tv_clickbottom.setTextColor(Color.parseColor("#ED5A37"));

            }  else {
                customViewHolderExpletus.tv_clickbottom.setTextColor(Color.parseColor("#1e854a"));
            }
        }



        // Listeners are set again on every bind so they capture this call's position and pojo, and
        // a recycled row reports its current entry.
        customViewHolderExpletus.tv_clickside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host receives both the position and the entry's id, so it can act on the
                // entry without looking it up.
                onItemButtonClickListner.setonitemclickSideButton(position, pojo.getId());
            }
        });


        customViewHolderExpletus.tv_clickbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemButtonClickListner.setonitemclickBottomButton(position, pojo.getId());

            }
        });


        return convertView;
    }
    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    class CustomViewHolderExpletus {

        NetworkImageView icon,largeicon;
        TextView tv_clickside, tv_clickbottom, tv_appname, tv_description;
        CardView cardView;
        View linebottom;
    }

}
