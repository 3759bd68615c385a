/*
 * Calls the object that the activity registered under JTAI directly, as a page's script would. It
 * checks the effects on the WebView and on the started activities. Answers go back by loading a
 * javascript: URL that calls the callback the page named. getLastLoadedUrl therefore shows what
 * was answered, and when it is unchanged it shows that nothing was.
 */
package com.ixlara.mindoncare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.jsbridge.JsBridge;

import com.ixlara.mindoncare.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JTAI bridge that pages call. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private MainActivity activity;
    private WebView webView;
    private JsBridge bridge;

    @Before
    public void setUp() {
        activity = LaunchTest.launch();
        webView = activity.findViewById(R.id.webview);
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("JTAI");
    }

    @Test
    public void bridgeAnswersVersionOpensBrowserAndFinishes() {
        bridge.GetAppVersion("{\"cbfn\":\"app.onVersion\"}");
        // The callback gets code, message and result as one JSON string inside single quotes.
        String answer = "javascript:app.onVersion('{\"code\":0,\"message\":\"Success\",\"result\":{\"version\":\"1.0.01\"}}')";
        assertEquals(answer, shadowOf(webView).getLastLoadedUrl());

        bridge.OpenToBrowser("{\"url\":\"https://www.example.org/guide\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/guide", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        bridge.SetFinish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongMessagesAndUrlsNoAppOpensAreIgnored() {
        String before = shadowOf(webView).getLastLoadedUrl();
        // Neither text that is not JSON nor JSON without cbfn gets an answer.
        bridge.GetAppVersion("version?");
        bridge.GetAppVersion("{}");
        assertEquals(before, shadowOf(webView).getLastLoadedUrl());
        // From here on no activity resolves, so OpenToBrowser must return without starting
        // anything and without throwing.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.OpenToBrowser("{}");
        bridge.OpenToBrowser("{\"url\":\"https://www.example.org/guide\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void callbackThatIsNotADottedNameIsRefused() {
        String before = shadowOf(webView).getLastLoadedUrl();
        // A name that could break out of the call gets no answer, and neither does one that ends
        // in a dot.
        bridge.GetAppVersion("{\"cbfn\":\"x);alert(1\"}");
        bridge.GetAppVersion("{\"cbfn\":\"app.\"}");
        assertEquals(before, shadowOf(webView).getLastLoadedUrl());
    }
}
