/*
 * Runs whole transfers over a real loopback socket on WiFiDirectActivity.PORT.
 * ReceivingInfoActivity listens and saves under external storage's ReceivingInfoActivity.FOLDER.
 * The sending side is either SendingInfoActivity or sendHeaderAndBytes writing the wire format by
 * hand. The receiver is set up first, so something is listening before any connect. Idle.until
 * then pumps the looper while the socket threads work.
 */
package com.zennebex.sendit.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennebex.sendit.Idle;
import com.zennebex.sendit.MainActivity;
import com.zennebex.sendit.R;
import com.zennebex.sendit.pojo.PojoFilename;
import com.zennebex.sendit.wifidirect.WiFiDirectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Each test gets a fresh folder for its source files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static File received(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), ReceivingInfoActivity.FOLDER), name);
    }

    /**
     * This reads a laid-out child, so the row must already be on screen or getChildAt returns
     * null.
     */
    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Seeding Random with the size makes the contents repeatable for each size. The returned bytes
     * are what the received copy is compared against.
     */
    private static byte[] fileOf(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    /**
     * SendingInfoActivity as WiFiDirectActivity starts it, sending files of the test folder to this
     * device; a photo goes under its name with "img_" before it.
     */
    private SendingInfoActivity sending(String... names) {
        ArrayList<PojoFilename> files = new ArrayList<>();
        for (String name : names) {
            PojoFilename file = new PojoFilename();
            // name holds the full source path and filename holds the name sent over the wire and
            // saved by the receiver.
            file.setName(new File(folder.getRoot(), name).getPath());
            file.setFilename(name.endsWith(".jpg") ? "img_" + name : name);
            files.add(file);
        }
        // Points the sender at this machine on the same port the receiver listens on.
        Intent intent = new Intent()
                .putExtra(SendingInfoActivity.EXTRAS_GROUP_OWNER_ADDRESS, "127.0.0.1")
                .putExtra(SendingInfoActivity.EXTRAS_GROUP_OWNER_PORT, WiFiDirectActivity.PORT)
                .putExtra("keylistfile", files);
        return Robolectric.buildActivity(SendingInfoActivity.class, intent).setup().get();
    }

    /**
     * What one file looks like on the wire when SendingInfoActivity sends it.
     */
    private static void sendHeaderAndBytes(String header, byte[] bytes, int count) throws Exception {
        // Per file, the bytes go out as writeUTF's 2-byte length plus the header ("name:size"),
        // then an 8-byte length, then the 4-byte int given as count, then the raw bytes.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), WiFiDirectActivity.PORT)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeUTF(header);
            out.writeLong(bytes.length);
            out.writeInt(count);
            out.write(bytes);
        }
    }

    @Test
    public void sendsTwoFilesToTheReceivingScreen() throws Exception {
        final ReceivingInfoActivity receiver = Robolectric.buildActivity(ReceivingInfoActivity.class).setup().get();
        byte[] photo = fileOf(folder.newFile("beach.jpg"), 3000);
        byte[] song = fileOf(folder.newFile("song.mp3"), 150000);
        final SendingInfoActivity sender = sending("beach.jpg", "song.mp3");
        // 3000 + 150000 = 153000 bytes, and 153000 / 1024 = 149.41, shown as "149.4 kB", so a kB
        // here is 1024 bytes.
        assertEquals("2 files,total 149.4 kB", ((TextView) sender.findViewById(R.id.textview_numberoffiles)).getText().toString());

        final ListView rows = (ListView) receiver.findViewById(R.id.listview_receivinginfo);
        // The test waits for three things: the sender's summary to appear, both rows to exist, and
        // the second row's action to be filled in.
        Idle.until(() -> sender.findViewById(R.id.linearlayout_sentunitswithtime).getVisibility() == View.VISIBLE
                && rows.getChildCount() == 2 && rowText(rows, 1, R.id.textview_action).length() > 0);

        // The photo was sent as "img_beach.jpg", so that is the name it is saved under.
        assertArrayEquals(photo, Files.readAllBytes(received("img_beach.jpg").toPath()));
        assertArrayEquals(song, Files.readAllBytes(received("song.mp3").toPath()));
        // The action follows the file type: "open" for the jpg and "play" for the mp3.
        assertEquals("open", rowText(rows, 0, R.id.textview_action));
        assertEquals("play", rowText(rows, 1, R.id.textview_action));
        // 150000 / 1024 = 146.48, shown as 146.5 kB on both sides of the slash.
        assertEquals("146.5 kB/146.5 kB", rowText(rows, 1, R.id.textview_receivedamount));
        assertEquals(100, ((android.widget.ProgressBar) rows.getChildAt(0).findViewById(R.id.progressbar_sendinginfo)).getProgress());
        assertEquals(100, ((android.widget.ProgressBar) rows.getChildAt(1).findViewById(R.id.progressbar_sendinginfo)).getProgress());
        assertEquals("Sec", ((TextView) sender.findViewById(R.id.textview_min)).getText().toString());
        assertEquals("kB", ((TextView) sender.findViewById(R.id.textview_unit)).getText().toString());
        assertTrue(sender.completedtransfer);
    }

    @Test
    public void withNoReceiverTheSendIsReportedFailed() throws Exception {
        // No ReceivingInfoActivity is started, so nothing listens on the port and the connection
        // cannot be made.
        fileOf(folder.newFile("beach.jpg"), 3000);
        final SendingInfoActivity sender = sending("beach.jpg");
        final View summary = sender.findViewById(R.id.linearlayout_sentunitswithtime);
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null || summary.getVisibility() == View.VISIBLE);

        // The failure toast names the wire filename, and the summary stays hidden.
        assertEquals("Sending failed: img_beach.jpg", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, summary.getVisibility());
    }

    @Test
    public void tappingAFinishedApkOffersToInstallIt() throws Exception {
        final ReceivingInfoActivity receiver = Robolectric.buildActivity(ReceivingInfoActivity.class).setup().get();
        // The header asks for 10 bytes, matching the 10 zero bytes that follow, with count 1.
        sendHeaderAndBytes("notes.apk:10", new byte[10], 1);
        final ListView rows = (ListView) receiver.findViewById(R.id.listview_receivinginfo);
        Idle.until(() -> rows.getChildCount() == 1 && rowText(rows, 0, R.id.textview_action).length() > 0);
        assertEquals("install", rowText(rows, 0, R.id.textview_action));

        // Tapping a finished APK must start an ACTION_VIEW with the package-archive MIME type on
        // the saved file.
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        Intent view = shadowOf(receiver).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(received("notes.apk").getPath(), view.getData().getPath());
        // Back from the receiving screen must start MainActivity.
        receiver.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aColonInTheFileNameIsKept() throws Exception {
        final ReceivingInfoActivity receiver = Robolectric.buildActivity(ReceivingInfoActivity.class).setup().get();
        // Only the text after the last colon is the size, so the name keeps its own colon: "10:30
        // notes.txt" with 4 bytes.
        sendHeaderAndBytes("10:30 notes.txt:4", "note".getBytes("UTF-8"), 1);
        final ListView rows = (ListView) receiver.findViewById(R.id.listview_receivinginfo);
        Idle.until(() -> rows.getChildCount() == 1 && rowText(rows, 0, R.id.textview_action).length() > 0);

        assertEquals("10:30 notes.txt", rowText(rows, 0, R.id.textview_receivefilename));
        assertEquals("note", new String(Files.readAllBytes(received("10:30 notes.txt").toPath()), "UTF-8"));
    }
}
