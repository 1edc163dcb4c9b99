/*
 * Builds the App tab's list from the package manager each time its view is created, keeping only
 * apps without FLAG_SYSTEM, and hands the list to AppAdapter. A tapped row is passed to the
 * adapter, which toggles it. The list view is built in code, not from a layout.
 */
package com.zennebex.sendit.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zennebex.sendit.adapter.AppAdapter;
import com.zennebex.sendit.pojo.App_Pojo;

import java.util.ArrayList;

/**
 * The App tab: installed apps that are not system apps. Tapping a row toggles its APK in
 * SelectFile.listoffilestosend.
 */
public class AppFragment extends Fragment implements AdapterView.OnItemClickListener
{
    AppAdapter appAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getInstalledApplications(0) returns every installed package; labels and icons are loaded
        // on the main thread each time the view is built.
        PackageManager pm = getActivity().getPackageManager();
        ArrayList<App_Pojo> listApps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Updated system apps still carry FLAG_SYSTEM, so they are left out as well.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // publicSourceDir is the installed APK's path, the file this row stands for.
                listApps.add(new App_Pojo(info.loadLabel(pm).toString(), info.loadIcon(pm), info.publicSourceDir));
            }
        }
        appAdapter = new AppAdapter(getActivity(), listApps);

        ListView listView = new ListView(getActivity());
        listView.setAdapter(appAdapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        appAdapter.changeSelection(view, position);
    }
}
