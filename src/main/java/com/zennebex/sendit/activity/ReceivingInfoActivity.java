/*
 * Receives files from a sender over a socket. onCreate binds a ServerSocket on
 * WiFiDirectActivity.PORT and starts receiveFiles on a background thread, which accepts one
 * connection per file and hands each one to receivefile. receivefile reads the header, writes the
 * bytes to disk and posts row updates through runOnUiThread, so listReceivefiles and the adapter
 * are only touched on the main thread. The loop's bound comes from the headers. The server socket
 * is closed when the loop ends or fails, or when the activity is destroyed. Tapping a finished row
 * opens the file, and Back leaves the Wi-Fi Direct group and goes home.
 */
package com.zennebex.sendit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennebex.sendit.MainActivity;
import com.zennebex.sendit.R;
import com.zennebex.sendit.adapter.AdapterReceivingInfo;
import com.zennebex.sendit.pojo.PojoFilename;
import com.zennebex.sendit.wifidirect.WiFiDirectActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Receives the files that SendingInfoActivity sends, one connection per file, and saves them under
 * the app's folder on external storage. Each file gets a row with its progress; a finished row
 * opens, installs or plays the file when tapped.
 */
public class ReceivingInfoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    /**
     * Folder under the root of external storage where received files are written.
     */
    public static final String FOLDER = "ReceivedFiles";

    ListView lvReceivingInfo;
    ArrayList<PojoFilename> listReceivefiles = new ArrayList<>();
    AdapterReceivingInfo adapterReceivingInfo;
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    ServerSocket serverSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivinginfo);

        lvReceivingInfo = (ListView) findViewById(R.id.listview_receivinginfo);
        adapterReceivingInfo = new AdapterReceivingInfo(this, listReceivefiles);
        lvReceivingInfo.setAdapter(adapterReceivingInfo);
        lvReceivingInfo.setOnItemClickListener(this);

        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // This channel is used only for removeGroup when Back is pressed.
        channel = manager.initialize(this, getMainLooper(), null);

        try {
            // Created unbound so SO_REUSEADDR can be set before bind, which lets the port be bound
            // again while an earlier socket on it lingers in TIME_WAIT.
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(WiFiDirectActivity.PORT));
            // accept blocks, so it runs off the main thread; if bind throws, nothing listens and
            // the list stays empty.
            new Thread(receiveFiles).start();
        } catch (IOException e) {
            Log.e("wifidirectdemo", "Server socket - " + e);
        }
    }

    /**
     * Accepts one connection per file until the number of files in the headers has arrived.
     */
    private final Runnable receiveFiles = new Runnable() {
        @Override
        public void run() {
            // Starts at 1 so the first accept happens; each header then resets the bound, so a
            // sender announcing 3 gets rows 0, 1 and 2 before the loop ends.
            int numberoffiles = 1;
            try {
                for (int row = 0; row < numberoffiles; row++) {
                    // Once onDestroy closes the server socket, a pending accept throws, and that
                    // ends the loop through the catch.
                    Socket client = serverSocket.accept();
                    try {
                        numberoffiles = receivefile(client, row);
                    } finally {
                        // Closed in finally so a failed file still frees its connection; the
                        // IOException then ends the whole loop.
                        client.close();
                    }
                }
            } catch (IOException e) {
                Log.d("wifidirectdemo", e.toString());
            } finally {
                closeServerSocket();
            }
        }
    };

    /**
     * Reads one file as SendingInfoActivity.sendfile writes it: UTF "filename:totalbytes", the
     * file's length, the number of files, then the bytes.
     *
     * @return the number of files the sender is sending.
     */
    private int receivefile(Socket client, final int row) throws IOException {
        // readUTF, readLong and readInt read a length-prefixed modified UTF-8 string, an 8-byte
        // and a 4-byte big-endian integer, in that order.
        DataInputStream dis = new DataInputStream(new BufferedInputStream(client.getInputStream()));
        String header = dis.readUTF();
        // Only the part before the last colon is kept, so a name that contains colons survives:
        // "a:b.txt:2048" gives "a:b.txt". The total after the colon is not used; the length comes
        // from the next field.
        final String filename = header.substring(0, header.lastIndexOf(':'));
        final long length = dis.readLong();
        int numberoffiles = dis.readInt();

        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
        folder.mkdirs();
        final File file = new File(folder, filename);
        // The row is added on the UI thread at index row, and posts run in order, so it exists
        // before any showProgress post for this row reads it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listReceivefiles.add(new PojoFilename());
                adapterReceivingInfo.setfilename(row, filename, 0, length);
            }
        });

        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            byte buf[] = new byte[1024];
            long received = 0;
            // do-while, so an empty file still reports its row finished.
            do {
                // Asks only for what is still owed, so no bytes past this file are consumed; a
                // length of 2500 is read as 1024, 1024 and then 452. With length 0 it asks for 0
                // bytes, gets 0, reports once and leaves.
                int len = dis.read(buf, 0, (int) Math.min(buf.length, length - received));
                if (len == -1) {
                    // A stream that ends early fails the file instead of leaving it short without
                    // notice; the bytes already written stay on disk.
                    throw new IOException("Connection closed after " + received + " of " + length + " bytes");
                }
                out.write(buf, 0, len);
                received += len;
                // One UI post per chunk, so a 1 MB file posts about a thousand updates.
                showProgress(row, received, length, file.getAbsolutePath());
            } while (received < length);
        } finally {
            // Closing flushes the buffered bytes to the file, and on failure it still releases the
            // file.
            out.close();
        }
        return numberoffiles;
    }

    /**
     * The row's name and length are set when it is added, so each chunk updates only the bytes
     * received and the progress.
     */
    private void showProgress(final int row, final long received, final long length, final String path) {
        // Integer percent from the byte counts: 500 of 2000 gives 25. A zero length counts as 100
        // so nothing is divided by zero, and the multiply is done in long so large files don't
        // overflow.
        final int percentage = length == 0 ? 100 : (int) (received * 100 / length);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs later on the UI thread with the final copies captured, so later chunks
                // can't change what this post shows.
                listReceivefiles.get(row).setFilesent(received);
                adapterReceivingInfo.changeSelection(row, percentage, path);
            }
        });
    }

    /**
     * A finished row does what its label says: "open" on an installed app launches it; "install",
     * "open" and "play" otherwise view the file with its MIME type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PojoFilename pojoFilename = listReceivefiles.get(position);
        if (!pojoFilename.isReceiveComplete()) {
            return;
        }
        // The label is read from the row view as the adapter drew it, not from the PojoFilename.
        String action = ((TextView) view.findViewById(R.id.textview_action)).getText().toString();
        String path = pojoFilename.getPath();
        Intent intent = null;
        // getLaunchIntentForPackage returns null when that package isn't installed, and the code
        // below then views the file instead.
        if (action.equals("open") && pojoFilename.getFilename().contains("apk")) {
            PackageInfo info = getPackageManager().getPackageArchiveInfo(path, 0);
            intent = getPackageManager().getLaunchIntentForPackage(info.packageName);
        }
        if (intent == null) {
            Uri uri = Uri.fromFile(new File(path));
            String mime = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("wifidirectdemo", e.toString());
        }
    }

    private void closeServerSocket() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here unblocks the pending accept, which ends receiveFiles; the socket may then
        // be closed a second time in its finally, which has no effect.
        if (serverSocket != null) {
            closeServerSocket();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the Wi-Fi Direct group; the result is ignored, and home opens without waiting for
        // it.
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
            }
        });

        // Opens MainActivity explicitly and finishes, so Back lands on the home screen whatever
        // the back stack holds.
        Intent back = new Intent(ReceivingInfoActivity.this, MainActivity.class);
        startActivity(back);
        finish();
    }
}
