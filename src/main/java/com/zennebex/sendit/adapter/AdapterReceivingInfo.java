/*
 * Backs a list of incoming files, one row per PojoFilename, showing a progress bar, the file name,
 * a received/total size line and, once the file is complete, a tick with an action label. The
 * caller reports progress and the saved path through changeSelection, and name and sizes through
 * setfilename. Each of these changes the entry in the shared list and calls notifyDataSetChanged,
 * so the row is drawn again by getView. For a completed entry whose filename contains "apk", the
 * archive at the stored path is parsed for its package name, and the PackageManager is asked
 * whether that package is installed to choose between open and install.
 */
package com.zennebex.sendit.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennebex.sendit.R;
import com.zennebex.sendit.pojo.PojoFilename;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterReceivingInfo extends BaseAdapter {

    /**
     * Held by reference: the caller's list and this adapter share the same entries, so changes
     * made through either appear after the next notifyDataSetChanged.
     */
    private ArrayList<PojoFilename> listofReceivefiles;
    private Context context;


    public AdapterReceivingInfo(Context con, ArrayList<PojoFilename> files) {
        this.context = con;
        this.listofReceivefiles = files;
    }


    @Override
    public int getCount() {
        return listofReceivefiles.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the entry; getItemId does the same.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override

    public View getView(final int i,View convertView, ViewGroup parent) {
        CustomViewHolder cvHolder = null;

        // Rows are recycled. A null convertView is inflated once and its child views are cached in
        // a holder stored as its tag, so later calls only bind data.
        if (convertView == null) {
            LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false resolves the row's layout params against the
            // list without adding the row to it.
            convertView = layoutInflator.inflate(R.layout.customview_receivinginfo, parent, false);
            cvHolder = new CustomViewHolder();
            cvHolder.iv_filetype = (ImageView) convertView.findViewById(R.id.imageview_filetype);
            cvHolder.pb_sendinginfo = (ProgressBar) convertView.findViewById(R.id.progressbar_sendinginfo);
            cvHolder.tv_filename = (TextView) convertView.findViewById(R.id.textview_receivefilename);
            cvHolder.tv_receiveamount = (TextView) convertView.findViewById(R.id.textview_receivedamount);
            cvHolder.iv_tick = (ImageView) convertView.findViewById(R.id.imageview_complete);
            cvHolder.tv_action = (TextView) convertView.findViewById(R.id.textview_action);
            convertView.setTag(cvHolder);
        } else {
            cvHolder = (CustomViewHolder) convertView.getTag();
        }

        final PojoFilename pojoFilename = listofReceivefiles.get(i);
        System.out.println("adapter  0  " + pojoFilename.getName());
        // Every bound field is reset first because a recycled row may still show the tick and
        // action label of a completed entry at another position.
        cvHolder.iv_filetype.setImageResource(R.mipmap.ic_download);
        cvHolder.iv_tick.setImageResource(0);
        cvHolder.tv_action.setText("");
        cvHolder.tv_action.setBackgroundResource(0);

        cvHolder.pb_sendinginfo.setProgress(pojoFilename.getProgressval());
        cvHolder.tv_filename.setText(pojoFilename.getFilename());
        // For 1536 bytes sent out of 3145728 this reads "1.5 kB/3 MB".
        cvHolder.tv_receiveamount.setText(readableFileSize(pojoFilename.getFilesent()) + "/" + readableFileSize(pojoFilename.getFilelength()));

        if (pojoFilename.isReceiveComplete()) {
            cvHolder.iv_tick.setImageResource(R.mipmap.ic_tick);

            // The branch is chosen by substring, so any filename containing "apk" anywhere takes
            // the package path. Otherwise a filename containing "img" gets open and any other
            // filename gets play.
            if (pojoFilename.getFilename().contains("apk")) {
                // getPackageName parses the archive and is called again on the next line. A null
                // result, produced by any exception while parsing, falls back to install.
                if (getPackageName(context, pojoFilename.getPath()) != null) {
                    if (appInstalledOrNot(getPackageName(context, pojoFilename.getPath()))) {
                        cvHolder.tv_action.setText("open");
                    } else {
                        cvHolder.tv_action.setText("install");
                    }
                } else {
                    cvHolder.tv_action.setText("install");
                }
            } else if (pojoFilename.getFilename().contains("img")) {
                cvHolder.tv_action.setText("open");
            } else {
                cvHolder.tv_action.setText("play");
            }

            // The action background is set only for completed rows; the reset above clears it when
            // a row is reused for an incomplete entry.
            cvHolder.tv_action.setBackgroundResource(R.drawable.bg_receiveaction);

        }

        return convertView;
    }


    public class CustomViewHolder {
        public ImageView iv_filetype;
        public ProgressBar pb_sendinginfo;
        public TextView tv_filename, tv_receiveamount, tv_action;
        public ImageView iv_tick;
    }


    /**
     * Stores progress and the saved path for one row. Only a value of exactly 100 marks the entry
     * complete, after which getView shows the tick and the action label. Nothing here sets
     * completion back to false.
     */
    public void changeSelection(int position, int val, String path) {

        listofReceivefiles.get(position).setProgressval(val);
        listofReceivefiles.get(position).setPath(path);

        if (listofReceivefiles.get(position).getProgressval() == 100) {

            listofReceivefiles.get(position).setReceiveComplete(true);

        }
        notifyDataSetChanged();
    }
    /**
     * Sets the name and the sent/total byte counts shown in the size line; progress and completion
     * are left unchanged.
     */
    public void setfilename(int position, String name, long filesent, long totallength) {

        listofReceivefiles.get(position).setFilename(name);
        listofReceivefiles.get(position).setFilelength(totallength);
        listofReceivefiles.get(position).setFilesent(filesent);

        System.out.println("fileupdateeeeeeeeeee2  " + position + "  "+name);

        notifyDataSetChanged();
    }

    /**
     * Picks the largest power of 1024 not above size using a base-1024 logarithm, then formats
     * with at most one decimal. Example: 2,500,000 gives digitGroups 2 and 2500000/1048576 ≈ 2.38,
     * shown as "2.4 MB".
     */
    public String readableFileSize(long size) {
        // Zero and negative sizes return "0" before log10 is reached, since log10 is undefined for
        // them.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    private String getPackageName(Context con, String path) {

        try {

            PackageManager pm = con.getPackageManager();
            // getPackageArchiveInfo reads the manifest of an APK file on disk without installing
            // it; flags 0 request no extra sections.
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);

            // These assignments point the ApplicationInfo at the archive file, which loading
            // resources from it relies on; the package name read below does not depend on them.
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;

            return info.applicationInfo.packageName;

        } catch (Exception e) {

            // Any exception lands here, including the NullPointerException from a null info for an
            // unparseable file, and the caller then treats the result as install.
            return null;

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when no installed package has this name, which
     * maps to false. The argument is a package name as returned by getPackageName.
     */
    public boolean appInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
