/*
 * Robolectric tests that install three packages with APK files of set sizes, start MainActivity,
 * and then check the laid-out cards. They cover list order, the version and size text, selection
 * toggling and the action-bar count title, the settings intent from the info icon, and the byte
 * formatter. Packages are installed before the activity starts because it reads them only in
 * onCreate.
 */
package com.obmetra.multiple.shareapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obmetra.multiple.shareapps.Adapter.MyDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {

    MainActivity activity;
    RecyclerView list;

    @Before
    public void installAppsAndStart() throws Exception {
        install("org.example.zeta", "zeta", "2.0", 3000);
        install("org.example.alpha", "Alpha", "1.5", 500);
        install("org.example.mid", "Mid", "7.1", 2 * 1024 * 1024);
        activity = Robolectric.setupActivity(MainActivity.class);
        // MainActivity sets the RecyclerView as its content view, so it is the single child of the
        // content frame.
        list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void install(String pkg, String label, String version, long size) throws Exception {
        // The file is sized so that File.length in MainActivity returns exactly the given size,
        // for example 3000 for zeta.
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(size);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // loadLabel returns nonLocalizedLabel when it is set, so this becomes the name shown on
        // the card.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    View card(String name) {
        // Runs pending layout and adapter updates on the main looper before the children are
        // scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (text(card, R.id.tv_appname).equals(name)) return card;
        }
        throw new AssertionError("no card " + name);
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void listsInstalledAppsSortedByNameEvenOnceOneIsUninstalled() {
        View alpha = card("Alpha"), mid = card("Mid");
        assertEquals("1.5", text(alpha, R.id.tv_packagename));
        assertEquals("500 B", text(alpha, R.id.tv_apkSize));
        assertEquals("2.0 MB", text(mid, R.id.tv_apkSize));
        assertTrue(list.indexOfChild(alpha) < list.indexOfChild(mid));
        assertTrue(list.indexOfChild(mid) < list.indexOfChild(card("zeta")));
        assertEquals(activity.getString(R.string.app_name), title());

        // The package is removed after the list was built, so the Alpha card stays. The test
        // expects it still to toggle and its version text to become empty.
        shadowOf(activity.getPackageManager()).deletePackage("org.example.alpha");
        alpha.performClick();
        assertTrue(((CheckBox) card("Alpha").findViewById(R.id.cb_selected)).isChecked());
        assertEquals("", text(card("Alpha"), R.id.tv_packagename));
    }

    @Test
    public void tappingCardOrCheckboxTogglesSelectionInItsOwnScreen() {
        int total = list.getAdapter().getItemCount();
        // A second activity is started and then ignored. The checks stay on the first activity, so
        // selection must not carry over between instances.
        Robolectric.setupActivity(MainActivity.class);
        card("Mid").performClick();
        View mid = card("Mid");
        assertTrue(((CheckBox) mid.findViewById(R.id.cb_selected)).isChecked());
        assertEquals(activity.getResources().getColor(R.color.cardviewbg),
                ((ColorDrawable) mid.getBackground()).getColor());
        // The denominator comes from getItemCount because the list may hold packages besides the
        // three installed here.
        assertEquals("1/" + total, title());

        card("zeta").findViewById(R.id.cb_selected).performClick();
        assertEquals("2/" + total, title());
        card("zeta").findViewById(R.id.cb_selected).performClick();
        card("Mid").performClick();
        assertFalse(((CheckBox) card("Mid").findViewById(R.id.cb_selected)).isChecked());
        // Once nothing is selected, the title goes back to the app name.
        assertEquals(activity.getString(R.string.app_name), title());
    }

    @Test
    public void infoIconOpensThatAppsDetails() {
        card("zeta").findViewById(R.id.img_appinfo).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals(Uri.parse("package:org.example.zeta"), started.getData());
    }

    @Test
    public void byteCountsUnderOneKilobyteArePlainAndAboveScaled() {
        // 1023 stays plain and 1024 is the first scaled value. 1536 / 1024 gives 1.5 KB.
        // Long.MAX_VALUE is just under 2^63, which is 8 × 2^60, so it reads 8.0 EB.
        assertEquals("0 B", MyDataAdapter.humanReadableByteCount(0));
        assertEquals("1023 B", MyDataAdapter.humanReadableByteCount(1023));
        assertEquals("1.0 KB", MyDataAdapter.humanReadableByteCount(1024));
        assertEquals("1.5 KB", MyDataAdapter.humanReadableByteCount(1536));
        assertEquals("1.0 GB", MyDataAdapter.humanReadableByteCount(1L << 30));
        assertEquals("8.0 EB", MyDataAdapter.humanReadableByteCount(Long.MAX_VALUE));
    }
}
