/*
 * Loads the media store's external audio entries that are flagged as music, ordered by title, into
 * PojoMusic rows for MusicAdapter. Row taps go to the adapter's changeSelection. The list is read
 * again whenever the fragment's view is created.
 */
package com.zennebex.sendit.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zennebex.sendit.adapter.MusicAdapter;
import com.zennebex.sendit.pojo.PojoMusic;

import java.util.ArrayList;

/**
 * The Music tab: the songs in the media store. Tapping a row toggles the song in
 * SelectFile.listoffilestosend.
 */
public class MusicFragment extends Fragment implements AdapterView.OnItemClickListener
{
    MusicAdapter musicAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<PojoMusic> listSongs = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the title, 1 the artist,
        // 2 the file path. The selection keeps only rows whose IS_MUSIC is non-zero, leaving out
        // audio that isn't marked as music.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // query can return null; the tab then shows an empty list instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                listSongs.add(new PojoMusic(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
            // Closed only after the loop, since every value has been copied into a PojoMusic by
            // then.
            cursor.close();
        }
        musicAdapter = new MusicAdapter(getActivity(), listSongs);

        ListView listView = new ListView(getActivity());
        listView.setAdapter(musicAdapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        musicAdapter.changeSelection(view, position);
    }
}
