/*
 * Checks MainActivity's home screen under Robolectric. Send and Receive must start the right
 * activities. The offers list is filled from a local OffersServer whose URL is written into
 * MyPrefs before the activity is built. With the server down, the list must stay empty and Send
 * must still work.
 */
package com.zennebex.sendit;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennebex.sendit.activity.SelectFile;
import com.zennebex.sendit.stubs.OffersServer;
import com.zennebex.sendit.utilities.MyPrefs;
import com.zennebex.sendit.wifidirect.WiFiDirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void sendOpensSelectFileAndReceiveOpensTheReceivingSide() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.button_send).performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectFile.class.getName(), send.getComponent().getClassName());
        SelectFile selectFile = Robolectric.buildActivity(SelectFile.class, send).setup().get();
        // SelectFile, started with the intent that Send produced, must show four pages in its
        // ViewPager.
        assertEquals(4, ((android.support.v4.view.ViewPager) selectFile.findViewById(R.id.viewpager)).getAdapter().getCount());

        main.findViewById(R.id.button_receive).performClick();
        Intent receive = shadowOf(main).getNextStartedActivity();
        assertEquals(WiFiDirectActivity.class.getName(), receive.getComponent().getClassName());
        // Receive opens WiFiDirectActivity without the "key2" file list that the sending path
        // carries.
        assertFalse(receive.hasExtra("key2"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The URL is stored before buildActivity, so it is already in the preferences when setup()
     * runs the activity through onCreate to onResume.
     */
    private static MainActivity startWithOffersFrom(OffersServer offers) {
        new MyPrefs(RuntimeEnvironment.getApplication()).setOffersUrl(offers.url("offers.json"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void offersAreListedAndEitherButtonOpensTheStorePage() throws Exception {
        OffersServer offers = new OffersServer();
        MainActivity main = startWithOffersFrom(offers);
        final ListView list = (ListView) main.findViewById(R.id.listview_offers);
        // The offers arrive asynchronously, so this polls until the adapter holds all three. The
        // server is stopped only afterwards, because the images may still be fetching.
        Idle.until(() -> list.getAdapter().getCount() == 3);
        offers.stop();
        View[] rows = new View[3];

        String[] names = {"Sky Runner", "Fruit Match", "Note Keeper"};
        // The third offer shows no large banner and the first two do. This must match what
        // stubs/offers/offers.json gives each entry.
        int[] banner = {View.VISIBLE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            // getView with a null convertView inflates a fresh row, so the row can be checked
            // whether or not the ListView has laid it out.
            rows[i] = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) rows[i].findViewById(R.id.appname)).getText().toString());
            assertEquals(banner[i], rows[i].findViewById(R.id.app_largeicon).getVisibility());
        }
        // Both the side text and the bottom text of a row must open the market page for that
        // offer's package.
        rows[0].findViewById(R.id.textview_clickside).performClick();
        assertEquals("market://details?id=com.example.skyrunner", shadowOf(main).getNextStartedActivity().getDataString());
        rows[1].findViewById(R.id.textview_clickbottom).performClick();
        assertEquals("market://details?id=com.example.fruitmatch", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutTheOffersServerTheListStaysEmptyAndSendWorks() throws Exception {
        OffersServer offers = new OffersServer();
        // Stopping the server before the activity starts leaves the stored URL pointing at a
        // closed port, so the offers request fails.
        offers.stop();
        MainActivity main = startWithOffersFrom(offers);
        // A failed request gives no event to wait for, so this waits a fixed second of wall time
        // and then checks that nothing was added.
        final long end = System.currentTimeMillis() + 1000;
        Idle.until(() -> System.currentTimeMillis() > end);

        assertEquals(0, ((ListView) main.findViewById(R.id.listview_offers)).getAdapter().getCount());
        main.findViewById(R.id.button_send).performClick();
        assertEquals(SelectFile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
