/*
 * Backs the list of outgoing files, drawing each PojoFilename as a type icon, its name and a
 * progress bar. The caller advances a row through changeSelection, which writes the progress into
 * the shared entry and triggers a redraw. getView reads only the entry's name and progress value.
 */
package com.zennebex.sendit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennebex.sendit.R;
import com.zennebex.sendit.pojo.PojoFilename;

import java.util.ArrayList;

public class AdapterSendinginfo extends BaseAdapter {

    private Context context;
    /**
     * Holds the row currently being bound. It is reassigned on every getView call, so it keeps no
     * state between rows.
     */
    CustomViewHolder cvHolder;
    ArrayList<PojoFilename> listFileinfo;

    public AdapterSendinginfo(Context con, ArrayList<PojoFilename> files) {
        this.context = con;
        this.listFileinfo = files;
    }


    @Override
    public int getCount() {
        return listFileinfo.size();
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

    public View getView(final int i, View convertView, ViewGroup parent) {



        if (convertView == null) {
            LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row's root layout params are not resolved
            // against the list.
            convertView = layoutInflator.inflate(R.layout.customview_sendinginfo, null);
            cvHolder = new CustomViewHolder();
            cvHolder.iv_filetype = (ImageView) convertView.findViewById(R.id.imageview_filetype);
            cvHolder.pb_sendinginfo = (ProgressBar) convertView.findViewById(R.id.progressbar_sendinginfo);
            cvHolder.tv_filename = (TextView) convertView.findViewById(R.id.textview_sendingfilename);

            convertView.setTag(cvHolder);
        } else {
            cvHolder = (CustomViewHolder) convertView.getTag();
        }

        final PojoFilename pojoFilename = listFileinfo.get(i);

            // The icon is chosen by substrings of the name: ".apk", "jpg" or "png", ".mp3",
            // ".mp4". A name matching none of them gets no icon.
            if (pojoFilename.getName().contains(".apk")) {
                cvHolder.iv_filetype.setImageResource(R.mipmap.ic_apk);
            } else if (pojoFilename.getName().contains("jpg") || pojoFilename.getName().contains("png")) {
                cvHolder.iv_filetype.setImageResource(R.mipmap.icon_gallery);
            } else if (pojoFilename.getName().contains(".mp3") ) {
                cvHolder.iv_filetype.setImageResource(R.mipmap.ic_music);
            } else if (pojoFilename.getName().contains(".mp4")) {
                cvHolder.iv_filetype.setImageResource(R.mipmap.ic_video);
            } else {
                cvHolder.iv_filetype.setImageResource(0);
            }

            // Icon, progress and name are all set again on every call, so a recycled row keeps
            // nothing from its previous position.
            cvHolder.pb_sendinginfo.setProgress(pojoFilename.getProgressval());
            cvHolder.tv_filename.setText(pojoFilename.getName());

        return convertView;
    }


    class CustomViewHolder {
        ImageView iv_filetype;
        ProgressBar pb_sendinginfo;
        TextView tv_filename;
    }

    /**
     * Sets one entry's progress and redraws the whole list. position indexes the list passed to
     * the constructor.
     */
    public void changeSelection(int position, int val) {

        listFileinfo.get(position).setProgressval(val);
        notifyDataSetChanged();
    }
}
