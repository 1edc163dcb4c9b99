package com.zennebex.sendit;

import android.content.Intent;
import android.os.Looper;

import com.zennebex.sendit.activity.SelectFile;
import com.zennebex.sendit.wifidirect.WiFiDirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(4, ((android.support.v4.view.ViewPager) selectFile.findViewById(R.id.viewpager)).getAdapter().getCount());

        main.findViewById(R.id.button_receive).performClick();
        Intent receive = shadowOf(main).getNextStartedActivity();
        assertEquals(WiFiDirectActivity.class.getName(), receive.getComponent().getClassName());
        assertFalse(receive.hasExtra("key2"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
