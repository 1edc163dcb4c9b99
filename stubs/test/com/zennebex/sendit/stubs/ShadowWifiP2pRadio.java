// Stand-in for the Wi-Fi Direct radio, which these machines lack. Robolectric's ShadowWifiP2pManager
// leaves discoverPeers and requestPeers (among others) to the real code, which throws; this
// shadow answers the two that the app calls: discovery succeeds and requestPeers reports the peers a run has
// set with setPeers. Registered for every run in robolectric.properties.
package com.zennebex.sendit.stubs;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

@Implements(WifiP2pManager.class)
public class ShadowWifiP2pRadio extends ShadowWifiP2pManager {

    private final WifiP2pDeviceList peers = new WifiP2pDeviceList();

    public void setPeers(WifiP2pDevice... devices) {
        peers.clear();
        for (WifiP2pDevice device : devices) {
            peers.update(device);
        }
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        // Calls back at once on the calling thread and ignores the channel, unlike Android, which
        // replies later through the channel's looper.
        listener.onPeersAvailable(new WifiP2pDeviceList(peers));
    }
}
