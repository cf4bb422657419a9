/*
 * Drives mainActivity's main screen under Robolectric. Wi-Fi states are fed in, the WebView's load
 * and error callbacks are fired by hand, and the recorder's replies are given by calling the page
 * object's setResult methods. Checks read the Status text, which buttons are enabled or
 * highlighted, and which URLs the WebView was given. Each test starts with launch(). Where a reply
 * must follow a request, the answering thread is started before the action that sends the request
 * and joined afterwards.
 */
package kr.LorvoBex.blackBoxView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import kr.BelviTec.R;
import org.junit.Test;

public class MainViewTest extends AppTestBase {

    private View view(int id) {
        return mainActivity.mMainView.findViewById(id);
    }

    private String status() {
        return ((TextView) view(R.id.Status)).getText().toString();
    }

    /**
     * A button counts as highlighted when Robolectric's drawable shadow says its background was
     * created from btn_public_p.
     */
    private boolean highlighted(int id) {
        return shadowOf(view(id).getBackground()).getCreatedFromResId() == R.drawable.btn_public_p;
    }

    /** Clicks a camera button, which must not hold up the UI thread while the recorder answers. */
    private void clickAtOnce(int id) {
        // performClick runs synchronously, so a click handler that waited for the recorder's reply
        // would push the measured time past half a second.
        long start = System.nanoTime();
        view(id).performClick();
        assertTrue("the click returns at once", System.nanoTime() - start < 500_000_000L);
    }

    /** The live page finishes loading, as the WebView reports it. */
    private void pageFinished() {
        // Calls the installed WebViewClient directly, because Robolectric's WebView never actually
        // loads a page and so never reports one finished.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), "http://192.168.2.1/");
    }

    /** The page finishes loading and the recorder answers how many cameras it has. */
    private void pageLoadedWithCameras(String channels) throws Exception {
        // The answer thread is started before pageFinished because the channel request goes out
        // from the page-finished handling; join waits until the reply has been delivered.
        wifi(DetailedState.CONNECTED);
        Thread answer = answerWhenSent("setResultGetDvrCameraChannels", () -> page().setResultGetDvrCameraChannels(channels));
        pageFinished();
        idle();
        answer.join();
    }

    @Test
    public void joiningRecorderWifiEnablesControlsLoadsLivePageAndPollsState() {
        launch();
        wifi(DetailedState.OBTAINING_IPADDR);
        assertEquals("Obtaining IP address…", status());
        assertFalse(view(R.id.File).isEnabled());

        wifi(DetailedState.CONNECTED);
        assertEquals("Connected to the recorder", status());
        for (int id : new int[] {R.id.Front, R.id.Rear, R.id.File, R.id.Settings, R.id.Event}) {
            assertTrue(view(id).isEnabled());
        }
        assertEquals(View.VISIBLE, webView().getVisibility());
        assertEquals("http://192.168.2.1/", shadowOf(webView()).getLastLoadedUrl());
        assertEquals(3, mainActivity.mnDVRConnectState);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("setResultGetDvrStateInfo(getValueSync('/getDvrStateInfo'))"));

        wifi(DetailedState.DISCONNECTED);
        assertEquals("Disconnected", status());
        assertFalse(view(R.id.Settings).isEnabled());
        assertFalse(mainActivity.mVodView2.findViewById(R.id.Down).isEnabled());
        assertFalse(mainActivity.mConfView.findViewById(R.id.Save).isEnabled());
        assertEquals(View.INVISIBLE, webView().getVisibility());
        // The URL log is emptied so that the six idle seconds after disconnecting can show that no
        // state poll was sent.
        RecordingWebView.urls.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse("no state polling while disconnected", sent("getDvrStateInfo"));
    }

    @Test
    public void frontOnlyRecorderGetsRearDisabledAndFrontHighlighted() throws Exception {
        launch();
        // A channel count of "1" makes a front-only recorder: Rear is disabled and the front
        // preview is requested at once.
        pageLoadedWithCameras("1");
        assertFalse(view(R.id.Rear).isEnabled());
        assertTrue(highlighted(R.id.Front));
        assertTrue(sent("setResultCameraChannel(CheckBB_preview_apexp1())"));

        RecordingWebView.urls.clear();
        view(R.id.Rear).performClick();
        assertFalse("Rear does nothing on a front-only recorder", sent("CheckBB_preview_back"));
    }

    @Test
    public void rearRecorderSwitchesCamerasWhenTheRecorderAnswers() throws Exception {
        launch();
        pageLoadedWithCameras("2");
        assertTrue(view(R.id.Rear).isEnabled());

        // The reply is given only after the rear-preview request goes out; clickAtOnce must return
        // before that, and the highlight moves only once the reply arrives.
        Thread answer = answerWhenSent("CheckBB_preview_back_apexp1()", () -> page().setResultCameraChannel("ok"));
        clickAtOnce(R.id.Rear);
        answer.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(highlighted(R.id.Rear));
        assertFalse(highlighted(R.id.Front));

        // no answer: no highlight, and the buttons wait until one comes
        clickAtOnce(R.id.Front);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sent("CheckBB_preview_apexp1()"));
        assertFalse(highlighted(R.id.Front) || highlighted(R.id.Rear));
        // While the front request is unanswered, Rear sends no preview request at all; the late
        // setResultCameraChannel call is what lets the next Front click send again.
        RecordingWebView.urls.clear();
        view(R.id.Rear).performClick();
        assertFalse(sent("CheckBB_preview"));
        page().setResultCameraChannel("ok");
        view(R.id.Front).performClick();
        assertTrue(sent("CheckBB_preview_apexp1()"));
    }

    @Test
    public void silentRecorderSkipsCameraSetupAndLoadErrorShowsErrorPage() {
        launch();
        // No reply to the channel request is given here, so no preview request may follow.
        wifi(DetailedState.CONNECTED);
        pageFinished();
        idle();
        assertTrue(sent("getDvrCameraChannels"));
        assertFalse(sent("CheckBB_preview"));

        // Fires the error callback by hand; after any load error the screen must show the bundled
        // WebError.html asset.
        shadowOf(webView()).getWebViewClient().onReceivedError(webView(), -2, "unreachable", "http://192.168.2.1/");
        idle();
        assertEquals("file:///android_asset/WebError.html", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void eventSendsManualEventAndWifiOpensPicker() {
        launch();
        // The manual-event request is loaded as a javascript: URL whose result goes back through
        // the apexp1_Handle object.
        view(R.id.Event).performClick();
        assertEquals("javascript:window.apexp1_Handle.setResultEvent(getValueSync('/setDvrManualEvent'))",
                shadowOf(webView()).getLastLoadedUrl());
        view(R.id.Wifi).performClick();
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void statusShowsRecorderStateAndKeepsItOnEmptyAnswers() {
        launch();
        // A non-empty reply is shown as it is; "undefined" and "" leave the previous text, so an
        // empty reply never blanks the status.
        page().setResultGetDvrStateInfo("REC 1080p  SD 42%");
        assertEquals("REC 1080p  SD 42%", status());
        page().setResultGetDvrStateInfo("undefined");
        page().setResultGetDvrStateInfo("");
        assertEquals("REC 1080p  SD 42%", status());
    }
}
