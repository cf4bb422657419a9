/*
 * Runs the whole start-up path in one test: it fills the card folder from stubs/card, turns Wi-Fi
 * off, lets the intro screen run, then builds mainActivity from the intent the intro started and
 * switches between its views. The Wi-Fi switch and the extra the intro passes on are checked
 * against the off state set at the start. Destroying the main screen must undo the switch. The
 * steps therefore have to run in this order.
 */
package kr.LorvoBex.blackBoxView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import kr.BelviTec.R;
import kr.LorvoBex.config.MainConfig;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the intro opens the main screen, here against the stand-in serving stubs/card. */
public class IntroActivityTest extends AppTestBase {

    @Test
    public void introOpensMainScreenWhoseViewsSwitch() throws Exception {
        // Copies the tree under stubs/card into card, keeping relative paths; Files.walk visits a
        // directory before its entries, so createDirectories always runs before a file is copied
        // into it.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/card"))) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = card.resolve(Paths.get("stubs/card").relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to);
                else Files.copy(from, to);
            }
        }
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        // Wi-Fi starts off so the test can tell that the intro switched it on, and that the extra
        // it passes reports the earlier state as false.
        wifi.setWifiEnabled(false);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("V 1.0", ((TextView) intro.findViewById(R.id.tvVersion)).getText().toString());
        // Idles the paused main looper for four seconds of virtual time; had the intro slept on
        // the UI thread, the real time checked next would exceed two seconds.
        long start = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("the intro waits off the UI thread", System.nanoTime() - start < 2_000_000_000L);
        waitFor(intro::isFinishing);

        assertTrue("the intro switches Wi-Fi on", wifi.isWifiEnabled());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(mainActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so only an explicit false extra passes.
        assertFalse("Wi-Fi was off before the app", next.getBooleanExtra("WifiEnableStatus", true));
        assertTrue(intro.isFinishing());

        ActivityController<mainActivity> main = Robolectric.buildActivity(mainActivity.class, next).setup();
        activity = main.get();
        for (int id : new int[] {R.id.Front, R.id.Rear, R.id.File, R.id.Settings, R.id.Event, R.id.Wifi}) {
            assertTrue(mainActivity.mMainView.findViewById(id).isShown());
        }
        // Index 1 shows mVodView2, 2 shows mConfView and 0 returns to mMainView; each switch must
        // hide the view shown before it.
        activity.changeContain(1);
        assertTrue(mainActivity.mVodView2.isShown());
        assertFalse(mainActivity.mMainView.isShown());
        // The list fills from the copied card without blocking, so waitFor polls until its one
        // entry is present.
        waitFor(() -> MainConfig.vfVodView.mALVfMemList.size() == 1);
        assertEquals("20240105", MainConfig.vfVodView.mALVfMemList.get(0).VOD_VIEW_ITEM_VALUE);
        activity.changeContain(2);
        assertTrue(mainActivity.mConfView.isShown());
        assertEquals(View.GONE, mainActivity.mVodView2.getVisibility());
        activity.changeContain(0);
        assertTrue(mainActivity.mMainView.isShown());

        main.destroy();
        assertFalse("closing the app switches Wi-Fi off again", wifi.isWifiEnabled());
    }
}
