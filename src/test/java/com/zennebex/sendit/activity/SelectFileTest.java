/*
 * Tests file picking in SelectFile against a fake media store and two packages installed in the
 * shadow PackageManager. tab() switches the ViewPager and finds the fragment's ListView. tap()
 * clicks the row whose title equals a given text. The tests check the list handed to
 * WiFiDirectActivity and the static SelectFile.listoffilestosend. "Rain" lies inside "Rain Song"
 * and "Notes" inside "Notes Pro" to show that only exact matches are dropped.
 */
package com.zennebex.sendit.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.zennebex.sendit.R;
import com.zennebex.sendit.fragment.AppFragment;
import com.zennebex.sendit.fragment.MusicFragment;
import com.zennebex.sendit.fragment.PhotoFragment;
import com.zennebex.sendit.pojo.PojoFilename;
import com.zennebex.sendit.wifidirect.WiFiDirectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectFileTest {

    /**
     * The device's media store: one image and two songs, one title inside the other.
     */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Columns come from the caller's projection and row values are added by position. Image
         * rows therefore fit only a two-column projection and audio rows only a three-column one,
         * since MatrixCursor.addRow throws when the counts differ. Any other URI gives an empty
         * cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                cursor.addRow(new Object[]{"beach.jpg", "/sdcard/DCIM/beach.jpg"});
            } else if (uri.getPath().contains("audio")) {
                cursor.addRow(new Object[]{"Rain Song", "The Band", "/sdcard/Music/rain.mp3"});
                cursor.addRow(new Object[]{"Rain", "The Band", "/sdcard/Music/rain-intro.mp3"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The media store is only read here: these answer null or 0 and change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    SelectFile selectFile;

    @Before
    public void setUp() {
        // "media" is the authority of MediaStore content URIs, so SelectFile's image and audio
        // queries reach MediaStoreRows.
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        // Builds the package name and APK path from the label with spaces removed and lowercased.
        // "Notes Pro" gives com.example.notespro and /data/app/notespro.apk. nonLocalizedLabel
        // supplies the label shown in the app list.
        for (String label : new String[]{"Notes", "Notes Pro"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = "com.example." + label.replace(" ", "").toLowerCase();
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            app.applicationInfo.nonLocalizedLabel = label;
            app.applicationInfo.publicSourceDir = "/data/app/" + label.replace(" ", "").toLowerCase() + ".apk";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }

        // The activity is built only after the provider and packages exist, so its lists see them
        // when setup() runs.
        selectFile = Robolectric.buildActivity(SelectFile.class).setup().get();
    }

    /**
     * Music is page 2, and the other tabs are reached from page 0. The search then takes the first
     * fragment whose class is exactly the given type and returns its root view as the ListView. It
     * throws if no such fragment has been created.
     */
    private ListView tab(Class<? extends Fragment> type) {
        ((ViewPager) selectFile.findViewById(R.id.viewpager)).setCurrentItem(type == MusicFragment.class ? 2 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : selectFile.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return (ListView) fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * The title view is picked from the wanted text: song_title for "Rain…", name for "Notes…",
     * android.R.id.text1 otherwise, for photos. Only laid-out children are searched, and the first
     * exact match is clicked with its index as both position and id.
     */
    private static void tap(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(text.startsWith("Rain") ? R.id.song_title
                    : text.startsWith("Notes") ? R.id.name : android.R.id.text1);
            if (title.getText().toString().equals(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void pickedAppAndPhotoReachWiFiDirectActivity() {
        tap(tab(AppFragment.class), "Notes");
        tap(tab(PhotoFragment.class), "beach.jpg");

        selectFile.findViewById(R.id.fab).performClick();

        Intent next = shadowOf(selectFile).getNextStartedActivity();
        assertEquals(WiFiDirectActivity.class.getName(), next.getComponent().getClassName());
        // Order follows the taps: the app first, then the photo. An app's name is its APK path and
        // its filename is its label plus ".apk".
        ArrayList<PojoFilename> files = (ArrayList<PojoFilename>) next.getSerializableExtra("key2");
        assertEquals(2, files.size());
        assertEquals("/data/app/notes.apk", files.get(0).getName());
        assertEquals("Notes.apk", files.get(0).getFilename());
        assertEquals("/sdcard/DCIM/beach.jpg", files.get(1).getName());
        assertEquals("beach.jpg", files.get(1).getFilename());
    }

    /**
     * With nothing picked, the button only warns and starts no activity.
     */
    @Test
    public void sendWithNothingChosenOnlyWarns() {
        selectFile.findViewById(R.id.fab).performClick();

        assertEquals("Please select atleast one file.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selectFile).getNextStartedActivity());
    }

    /**
     * Trace: Rain Song and Notes Pro are added, Rain is added and removed, and Notes is added and
     * removed, which leaves two. The second half removes those two and adds and removes the photo,
     * ending at zero.
     */
    @Test
    public void tappingAgainDropsOnlyThatSongAppOrPhoto() {
        tap(tab(MusicFragment.class), "Rain Song");
        // A song's filename is its title plus ".mp3", not the name of the file on disk, which is
        // rain.mp3.
        assertEquals("Rain Song.mp3", SelectFile.listoffilestosend.get(0).getFilename());
        tap(tab(AppFragment.class), "Notes Pro");
        tap(tab(MusicFragment.class), "Rain");
        tap(tab(MusicFragment.class), "Rain");
        tap(tab(AppFragment.class), "Notes");
        tap(tab(AppFragment.class), "Notes");
        // "Rain" and "Notes" are inside the names of the song and app still chosen, which stay.
        assertEquals(2, SelectFile.listoffilestosend.size());
        assertEquals("Rain Song.mp3", SelectFile.listoffilestosend.get(0).getFilename());
        assertEquals("Notes Pro.apk", SelectFile.listoffilestosend.get(1).getFilename());

        tap(tab(MusicFragment.class), "Rain Song");
        tap(tab(AppFragment.class), "Notes Pro");
        // The same photo ListView is reused for both taps, so the second tap hits the row just
        // selected.
        ListView photos = tab(PhotoFragment.class);
        tap(photos, "beach.jpg");
        tap(photos, "beach.jpg");

        assertEquals(0, SelectFile.listoffilestosend.size());
    }
}
