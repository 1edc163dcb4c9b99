/*
 * Drives WiFiDirectActivity through the Wi-Fi P2P broadcasts, with ShadowWifiP2pRadio supplying
 * peers and connection info. A this-device broadcast stores the device's name, and a peers
 * broadcast fills the list. Tapping a peer and then forming the group decides the next screen. A
 * sender that is not the group owner opens SendingInfoActivity towards the owner's address. An
 * owner without files opens ReceivingInfoActivity.
 */
package com.zennebex.sendit.wifidirect;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zennebex.sendit.R;
import com.zennebex.sendit.activity.ReceivingInfoActivity;
import com.zennebex.sendit.activity.SendingInfoActivity;
import com.zennebex.sendit.pojo.PojoFilename;
import com.zennebex.sendit.stubs.ShadowWifiP2pRadio;
import com.zennebex.sendit.utilities.MyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WiFiDirectActivityTest {

    private static WifiP2pDevice device(String name, String address) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = name;
        device.deviceAddress = address;
        return device;
    }

    /**
     * Plays the system's part once the group has formed.
     */
    private static void groupFormed(WiFiDirectActivity activity, boolean isGroupOwner) {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = isGroupOwner;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        ShadowWifiP2pRadio radio = Shadow.extract(activity.getSystemService(Context.WIFI_P2P_SERVICE));
        // The info is registered for the activity's own private "channel" field, read by
        // reflection, so renaming that field breaks this helper.
        radio.setConnectionInfo((WifiP2pManager.Channel) ReflectionHelpers.getField(activity, "channel"), info);
        // The broadcast reaches the activity's receiver only after the looper is idled on the next
        // line.
        activity.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void senderTapsAPeerAndOpensSendingInfoTowardsTheOwner() {
        ArrayList<PojoFilename> files = new ArrayList<>();
        // A single empty entry is enough, since the list only has to come through to the next
        // intent unchanged.
        files.add(new PojoFilename());
        WiFiDirectActivity activity = Robolectric.buildActivity(WiFiDirectActivity.class,
                new Intent().putExtra("key2", files)).setup().get();
        ShadowWifiP2pRadio radio = Shadow.extract(activity.getSystemService(Context.WIFI_P2P_SERVICE));
        // Peers are set before the peers-changed broadcast, which is what makes the activity ask
        // for them.
        radio.setPeers(device("Phone B", "02:00:00:00:00:0b"));
        activity.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, device("Phone A", "02:00:00:00:00:0a")));
        activity.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        ListView peers = (ListView) activity.findViewById(R.id.listview_peers);
        assertEquals("Phone B", ((TextView) peers.getChildAt(0)).getText().toString());
        // The name from the this-device broadcast must end up in MyPrefs.
        assertEquals("Phone A", new MyPrefs(activity).getMyName());
        peers.performItemClick(peers.getChildAt(0), 0, 0);
        groupFormed(activity, false);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendingInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("127.0.0.1", next.getStringExtra(SendingInfoActivity.EXTRAS_GROUP_OWNER_ADDRESS));
        assertEquals(WiFiDirectActivity.PORT, next.getIntExtra(SendingInfoActivity.EXTRAS_GROUP_OWNER_PORT, 0));
        assertEquals(files, next.getSerializableExtra("keylistfile"));
    }

    @Test
    public void ownerWithoutFilesOpensTheReceivingScreen() {
        // Built without a "key2" list, so this device has nothing to send.
        WiFiDirectActivity activity = Robolectric.buildActivity(WiFiDirectActivity.class).setup().get();
        groupFormed(activity, true);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceivingInfoActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("keylistfile"));
    }
}
