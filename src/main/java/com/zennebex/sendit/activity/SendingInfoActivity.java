/*
 * Sends a list of files one by one over TCP to the group owner host and port given in the
 * launching intent, and shows per-file and overall progress. onCreate reads the list from
 * "keylistfile" and adds up all sizes into totaltosend. One second later it starts a Mytask for
 * the first file. Each Mytask runs sendfile on a background thread, which opens a new socket per
 * file, writes a header and streams the bytes through copyFileforSending. onPostExecute then
 * advances count and schedules the next file 600 ms later. After the last file it shows the
 * elapsed time and the total size. The counters totalsent, bytescopied and count, and the unit
 * string finalunit, are fields shared between the background copy and the UI thread.
 */
package com.zennebex.sendit.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennebex.sendit.DashSpinner;
import com.zennebex.sendit.MainActivity;
import com.zennebex.sendit.R;
import com.zennebex.sendit.UserAvatar;
import com.zennebex.sendit.adapter.AdapterSendinginfo;
import com.zennebex.sendit.pojo.PojoFilename;
import com.zennebex.sendit.pojo.PojoProgress;
import com.zennebex.sendit.utilities.MyPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SendingInfoActivity extends AppCompatActivity implements DashSpinner.OnDownloadIntimationListener
{
    DashSpinner mDashSpinner;
    /**
     * Connect timeout in milliseconds, applied to each per-file socket.
     */
    private static final int SOCKET_TIMEOUT = 5000;
    public static final String EXTRAS_GROUP_OWNER_ADDRESS = "go_host";
    public static final String EXTRAS_GROUP_OWNER_PORT = "go_port";
    public static final String EXTRAS_FILE_PATH_ARRAY = "key3";
    ListView lvSendingInfo;
    Handler handler;
    public static final String ACTION_SEND_FILE = "com.example.android.wifidirect.SEND_FILE";
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;

    ArrayList<PojoFilename> listFileinfo;

    ArrayList<PojoProgress> listprogress;
    AdapterSendinginfo adapterSendinginfo;

    long startTime = 0;
    long endTime = 0;
    /**
     * Sum of every file's length, computed once in onCreate. It is the denominator of the overall
     * percentage and is sent in each file header.
     */
    long totaltosend = 0L;
    /**
     * Bytes sent across all files so far. Only the background copy updates it, and its value feeds
     * the overall spinner percentage.
     */
    long totalsent = 0L;

    /**
     * Written as a side effect of readableFileSize, so it holds the unit from whichever call ran
     * last.
     */
    String finalunit;

    /**
     * Index of the file being sent. It advances only in onPostExecute after a successful send, and
     * the UI runnables read it to choose the list row.
     */
    int count = 0;
    long bytescopied = 0l;

    // UI
    TextView tv_myinfo, tv_sentunittimestaken, tv_sentunits, tv_numoffiles, tv_unit, tv_min;
    LinearLayout ll_sentunittime;
    UserAvatar myImagesend;
    MyPrefs myPrefs;

    InterstitialAd mInterstitialAd;

    /**
     * Task sending the current file.
     */
    static Mytask mytask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sendinginfo);

        myPrefs = new MyPrefs(SendingInfoActivity.this);
        myImagesend=(UserAvatar) findViewById(R.id.useravatar_myimagesend);

        mDashSpinner = (DashSpinner) findViewById(R.id.progress_spinner);
        lvSendingInfo = (ListView) findViewById(R.id.listview_sendinginfo);
        tv_myinfo = (TextView) findViewById(R.id.textview_myinfo);
        tv_numoffiles=(TextView)findViewById(R.id.textview_numberoffiles);
        tv_sentunits = (TextView) findViewById(R.id.textview_sentunits);
        tv_sentunittimestaken = (TextView) findViewById(R.id.textview_sentunittimetaken);
        tv_unit = (TextView) findViewById(R.id.textview_unit);
        tv_min = (TextView) findViewById(R.id.textview_min);
        ll_sentunittime = (LinearLayout) findViewById(R.id.linearlayout_sentunitswithtime);

        tv_myinfo.setText(myPrefs.getMyName());
        mDashSpinner.setOnDownloadIntimationListener(this);
        mDashSpinner.resetValues();

        // The list order sets the send order, and count indexes into it.
        listFileinfo=(ArrayList<PojoFilename>)getIntent().getSerializableExtra("keylistfile");

        listprogress=new ArrayList<>();
        adapterSendinginfo= new AdapterSendinginfo(SendingInfoActivity.this, listFileinfo);
        lvSendingInfo.setAdapter(adapterSendinginfo);

        /**
         * Used to get total size of the file.
         */
        for (int i = 0; i < listFileinfo.size(); i++)
        {
            String uri = Uri.fromFile(new File(listFileinfo.get(i).getName())).toString();
            File file = new File(Uri.parse(uri).getPath());
            totaltosend += file.length();
        }
        // For example, 3 files totalling 1,572,864 bytes display as "3 files,total 1.5 MB".
        tv_numoffiles.setText(listFileinfo.size() + " files," + "total " + readableFileSize(totaltosend));

        /**
         * Wi-Fi P2P manager and channel, used to leave the group afterwards.
         */
        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel is needed later by removeGroup and by the reflective deletePersistentGroup
        // calls.
        channel = manager.initialize(this, getMainLooper(), null);

        // An empty name gets the default picture; otherwise the lowercased first letter chooses
        // one in setProfilePic.
        if (myPrefs.getMyName().equals(""))
        {
            myImagesend.setImageResource(R.mipmap.ic_profile1);
        }
        else
        {
            setProfilePic(myPrefs.getMyName().substring(0, 1).toLowerCase());
        }


        mytask = new Mytask();

        handler = new Handler();
        // The first file starts after a 1 s delay.
        handler.postDelayed(mRunnable, 1000);

        adMobFullPageAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Required by the spinner listener interface, but does nothing here.
     */
    @Override
    public void onDownloadIntimationDone(DashSpinner.DASH_MODE dashMode) {

    }

    /**
     * Runnable used to start the mytask using File name and Uri.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Recorded once before the first file, so the final elapsed time includes the 600 ms
            // gaps between files.
            startTime = System.currentTimeMillis();
            String uri = Uri.fromFile(new File(listFileinfo.get(0).getName())).toString();
            mytask.execute(uri, listFileinfo.get(0).getFilename());
        }
    };

    /**
     * Used to establish socket connection and send the file to destination.
     *
     * @param uri      -  URI of the file to be send.
     * @param filename - File name of the file to be send.
     * @return - True if the file is sent, false if the connection failed or dropped.
     */
    private boolean sendfile(final String uri, final String filename) {

        // Host and port come from the launching intent, and each file opens its own new socket.
        String host = getIntent().getExtras().getString(EXTRAS_GROUP_OWNER_ADDRESS);
        Socket socket = new Socket();
        int port = getIntent().getExtras().getInt(EXTRAS_GROUP_OWNER_PORT);
        try {
            Log.d("wifidirectdemo", "Opening client socket - ");
            // Binding to null picks an ephemeral local port before connecting.
            socket.bind(null);
            socket.connect((new InetSocketAddress(host, port)), SOCKET_TIMEOUT);

            Log.d("wifidirectdemo", "Client socket - " + socket.isConnected());
            BufferedOutputStream bos = new BufferedOutputStream(socket.getOutputStream());
            DataOutputStream dos = new DataOutputStream(bos);

            File f = new File(Uri.parse(uri).getPath());

            // Per-file header, in this order: writeUTF of "name:total", for example
            // "a.jpg:1572864", then the file length as a long, then the number of files as an int.
            // The receiver must read in the same order. DataOutputStream adds no buffer of its
            // own, so these bytes reach bos before the file bytes written straight to bos.
            dos.writeUTF(filename + ":" + String.valueOf(totaltosend));
            dos.writeLong(f.length());
            dos.writeInt(listFileinfo.size());

            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);

            /**
             * Method to copy the file (using buffer stream) and send the file to the destination.
             */
            return copyFileforSending(bis, bos, uri);

        } catch (IOException e) {
            System.out.println("sendtrace  222  " + e);
            Log.e("wifidirectdemo", e.getMessage());
            return false;
        } finally {
            System.out.println("sendtrace  333  ");
            if (socket != null) {
                System.out.println("sendtrace  444  ");
                // After a successful copy, out.close() has already closed the socket through its
                // stream, so this close runs only on paths where the copy did not get that far.
                if (!socket.isClosed()) {
                    try {
                        System.out.println("sendtrace  555  ");
                        socket.close();
                    } catch (IOException e) {
                        // Give up
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Set the first time the overall progress reaches 100%, so showSuccess runs only once.
     */
    boolean completedtransfer = false;

    /**
     * Method to copy the file (using buffer stream) and send the file to the destination.
     *
     * @param inputStream - Input stream.
     * @param out         - Output stream.
     * @param fileuri     - Uri of the file.
     * @return -  True if the file is sent successfully, false if any exception.
     */
    private boolean copyFileforSending(BufferedInputStream inputStream, BufferedOutputStream out, String fileuri) {
        System.out.println("upppps  1  " + fileuri);
        // Reads and writes in 1,024-byte chunks.
        byte buf[] = new byte[1024];
        int len;
        long fileSize = 0;
        File f = new File(Uri.parse(fileuri).getPath());
        try {
            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);

                fileSize += len;
                bytescopied += len;
                totalsent += len;

                // Per-file percentage. An empty file never enters the loop, so its zero length is
                // never used as a divisor here.
                final double d = (double) (fileSize * 100) / f.length();
                // Overall percentage, rounded half up. For example, 786,432 of 1,572,864 bytes
                // gives 50.0 + 0.5, which truncates to 50. From 99.5% upward it already rounds to
                // 100.
                final int percentage = (int) (0.5 + ((double) totalsent / totaltosend) * 100);

                // Posts one UI update per chunk. The runnable captures d and percentage, but reads
                // count when it runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapterSendinginfo.changeSelection(count, (int) d);
                        mDashSpinner.setProgress((float) (percentage * 0.01));
                        // percentage 100 gives 1.0f, which turns the spinner to success; because
                        // of the rounding this can happen just before the last bytes are written.
                        if (((float) (percentage * 0.01)) == 1 && !completedtransfer) {
                            mDashSpinner.showSuccess();
                            completedtransfer = true;
                        }
                    }
                });
            }

            // Closing flushes the bytes still buffered in bos; without it the end of the file
            // would not be sent.
            out.close();
            System.out.println("filelength length 1  " + readableFileSize(f.length()));
            System.out.println("filelength total length  " + readableFileSize(bytescopied));
        } catch (IOException e) {
            Log.d("wifidirectdemo", e.toString());
            System.out.println("upppps  2 exce  " + e.toString());
            return false;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Method to return kb,mb etc of the file.
     *
     * @param size - Size of the file.
     * @return -  KB, MB etc.
     */
    public String readableFileSize(long size) {
        // Zero or negative sizes return "0" and leave finalunit unchanged.
        if (size <= 0) return "0";

        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // Takes the floor of log base 1024. For example, 1,572,864 gives 6.197 / 3.010 ≈ 2.06, so
        // group 2, "MB", and 1.5 yields "1.5 MB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        finalunit = units[digitGroups];
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Method to return the total time using sec,min,hour.
     *
     * @param different - Total time in MS
     * @return - total time in Hour,Min,Sec.
     */
    private String timeinsecminhr(long different) {
        // Splits milliseconds into hours, minutes and seconds by division and remainder. For
        // example, 3,725,000 ms gives 1 h, rest 125,000 ms, so 2 min, rest 5,000 ms, so 5 s,
        // returned as "1:2:5".
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.printf(
                "  %d hours, %d minutes, %d seconds%n",
                elapsedHours, elapsedMinutes, elapsedSeconds);

        return String.valueOf(elapsedHours) + ":" + String.valueOf(elapsedMinutes) + ":" + String.valueOf(elapsedSeconds);
    }

    @Override
    public void onBackPressed() {
        // If an ad is ready, back only shows it and stays on this screen; the group is left on a
        // later back press when no ad is loaded.
        if (mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
        }
        else
        {
            // The outcome of leaving the group is ignored, whether it succeeds or fails.
            manager.removeGroup(channel, new WifiP2pManager.ActionListener() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int reason) {
                }
            });

            deletePersistentGroups();

            Intent back = new Intent(SendingInfoActivity.this, MainActivity.class);
            startActivity(back);
            finish();
        }
    }

    /**
     * Deletes the persistent Wi-Fi P2P groups through the hidden deletePersistentGroup method.
     *
     */
    private void deletePersistentGroups() {
        try {
            // deletePersistentGroup is found by name through reflection and called for network ids
            // 0 to 31 with a null listener. The first exception ends the whole loop and is only
            // printed.
            Method[] methods = WifiP2pManager.class.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("deletePersistentGroup")) {
                    // Delete any persistent group
                    for (int netid = 0; netid < 32; netid++) {
                        methods[i].invoke(manager, channel, netid, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setProfilePic(String firstcharacter) {
        // Letters map to pictures in groups of four, from a–d up to u–x; any other first
        // character, such as y, z or a digit, gets picture 7.
        if (firstcharacter.equals("a") || firstcharacter.equals("b") || firstcharacter.equals("c") || firstcharacter.equals("d")) {
            myImagesend.setImageResource(R.mipmap.ic_profile1);
        } else if (firstcharacter.equals("e") || firstcharacter.equals("f") || firstcharacter.equals("g") || firstcharacter.equals("h")) {
            myImagesend.setImageResource(R.mipmap.ic_profile2);
        } else if (firstcharacter.equals("i") || firstcharacter.equals("j") || firstcharacter.equals("k") || firstcharacter.equals("l")) {
            myImagesend.setImageResource(R.mipmap.ic_profile3);
        } else if (firstcharacter.equals("m") || firstcharacter.equals("n") || firstcharacter.equals("o") || firstcharacter.equals("p")) {
            myImagesend.setImageResource(R.mipmap.ic_profile4);
        } else if (firstcharacter.equals("q") || firstcharacter.equals("r") || firstcharacter.equals("s") || firstcharacter.equals("t")) {
            myImagesend.setImageResource(R.mipmap.ic_profile5);
        } else if (firstcharacter.equals("u") || firstcharacter.equals("v") || firstcharacter.equals("w") || firstcharacter.equals("x")) {
            myImagesend.setImageResource(R.mipmap.ic_profile6);
        } else {
            myImagesend.setImageResource(R.mipmap.ic_profile7);
        }
    }

    private void adMobFullPageAd()
    {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(new MyPrefs(SendingInfoActivity.this).getAdmobFullpageId());
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads after each close so the completion or back-press show has an ad ready.
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().
                build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Inner class used to send one file in the background.
     */
    public class Mytask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... req) {

            // null when the file is sent, else its name for the failure message.
            return sendfile(req[0], req[1]) ? null : req[1];
        }

        @Override
        protected void onProgressUpdate(String... message) {

            super.onProgressUpdate(message);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            System.out.println("sendtrace  postexecute  " + result);
            // A failed file ends the sending without the summary; the receiver also stops at a broken file.
            if (result != null) {
                Toast.makeText(SendingInfoActivity.this, "Sending failed: " + result, Toast.LENGTH_LONG).show();
                return;
            }
            // Runs on the UI thread, so count is advanced there before any later file starts.
            count++;
            if (count < listFileinfo.size()) {
                final String uri = Uri.fromFile(new File(listFileinfo.get(count).getName())).toString();
                final String filename = listFileinfo.get(count).getFilename();

                // The Handler is created on the UI thread and starts a new Mytask for the next
                // file 600 ms later.
                Handler postToExecuteMethod = new Handler();
                postToExecuteMethod.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Mytask mytask2 = new Mytask();
                        mytask2.execute(uri, filename);
                    }
                }, 600);
            } else {
                // Elapsed milliseconds since the first file started.
                endTime = System.currentTimeMillis() - startTime;
                System.out.println("sendtiming 0  " + endTime);
                System.out.println("sendtiming 1  " + timeinsecminhr(endTime));
                String time = timeinsecminhr(endTime);
                String[] timearray = time.split(":");
                // Under a minute shows seconds; under an hour shows whole minutes only, dropping
                // the seconds; otherwise it shows hours, minutes and seconds.
                if (timearray[0].equals("0") && timearray[1].equals("0")) {
                    tv_sentunittimestaken.setText(timearray[2]);
                    tv_min.setText("Sec");
                } else {
                    if (timearray[0].equals("0")) {
                        tv_sentunittimestaken.setText(timearray[1]);
                        tv_min.setText("min");
                    } else {
                        tv_sentunittimestaken.setText(timearray[0] + "Hrs " + timearray[1] + "Min " + timearray[2] + "Sec");
                    }
                }
                ll_sentunittime.setVisibility(View.VISIBLE);
                // finalunit here holds the unit from the most recent readableFileSize call, the
                // logging of bytescopied at the end of the last copy.
                tv_unit.setText(finalunit);
                // Drops the last two characters of the size text, so "1.5 MB" becomes "1.5 " and
                // tv_unit supplies the unit.
                tv_sentunits.setText(readableFileSize(totaltosend).substring(0, readableFileSize(totaltosend).length() - 2));
                endTime = 0;

                // After the last file, persistent groups are deleted, but the current group is not
                // removed here.
                deletePersistentGroups();

                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
            }
        }
    }
}
