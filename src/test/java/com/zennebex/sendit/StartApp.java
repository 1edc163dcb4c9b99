/*
 * Fills the home screen from a local OffersServer, then dumps what it shows in two ways. One is
 * the text of every visible TextView, found by a depth-first walk of the decor view. The other is
 * a PNG drawn from that same decor view at the configured 360x640 dp xhdpi size.
 */
package com.zennebex.sendit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zennebex.sendit.stubs.OffersServer;
import com.zennebex.sendit.utilities.MyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example, outside the normal test run: `mvn -B test -Dtest=StartApp`. It serves the
 * offers from stubs/, launches MainActivity as the launcher does, prints what the home screen
 * shows and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        OffersServer offers = new OffersServer();
        new MyPrefs(RuntimeEnvironment.getApplication()).setOffersUrl(offers.url("offers.json"));

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This counts laid-out child rows rather than adapter items, so the three rows really
        // exist on screen before the icons are awaited.
        Idle.until(() -> ((ListView) main.findViewById(R.id.listview_offers)).getChildCount() == 3);
        // Then the icons and banners through the ImageLoader.
        final long end = System.currentTimeMillis() + 2000;
        // Image loading gives no completion signal here, so a fixed 2 s of wall time is spent
        // pumping the looper.
        Idle.until(() -> System.currentTimeMillis() > end);

        View screen = main.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size. At xhdpi, a density of 2, 360x640 dp
        // comes to 720x1280 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does under Maven.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
        offers.stop();
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. TextViews with empty
     * text print nothing, but their children are still visited.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
