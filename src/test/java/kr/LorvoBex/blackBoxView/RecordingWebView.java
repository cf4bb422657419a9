/*
 * Records each loadUrl argument in a static list, then lets ShadowWebView handle the call as
 * usual, so its last-loaded-URL getter still works.
 */
package kr.LorvoBex.blackBoxView;

import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps every URL a WebView was given, in order (Robolectric's own shadow keeps the last). */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Being static, the list outlives each WebView and is cleared by the tests; being
     * copy-on-write, it can be read while another thread adds to it.
     */
    public static final List<String> urls = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        urls.add(url);
        super.loadUrl(url);
    }
}
