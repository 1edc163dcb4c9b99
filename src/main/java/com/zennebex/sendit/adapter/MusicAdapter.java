/*
 * Shows songs as checkable title/artist rows and mirrors the checked songs into
 * SelectFile.listoffilestosend. changeSelection flips a song's isSeleted flag. Selecting appends a
 * PojoFilename whose name is the song's file path and whose filename is its title plus ".mp3";
 * deselecting removes every shared entry with that path. getView draws each checkbox from the
 * flag, and isAnySelected and getSelected read the same flags.
 */
package com.zennebex.sendit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennebex.sendit.R;
import com.zennebex.sendit.activity.SelectFile;
import com.zennebex.sendit.pojo.PojoFilename;
import com.zennebex.sendit.pojo.PojoMusic;

import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {

    private ArrayList<PojoMusic> listofsongs;
    /**
     * The inflater is taken once from the constructor's context; the context itself is not kept.
     */
    private LayoutInflater songInf;

    public MusicAdapter(Context c, ArrayList<PojoMusic> theSongs) {
        listofsongs = theSongs;
        songInf = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return listofsongs.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so callers identify a song by its position in
        // the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderMusic cvHolder = null;

        if (convertView == null) {
            // attachToRoot false resolves layout params against the list without adding the row to
            // it.
            convertView = songInf.inflate(R.layout.customview_music, parent, false);
            cvHolder = new ViewHolderMusic();

            cvHolder.songTittle = (TextView) convertView.findViewById(R.id.song_title);
            cvHolder.songArtist = (TextView) convertView.findViewById(R.id.song_artist);
            cvHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox1);
            convertView.setTag(cvHolder);
        } else {
            cvHolder = (ViewHolderMusic) convertView.getTag();
        }
        //map to song layout
        PojoMusic currSong = listofsongs.get(position);
        //get title and artist strings
        cvHolder.songTittle.setText(currSong.getTitle());
        cvHolder.songArtist.setText(currSong.getArtist());

        // Set on every bind in both directions, so a recycled row never carries over another
        // song's check.
        if (listofsongs.get(position).isSeleted()) {
            cvHolder.checkBox.setChecked(true);
        } else {

            cvHolder.checkBox.setChecked(false);
        }

        return convertView;
    }

    public class ViewHolderMusic {

        TextView songTittle;
        TextView songArtist;
        CheckBox checkBox;
    }

    /**
     * Stops at the first selected song; an empty list gives false.
     */
    public boolean isAnySelected() {
        boolean isAnySelected = false;
        for (int i = 0; i < listofsongs.size(); i++) {
            if (listofsongs.get(i).isSeleted) {
                isAnySelected = true;
                break;
            }
        }
        return isAnySelected;
    }

    /**
     * Returns a new list of the selected PojoMusic objects in list order, empty when none are
     * selected.
     */
    public ArrayList<PojoMusic> getSelected() {
        ArrayList<PojoMusic> dataT = new ArrayList<PojoMusic>();
        for (int i = 0; i < listofsongs.size(); i++) {
            if (listofsongs.get(i).isSeleted) {
                dataT.add(listofsongs.get(i));
            }
        }
        return dataT;
    }

    /**
     * Refills the held list in place. Passing that same list empties it, and a null argument is
     * printed as an exception before the redraw.
     */
    public void addAll(ArrayList<PojoMusic> files) {

        try {
            listofsongs.clear();
            listofsongs.addAll(files);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }


    /**
     * Toggles one song. Deselecting removes the send entry that holds this song's file path.
     */
    public void changeSelection(View v, int position) {
        if (listofsongs.get(position).isSeleted) {
            listofsongs.get(position).isSeleted = false;

            // Runs backwards so removals do not skip entries; every entry whose name equals this
            // song's file path is removed.
            for (int i = SelectFile.listoffilestosend.size() - 1; i >= 0; i--) {
                String name = listofsongs.get(position).getTitle();

                System.out.println("here name  remove out1 " + name);
                System.out.println("here name  remove out2 " + SelectFile.listoffilestosend.get(i).getFilename());

                if (SelectFile.listoffilestosend.get(i).getName().equals(listofsongs.get(position).getFilepath())) {
                    System.out.println("here name  remove in ");
                    SelectFile.listoffilestosend.remove(i);
                }

            }

        } else {
            listofsongs.get(position).isSeleted = true;

            // The name carries the file path and the filename carries the title plus ".mp3".
            // Removal matches on that path.
            PojoFilename pojoo = new PojoFilename();
            pojoo.setName(listofsongs.get(position).getFilepath());
            pojoo.setFilename(listofsongs.get(position).getTitle() + ".mp3");


            // Appended with no duplicate check; the toggle adds one entry per select.
            SelectFile.listoffilestosend.add(pojoo);
            System.out.println("here object  added  " + pojoo + "  value  ");
        }
        notifyDataSetChanged();
    }

}
