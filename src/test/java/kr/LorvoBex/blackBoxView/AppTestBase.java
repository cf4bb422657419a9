/*
 * Base for Robolectric tests that run the real activity against a local HTTP recorder serving a
 * temporary folder as its card. Each test gets a fresh folder and recorder, and the URLs recorded
 * by the WebView shadow are cleared so that sent() sees only this test's requests. Helpers send
 * Wi-Fi broadcasts, run the main looper, and wait for conditions while worker threads talk to the
 * recorder.
 */
package kr.LorvoBex.blackBoxView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import kr.LorvoBex.blackBoxView.util.apexp1_JavaScriptHandler;
import kr.LorvoBex.blackBoxView.util.apexp1_WebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import stubs.Recorder;

/** Starts the recorder stand-in on a card of the test's own and runs the app against it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public abstract class AppTestBase {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    protected Path card;
    protected Recorder recorder;
    protected mainActivity activity;

    @Before
    public void startRecorder() throws Exception {
        card = folder.getRoot().toPath();
        // The port comes from the recorder.port system property.
        recorder = new Recorder(card, Integer.getInteger("recorder.port"));
        // The list is static, so without clearing it requests from an earlier test would satisfy
        // sent().
        RecordingWebView.urls.clear();
        // Gives the data directory 1000 free blocks so downloads pass the free-space check;
        // downloadLargerThanTheFreeSpaceIsRefused lowers this.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    protected Path cardFile(String path, String content) throws Exception {
        Path file = card.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected mainActivity launch() {
        // setup() drives the activity through create, start and resume, so the receiver is
        // registered and the static views are filled.
        activity = Robolectric.buildActivity(mainActivity.class).setup().get();
        return activity;
    }

    /** The system's broadcast for the phone's Wi-Fi reaching the given state. */
    protected void wifi(NetworkInfo.DetailedState state) {
        // Only CONNECTED maps to State.CONNECTED; the receiver reads just the detailed state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, 1, 0, true, state == NetworkInfo.DetailedState.CONNECTED
                ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before
        // this method returns.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread's work until the condition holds (worker threads answer meanwhile). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 10 s, checking every 10 ms; each round idles the UI thread so that
        // runOnUiThread and Handler posts from worker threads run between checks.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        // Checks once more after the deadline so a success at the last moment still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected apexp1_WebView webView() {
        return mainActivity.mMainView.mWebView;
    }

    /** The recorder's page: the object registered as apexp1_Handle. */
    protected apexp1_JavaScriptHandler page() {
        // Looks the handler up under the name the main view registers it with.
        return (apexp1_JavaScriptHandler) shadowOf(webView()).getJavascriptInterface("apexp1_Handle");
    }

    protected static boolean sent(String part) {
        return RecordingWebView.urls.stream().anyMatch(u -> u.contains(part));
    }

    /** Answers from another thread once the app has sent a URL holding part, as the page does. */
    protected static Thread answerWhenSent(String part, Runnable answer) {
        Thread thread = new Thread(() -> {
            // Busy-waits for up to 10 s; the answer runs even if the URL never appears, so the
            // test then fails on its own assertion instead of hanging.
            for (long end = System.currentTimeMillis() + 10000; !sent(part) && System.currentTimeMillis() < end; ) {
                Thread.onSpinWait();
            }
            answer.run();
        });
        thread.start();
        return thread;
    }

    protected static ListView listOf(BBOX_ListView list) {
        // The ListView is the first child of the list's first child; a change to BBOX_ListView's
        // layout breaks this path.
        return (ListView) ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    protected static View click(View root, int id) {
        View v = root.findViewById(id);
        // The click runs at once on the calling thread, but any work it posts still needs idle or
        // waitFor.
        v.performClick();
        return v;
    }
}
