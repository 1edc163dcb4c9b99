/*
 * Shows installed apps as checkable rows and keeps the shared outgoing list in step with the
 * checks. Each App_Pojo carries its own isSeleted flag. changeSelection flips that flag; on select
 * it appends a PojoFilename whose name is the app's APK path to SelectFile.listoffilestosend, and
 * on deselect it removes every entry with that path. getView draws the checkbox from the flag, and
 * isAnySelected and getSelected scan the same flags.
 */
package com.zennebex.sendit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennebex.sendit.R;
import com.zennebex.sendit.activity.SelectFile;
import com.zennebex.sendit.pojo.App_Pojo;
import com.zennebex.sendit.pojo.PojoFilename;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {

    /**
     * Shared with the caller by reference; addAll clears and refills this same list rather than
     * replacing it.
     */
    private ArrayList<App_Pojo> list_installedapps;
    Context context;

    public AppAdapter(Context context, ArrayList<App_Pojo> installedapps) {
        this.context = context;
        this.list_installedapps = installedapps;

    }

    @Override
    public int getCount() {
        return list_installedapps.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder cvHolder = null;

        if (convertView == null) {
            LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflator.inflate(R.layout.customview_apps, null);
            cvHolder = new ViewHolder();

            cvHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox1);
            cvHolder.txt_appName = (TextView) convertView.findViewById(R.id.name);
            cvHolder.im_app = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(cvHolder);
        } else {
            cvHolder = (ViewHolder) convertView.getTag();
        }

        final App_Pojo app = list_installedapps.get(position);
        cvHolder.txt_appName.setText(app.getAppName());
        cvHolder.im_app.setImageDrawable(app.getIcon());


        // The checkbox is set from the flag on every bind, in both directions, so a recycled row
        // never keeps the previous app's check.
        if(list_installedapps.get(position).isSeleted()) {

            cvHolder.checkBox.setChecked(true);
        } else {

            cvHolder.checkBox.setChecked(false);
        }
        return convertView;





    }


    public class ViewHolder{

        TextView txt_appName;
        ImageView im_app;
        CheckBox checkBox;
    }
    /**
     * Stops at the first selected app; an empty list gives false.
     */
    public boolean isAnySelected()
    {
        boolean isAnySelected = false;
        for(int i=0; i<list_installedapps.size(); i++)
        {
            if(list_installedapps.get(i).isSeleted)
            {
                isAnySelected = true;
                break;
            }
        }
        return isAnySelected;
    }
    /**
     * Returns a new list holding the selected App_Pojo objects themselves, in list order. The
     * result is empty when none are selected.
     */
    public ArrayList<App_Pojo> getSelected()
    {
        ArrayList<App_Pojo> dataT = new ArrayList<App_Pojo>();
        for(int i=0;i<list_installedapps.size(); i++)
        {
            if(list_installedapps.get(i).isSeleted)
            {
                dataT.add(list_installedapps.get(i));
            }
        }
        return dataT;
    }

    /**
     * If files is the same list as the one held, clear empties both and nothing is added back.
     * Exceptions, such as from a null files, are printed and the redraw still runs.
     */
    public void addAll(ArrayList<App_Pojo> files){

        try {
            list_installedapps.clear();
            list_installedapps.addAll(files);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    /**
     * Toggles one app. Deselecting removes the send entry that holds this app's APK path.
     */
    public void changeSelection(View v, int position){
        if(list_installedapps.get(position).isSeleted)
        {
            list_installedapps.get(position).isSeleted = false;

            // Walks the shared list from the end so that removing index i does not shift entries
            // still to be visited. Every entry whose name equals this app's APK path is removed,
            // duplicates included.
            for(int i = SelectFile.listoffilestosend.size() - 1; i >= 0; i--){
                String name = list_installedapps.get(position).getAppName();

                System.out.println("here name  remove out1 "+name);
                System.out.println("here name  remove out2 "+SelectFile.listoffilestosend.get(i).getFilename());

                if(SelectFile.listoffilestosend.get(i).getName().equals(list_installedapps.get(position).getPublicSourceDir())){
                    System.out.println("here name  remove in ");
                    SelectFile.listoffilestosend.remove(i);
                }

            }

        }
        else {
            list_installedapps.get(position).isSeleted =true;

            // In the send entry, the name holds the APK path and the filename holds the app name
            // plus ".apk". The removal above matches against that path.
            PojoFilename pojoo = new PojoFilename();
            pojoo.setName(list_installedapps.get(position).getPublicSourceDir());
            pojoo.setFilename(list_installedapps.get(position).getAppName()+".apk" );


            // Appended with no duplicate check; because the flag toggles, each select adds one
            // entry.
            SelectFile.listoffilestosend.add(pojoo);
            System.out.println("here object  added  " + pojoo + "  value  ");
        }
        notifyDataSetChanged();
    }

}
