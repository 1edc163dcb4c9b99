/*
 * Runs peer discovery, shows the devices found and connects to the one tapped; whether the "key2"
 * extra carries a file list decides the side. A broadcast receiver, registered only between
 * onResume and onPause, turns platform Wi-Fi Direct events into requests. Their answers come back
 * through onPeersAvailable and onConnectionInfoAvailable. When a group forms, the sender moves on
 * to SendingInfoActivity with the owner's address, port and list, the receiving group owner moves
 * to ReceivingInfoActivity, and this screen finishes.
 */
package com.zennebex.sendit.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zennebex.sendit.MainActivity;
import com.zennebex.sendit.R;
import com.zennebex.sendit.activity.ReceivingInfoActivity;
import com.zennebex.sendit.activity.SendingInfoActivity;
import com.zennebex.sendit.pojo.PojoFilename;
import com.zennebex.sendit.utilities.MyPrefs;

import java.util.ArrayList;

/**
 * Finds nearby devices over Wi-Fi Direct and connects to the one tapped. Once the group forms, the
 * side with files ("key2") opens SendingInfoActivity towards the group owner, and the group owner
 * opens ReceivingInfoActivity.
 */
public class WiFiDirectActivity extends AppCompatActivity implements WifiP2pManager.PeerListListener,
        WifiP2pManager.ConnectionInfoListener, AdapterView.OnItemClickListener
{
    /**
     * The port the receiving side listens on and the sending side connects to.
     */
    public static final int PORT = 8988;

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Kept in the same order as peerNames, so a tapped row's position picks the device to connect
     * to.
     */
    private final ArrayList<WifiP2pDevice> peers = new ArrayList<>();
    private ArrayAdapter<String> peerNames;
    /**
     * The files to send; null on the receiving side.
     */
    ArrayList<PojoFilename> listoffilestosend;
    MyPrefs myPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifidirect);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Unchecked cast of the Serializable extra; null when started without "key2", as
        // MainActivity's Receive button does.
        listoffilestosend = (ArrayList<PojoFilename>) getIntent().getSerializableExtra("key2");
        myPrefs = new MyPrefs(this);

        peerNames = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lvPeers = (ListView) findViewById(R.id.listview_peers);
        lvPeers.setAdapter(peerNames);
        lvPeers.setOnItemClickListener(this);

        // The receiver handles only these four actions; the filter is filled once and reused at
        // every registration in onResume.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // Callbacks on this channel run on the main looper, so the listeners here can change views
        // directly.
        channel = manager.initialize(this, getMainLooper(), null);
        // Discovery is started once per creation; later changes to the devices found arrive as
        // PEERS_CHANGED broadcasts.
        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
                Toast.makeText(WiFiDirectActivity.this, "Discovery failed: " + reason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                // When Wi-Fi Direct is off, or the extra is missing and -1 comes back, the list is
                // cleared by passing an empty device list through the normal path.
                if (intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1) != WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    onPeersAvailable(new WifiP2pDeviceList());
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                // The broadcast carries no list; requestPeers fetches it and answers in
                // onPeersAvailable.
                manager.requestPeers(channel, WiFiDirectActivity.this);
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                // Answers in onConnectionInfoAvailable, which also runs on disconnects and checks
                // groupFormed itself.
                manager.requestConnectionInfo(channel, WiFiDirectActivity.this);
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                // Saves this device's name so other screens can read it through MyPrefs.getMyName.
                myPrefs.setMyName(device.deviceName);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // onPause unregisters this same object, so registration must stay paired with it;
        // unregistering a receiver that isn't registered throws.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peerList) {
        // Both lists are rebuilt whole so their order stays matched; each ArrayAdapter.add
        // notifies the list view.
        peers.clear();
        peers.addAll(peerList.getDeviceList());
        peerNames.clear();
        for (WifiP2pDevice device : peers) {
            peerNames.add(device.deviceName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = peers.get(position).deviceAddress;
        // Push-button setup: the other device confirms with a prompt rather than a PIN.
        config.wps.setup = WpsInfo.PBC;
        if (listoffilestosend != null) {
            // The sender connects to the owner's address, so it asks not to be the owner.
            config.groupOwnerIntent = 0;
        }
        // onSuccess only means the request was accepted; the result arrives later as
        // CONNECTION_CHANGED.
        manager.connect(channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
                Toast.makeText(WiFiDirectActivity.this, "Connect failed: " + reason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        // Also reached on a disconnect; without a formed group there is no owner address to use.
        if (!info.groupFormed) {
            return;
        }
        myPrefs.setConnectedStatus(true);
        Intent next;
        if (listoffilestosend != null) {
            next = new Intent(this, SendingInfoActivity.class);
            // The owner's IP address is passed as text, for the sending screen's socket.
            next.putExtra(SendingInfoActivity.EXTRAS_GROUP_OWNER_ADDRESS, info.groupOwnerAddress.getHostAddress());
            next.putExtra(SendingInfoActivity.EXTRAS_GROUP_OWNER_PORT, PORT);
            next.putExtra("keylistfile", listoffilestosend);
        } else if (info.isGroupOwner) {
            next = new Intent(this, ReceivingInfoActivity.class);
        } else {
            // A receiving device that ended up as a client doesn't move on, so it stays on this
            // screen.
            return;
        }
        startActivity(next);
        // Finished so it doesn't stay beneath the transfer screen; onPause unregisters its
        // receiver on the way out.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's Up button takes the same route as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Always opens a fresh MainActivity and finishes, without cancelling a connect request
        // that is still pending.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
