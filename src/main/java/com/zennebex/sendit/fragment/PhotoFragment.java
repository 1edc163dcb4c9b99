/*
 * Lists the media store's entries for getMediaUri by display name in a multiple-choice list, and
 * keeps the toggled files in the shared SelectFile.listoffilestosend. The list view's own check
 * state decides the outcome: after a tap, onItemClick reads whether the row is now checked, then
 * adds or removes that file. listPaths runs parallel to the adapter's names, so one position
 * indexes both. Subclasses change only the URI.
 */
package com.zennebex.sendit.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zennebex.sendit.activity.SelectFile;
import com.zennebex.sendit.pojo.PojoFilename;

import java.util.ArrayList;

/**
 * The Photo tab: the images in the media store, each with a check. Tapping a row toggles it in
 * SelectFile.listoffilestosend (name = the file path, filename = the display name). VideoFragment
 * is the same list over the videos.
 */
public class PhotoFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Index-aligned with the names shown: position i holds the file path of row i.
     */
    ArrayList<String> listPaths = new ArrayList<>();

    /**
     * Overridden by VideoFragment; onCreateView reads only the display name and data columns, so
     * any media URI with those columns works here.
     */
    protected Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> listNames = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(getMediaUri(),
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                listNames.add(cursor.getString(0));
                listPaths.add(cursor.getString(1));
            }
            cursor.close();
        }

        ListView listView = new ListView(getActivity());
        // In CHOICE_MODE_MULTIPLE the list toggles a row's check before calling onItemClick, so
        // isItemChecked already gives the new state.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, listNames));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = listPaths.get(position);
        // Checked now means just selected, so the file is added with its path as name and its
        // shown display name as filename.
        if (((ListView) parent).isItemChecked(position)) {
            PojoFilename pojoo = new PojoFilename();
            pojoo.setName(path);
            pojoo.setFilename((String) parent.getItemAtPosition(position));
            SelectFile.listoffilestosend.add(pojoo);
        } else {
            // Walks backwards so that removing an entry doesn't shift those still to be examined;
            // every entry with this path is removed, not only the first.
            for (int i = SelectFile.listoffilestosend.size() - 1; i >= 0; i--) {
                if (SelectFile.listoffilestosend.get(i).getName().equals(path)) {
                    SelectFile.listoffilestosend.remove(i);
                }
            }
        }
    }
}
